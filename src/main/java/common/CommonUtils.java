/*
 * A null and a non-null string are never equal here.
 */
package common;

public final class CommonUtils {
    /**
     * Null-safe: two nulls are equal.
     */
    public static boolean equalStrings(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
