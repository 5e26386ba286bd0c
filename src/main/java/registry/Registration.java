package registry;

import java.util.ArrayList;
import java.util.List;

/**
 * How a container makes one component: its type, whether it is a member of that type's set, the
 * dependencies it asks for and its factory.
 */
public final class Registration<T> {
    final Class<T> type;
    final boolean setMember;
    final List<Dependency> dependencies;
    final Factory<T> factory;

    private Registration(Class<T> type, boolean setMember, List<Dependency> dependencies, Factory<T> factory) {
        this.type = type;
        this.setMember = setMember;
        this.dependencies = dependencies;
        this.factory = factory;
    }

    /**
     * A fixed instance, the container's one component of the type.
     */
    public static <T> Registration<T> of(final T value, Class<T> type) {
        return new Builder<>(type, false).factory(container -> value).build();
    }

    /**
     * A fixed instance, a member of the type's set.
     */
    public static <T> Registration<T> setInstance(final T value, Class<T> type) {
        return new Builder<>(type, true).factory(container -> value).build();
    }

    public static <T> Builder<T> builder(Class<T> type) {
        return new Builder<>(type, false);
    }

    public static <T> Builder<T> setBuilder(Class<T> type) {
        return new Builder<>(type, true);
    }

    public interface Factory<T> {
        T create(ComponentContainer container);
    }

    public static final class Builder<T> {
        private final Class<T> type;
        private final boolean setMember;
        private final List<Dependency> dependencies = new ArrayList<>();
        private Factory<T> factory;

        private Builder(Class<T> type, boolean setMember) {
            this.type = type;
            this.setMember = setMember;
        }

        public Builder<T> add(Dependency dependency) {
            dependencies.add(dependency);
            return this;
        }

        public Builder<T> factory(Factory<T> factory) {
            this.factory = factory;
            return this;
        }

        public Registration<T> build() {
            return new Registration<>(type, setMember, dependencies, factory);
        }
    }
}
