/*
 * Wraps a policy, passes backup and clean decisions straight to it, and names backup files.
 */
package sizing;

import java.io.File;

import policy.Policy;

public final class SizeLimiter implements Policy {
    public final Policy policy;

    public SizeLimiter(Policy policy) {
        this.policy = policy;
    }

    @Override
    public boolean shouldBackup(File file) {
        return policy.shouldBackup(file);
    }

    @Override
    public boolean shouldClean(File file) {
        return policy.shouldClean(file);
    }

    /**
     * Returns a sibling file with .bak appended; for example, a.log becomes a.log.bak.
     */
    public File backupFile(File file) {
        return new File(file.getParentFile(), file.getName() + ".bak");
    }
}
