/*
 * Contract for a readiness check and for turning a long time value into text.
 */
package app.util.format;

public interface ValueFormatter {
    boolean isReady();

    String formatTime(long time);
}
