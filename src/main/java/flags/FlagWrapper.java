package flags;

import java.io.File;

import app.util.format.ValueFormatter;
import policy.Policy;

/* Kind 2: never backs a log file up; kind 5: never cleans log files; kind 7: one unchanging log file name. */
public final class FlagWrapper implements Policy, ValueFormatter {
    public final int kind;

    public FlagWrapper(int kind) {
        this.kind = kind;
    }

    @Override
    public boolean shouldBackup(File file) {
        return false;
    }

    @Override
    public boolean shouldClean(File file) {
        return false;
    }

    @Override
    public boolean isReady() {
        return false;
    }

    @Override
    public String formatTime(long time) {
        return "log";
    }
}
