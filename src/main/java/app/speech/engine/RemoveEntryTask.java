/*
 * Keyed task that removes the entry at a given index from an EngineProvider, passing false as the
 * second argument. Any throwable is handed to BundleUtils.report instead of propagating.
 */
package app.speech.engine;

import app.support.BundleUtils;

public final class RemoveEntryTask extends KeyedTask {

    public final int index;

    public final EngineProvider cache;

    public RemoveEntryTask(EngineProvider cache, int index, String str) {
        super(str, null);
        this.cache = cache;
        this.index = index;
    }

    @Override
    public final void execute() {
        try {
            this.cache.removeEntry(this.index, false);
        } catch (Throwable th) {
            BundleUtils.report(th);
        }
    }
}
