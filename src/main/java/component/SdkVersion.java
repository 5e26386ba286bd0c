package component;

import runtime.RuntimeVersion;

public final class SdkVersion {
    // Returns null when the runtime class is not on the classpath.
    public static String getVersion() {
        try {
            // Catching the Error keeps a missing runtime class from failing callers.
            return RuntimeVersion.CURRENT.toString();
        } catch (NoClassDefFoundError e) {
            return null;
        }
    }
}
