package component;

import kotlin.KotlinVersion;

public final class SdkVersion {
    // Returns null when the runtime class is not on the classpath.
    public static String getVersion() {
        try {
            // Catching the Error keeps a missing runtime class from failing callers.
            return KotlinVersion.CURRENT.toString();
        } catch (NoClassDefFoundError e) {
            return null;
        }
    }
}
