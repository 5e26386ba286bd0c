package registry;

import java.util.Set;

/**
 * Answers components by type: the one registered instance, or the set of all registered members.
 */
public interface ComponentContainer {
    <T> T get(Class<T> type);

    <T> Set<T> getSet(Class<T> type);
}
