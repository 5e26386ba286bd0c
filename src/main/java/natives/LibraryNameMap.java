/*
 * A singleton whose lookup returns the given name unchanged, null included, so callers can route
 * every name through it.
 */
package natives;

/**
 * Maps a native library's file name to the one it ships under. No library is renamed here, so
 * every name stands for itself.
 */
public class LibraryNameMap {
    private static final LibraryNameMap INSTANCE = new LibraryNameMap();

    public static LibraryNameMap getInstance() {
        return INSTANCE;
    }

    public String lookup(String name) {
        return name;
    }
}
