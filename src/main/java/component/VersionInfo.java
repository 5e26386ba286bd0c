/*
 * A single-method contract for anything that reports its version as a string.
 */
package component;

public interface VersionInfo {
    String getVersionInfo();
}
