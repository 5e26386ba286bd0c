/*
 * Builds components that add a LibraryVersion to the container's set of them. named() uses a fixed
 * version, while withContext() computes the version from the Context when the container creates
 * the component.
 */
package component;

import android.content.Context;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.Dependency;

public class ComponentFactory {
    public static Component<?> named(String name, String version) {
        return Component.intoSet(
                LibraryVersion.create(name, version),
                LibraryVersion.class);
    }

    public static Component<?> withContext(String name, ComponentFactory.ValueProvider<Context> provider) {
        return Component
                .intoSetBuilder(LibraryVersion.class)
                .add(Dependency.required(Context.class))
                .factory(container -> createContextual(name, provider, container))
                .build();
    }

    /**
     * Takes the Context that the component declared as required and hands it to the provider to
     * get the version string.
     */
    private static LibraryVersion createContextual(String name, ComponentFactory.ValueProvider provider, ComponentContainer container) {
        Context context = container.get(Context.class);
        String version = provider.provide(context);
        return LibraryVersion.create(name, version);
    }

    public interface ValueProvider<T> {
        String provide(T value);
    }
}
