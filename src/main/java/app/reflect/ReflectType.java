package app.reflect;

public interface ReflectType {
}
