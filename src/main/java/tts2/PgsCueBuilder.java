package tts2;

import androidx.media3.common.util.ParsableByteArray;

/** State of one PGS subtitle picture while its segments are read: bitmap data, palette, plane and bitmap geometry. */
public final class PgsCueBuilder {
    public final ParsableByteArray bitmapData = new ParsableByteArray();
    public final int[] colors = new int[256];
    public boolean colorsSet;
    public int planeWidth;
    public int planeHeight;
    public int bitmapX;
    public int bitmapY;
    public int bitmapWidth;
    public int bitmapHeight;
}
