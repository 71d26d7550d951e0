package tts2;

import androidx.media3.common.util.ParsableByteArray;

/** State of one PGS subtitle picture while its segments are read: bitmap data, palette, plane and bitmap geometry. */
public final class PgsCueBuilder {
    public final ParsableByteArray a = new ParsableByteArray();
    public final int[] b = new int[256];
    public boolean c;
    public int d;
    public int e;
    public int f;
    public int g;
    public int h;
    public int i;
}
