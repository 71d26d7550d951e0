/*
 * One shared instance; initialized is volatile, so a write to it is seen by every thread.
 */
package app.support;

public final class Session {
    private static final Session INSTANCE = new Session();

    public volatile boolean initialized;

    private Session() {
    }

    public static Session getInstance() {
        return INSTANCE;
    }
}
