/*
 * Running it only logs a line with its index and its owner's simple class name, for example
 * "background step 2 of Loader" for index 2 and an owner of class Loader.
 */
package app.speech.bootstrap;

import app.support.AppLog;

public final class IndexedRunnable implements Runnable {
    public final int index;
    public final Runnable owner;

    public IndexedRunnable(int index, Runnable owner) {
        this.index = index;
        this.owner = owner;
    }

    @Override
    public void run() {
        AppLog.logInfo(AppLog.tag, "background step " + index + " of " + owner.getClass().getSimpleName());
    }
}
