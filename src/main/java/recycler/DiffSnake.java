/*
 * A diagonal from start to end coordinates in a diff grid.
 */
package recycler;

public final class DiffSnake {
    public int startX;
    public int startY;
    public int endX;
    public int endY;
    public boolean reverse;

    public int length() {
        // Uses the shorter span, so x 2 to 6 with y 3 to 5 gives 2.
        return Math.min(endX - startX, endY - startY);
    }
}
