package registry;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A container built from registrations. Each component is made once, on first use, and its
 * factory is handed a container that answers only the dependencies it declared.
 */
public class ComponentRuntime implements ComponentContainer {
    private final List<Registration<?>> registrations;
    private final Map<Registration<?>, Object> made = new HashMap<>();

    public ComponentRuntime(List<Registration<?>> registrations) {
        this.registrations = registrations;
    }

    private synchronized Object make(final Registration<?> registration) {
        if (!made.containsKey(registration)) {
            made.put(registration, registration.factory.create(new ComponentContainer() {
                @Override
                public <T> T get(Class<T> type) {
                    check(type, false);
                    return ComponentRuntime.this.get(type);
                }

                @Override
                public <T> Set<T> getSet(Class<T> type) {
                    check(type, true);
                    return ComponentRuntime.this.getSet(type);
                }

                private void check(Class<?> type, boolean set) {
                    for (Dependency dependency : registration.dependencies) {
                        if (dependency.type == type && dependency.set == set) {
                            return;
                        }
                    }
                    throw new IllegalArgumentException(registration.type.getName() + " did not declare " + type.getName());
                }
            }));
        }
        return made.get(registration);
    }

    @Override
    public <T> T get(Class<T> type) {
        for (Registration<?> registration : registrations) {
            if (!registration.setMember && registration.type == type) {
                return type.cast(make(registration));
            }
        }
        return null;
    }

    @Override
    public <T> Set<T> getSet(Class<T> type) {
        Set<T> members = new LinkedHashSet<>();
        for (Registration<?> registration : registrations) {
            if (registration.setMember && registration.type == type) {
                members.add(type.cast(make(registration)));
            }
        }
        return members;
    }
}
