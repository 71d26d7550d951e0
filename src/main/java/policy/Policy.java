/*
 * Decides for each file whether it is included in a backup and whether it may be cleaned.
 */
package policy;

import java.io.File;

public interface Policy {
    boolean shouldBackup(File file);

    boolean shouldClean(File file);
}
