/*
 * A process-wide set of library name and version pairs that keeps insertion order; both methods
 * lock the single instance. LibraryVersion keeps identity equality, so registering the same pair
 * twice stores two entries.
 */
package component;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Library versions registered at run time, outside any container.
 */
public class ComponentSource {
    private static final ComponentSource INSTANCE = new ComponentSource();
    private final Set<LibraryVersion> versions = new LinkedHashSet<>();

    public static ComponentSource getInstance() {
        return INSTANCE;
    }

    public synchronized void registerVersion(String name, String version) {
        versions.add(LibraryVersion.create(name, version));
    }

    /**
     * A copy, in registration order.
     */
    public synchronized Set<LibraryVersion> getVersions() {
        return new LinkedHashSet<>(versions);
    }
}
