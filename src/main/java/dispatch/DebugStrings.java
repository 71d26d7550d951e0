/*
 * Gives an object's identity hash in hex, unaffected by overridden hashCode.
 */
package dispatch;

public final class DebugStrings {
    public static String hexAddress(Object object) {
        return Integer.toHexString(System.identityHashCode(object));
    }
}
