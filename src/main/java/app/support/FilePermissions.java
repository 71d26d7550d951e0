/*
 * Opens read, write and execute on the file to every user, not only the owner.
 */
package app.support;

import java.io.File;

public final class FilePermissions {
    private FilePermissions() {
    }

    public static void grantAccess(File file) {
        file.setReadable(true, false);
        file.setWritable(true, false);
        file.setExecutable(true, false);
    }
}
