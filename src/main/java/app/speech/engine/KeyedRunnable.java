/*
 * Task contract that pairs a string key with a run method.
 */
package app.speech.engine;

public interface KeyedRunnable {

    public java.lang.String getKey();

    public void run();
}
