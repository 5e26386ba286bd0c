/*
 * Exposes a single line of text listing library versions as name/version pairs. component()
 * registers a factory that depends on the container's set of LibraryVersion entries. Those entries
 * are joined once at construction, and getVersionInfo adds the entries held by the ComponentSource
 * instance each time it is called.
 */
package component;

import java.util.Iterator;
import java.util.Set;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.Dependency;

public class VersionRegistrar implements VersionInfo {

    private final ComponentSource source;
    private final String versionInfo;

    VersionRegistrar(Set<LibraryVersion> versions, ComponentSource source) {
        this.versionInfo = joinComponents(versions);
        this.source = source;
    }

    private static VersionInfo createInstance(ComponentContainer container) {
        Set versions = container.setOf(LibraryVersion.class);
        ComponentSource source = ComponentSource.getInstance();
        return new VersionRegistrar(versions, source);
    }

    /**
     * Example: entries a with version 1 and b with version 2 give "a/1 b/2", and an empty set
     * gives an empty string. The order follows the set's iterator.
     */
    private static String joinComponents(Set<LibraryVersion> versions) {
        StringBuilder builder = new StringBuilder();
        Iterator iterator = versions.iterator();

        // Entries are written as "name/version", separated by spaces.
        while(iterator.hasNext()) {
            LibraryVersion version = (LibraryVersion)iterator.next();
            builder.append(version.getName());
            builder.append('/');
            builder.append(version.getVersion());
            if (iterator.hasNext()) {
                builder.append(' ');
            }
        }

        return builder.toString();
    }

    public static Component<VersionInfo> component() {
        return Component
                .builder(VersionInfo.class)
                .add(Dependency.setOf(LibraryVersion.class))
                .factory(container -> createInstance(container))
                .build();
    }

    @Override
    public String getVersionInfo() {
        // Example: stored "a/1" and a source holding c/3 give "a/1 c/3". With an empty source the
        // stored text is returned unchanged.
        return this.source.getVersions().isEmpty() ? this.versionInfo : this.versionInfo + ' ' + joinComponents(this.source.getVersions());
    }
}
