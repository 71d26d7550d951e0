/*
 * Keyed task that writes a string value at an index of an EngineProvider. Unlike RemoveEntryTask,
 * it does not catch failures, so they propagate out of run.
 */
package app.speech.engine;

public final class WriteEntryTask extends KeyedTask {

    public final int index;

    public final EngineProvider cache;

    public final String value;

    public WriteEntryTask(EngineProvider cache, int index, String value, String str) {
        super(str, null);
        this.cache = cache;
        this.index = index;
        this.value = value;
    }

    @Override
    public final void execute() {
        this.cache.writeEntry(this.index, this.value);
    }
}
