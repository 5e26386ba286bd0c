/*
 * Caches one instance per Class in a static map and creates it lazily by reflection through the
 * no-arg constructor. Because get is synchronized on the class, concurrent first calls for one
 * type still share a single instance.
 */
package base;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps one instance per class. Subclasses hand their own class to get, which makes the instance
 * through the public no-arg constructor on first use.
 */
public class SingletonRegistry {
    private static final Map<Class<?>, Object> INSTANCES = new HashMap<>();

    public static synchronized Object get(Class<?> type) {
        Object instance = INSTANCES.get(type);
        if (instance == null) {
            try {
                instance = type.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                // A missing, inaccessible or throwing constructor ends in IllegalStateException
                // and nothing is cached, so the next call tries again.
                throw new IllegalStateException("cannot create " + type.getName(), e);
            }
            INSTANCES.put(type, instance);
        }
        return instance;
    }
}
