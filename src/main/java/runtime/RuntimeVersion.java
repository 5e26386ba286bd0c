package runtime;

import kotlin.KotlinVersion;

/**
 * The version of the Kotlin runtime on the class path.
 */
public final class RuntimeVersion {
    public static final KotlinVersion CURRENT = KotlinVersion.CURRENT;
}
