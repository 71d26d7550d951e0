package config;

import java.io.File;

import policy.Policy;

/* A limit on a log file: its size in bytes when it decides a backup, its age in milliseconds when it decides a clean-up. */
public final class LimitConfig implements Policy {
    public long limit;

    @Override
    public boolean shouldBackup(File file) {
        return file.length() > limit;
    }

    @Override
    public boolean shouldClean(File file) {
        return System.currentTimeMillis() - file.lastModified() > limit;
    }
}
