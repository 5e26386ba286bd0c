package app.reflect;

import java.util.List;
import java.util.Map;

import kotlin.reflect.KAnnotatedElement;
import kotlin.reflect.KType;
import kotlin.reflect.KVisibility;

/**
 * A callable entity with reflective access to its signature.
 *
 * @param <R> the return type of this callable
 */
public interface ReflectCallable<R> extends KAnnotatedElement {

    /**
     * Return type of the callable.
     */
    KType getReturnType();

    /**
     * Type parameters of the callable.
     */
    List<Object> getTypeParameters();

    /**
     * Parameters of the callable.
     */
    List<Object> getParameters();

    /**
     * Invokes this callable with the given arguments.
     *
     * @param args the arguments to be passed to the callable
     * @return the result of the call to the callable
     */
    R call(Object... args);

    /**
     * Invokes this callable with the given arguments, given as a map.
     */
    R callBy(Map<Object, ? extends Object> args);

    /**
     * These three flags describe the callable's declared modifiers.
     */
    boolean isOpen();

    boolean isFinal();

    /**
     * Together with getVisibility, these flags make up the callable's declared modifiers.
     */
    boolean isAbstract();

    /**
     * Returns the visibility of this callable.
     */
    KVisibility getVisibility();

}
