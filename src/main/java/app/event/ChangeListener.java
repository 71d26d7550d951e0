/*
 * Receives an event as a level, a tag and a message.
 */
package app.event;

public interface ChangeListener {
    void dispatchEvent(int level, String tag, String msg);
}
