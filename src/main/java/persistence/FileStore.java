/*
 * Resolves names to files in one folder, creating the folder and its parents on each getFile call.
 * The file itself is not created.
 */
package persistence;

import java.io.File;

/**
 * Files in a folder the caller gives.
 */
public class FileStore {
    private final File folder;

    public FileStore(File folder) {
        this.folder = folder;
    }

    public File getFile(String name) {
        folder.mkdirs();
        return new File(folder, name);
    }
}
