/*
 * Maps PackageFormat ordinals to case numbers: ZIP maps to 1 and ORIGIN to 2.
 */
package app.speech.engine;

public abstract class ModeSwitchMap {
    public static final int[] formatIndex = new int[PackageFormat.values().length];

    static {
        formatIndex[1] = 1;
        formatIndex[0] = 2;
    }
}
