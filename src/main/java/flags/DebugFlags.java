/*
 * Global debug switch, volatile so a change is seen by every thread.
 */
package flags;

public final class DebugFlags {
    public static volatile boolean enabled;

    private DebugFlags() {
    }
}
