package app.reflect;

public interface ReflectVisibility {
}
