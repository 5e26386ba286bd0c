package app.reflect;

public interface Annotated {
}
