/*
 * Lookup table sized from PathUtils.values(3), with slot 1 set to 1.
 */
package app.speech.engine;

import app.util.PathUtils;

public abstract class IndexTable {
    public static final int[] indexTable = new int[PathUtils.values(3).length];

    static {
        indexTable[1] = 1;
    }
}
