/*
 * Holds an int of flag bits and a kind tag. It offers helpers to set and test those bits, and
 * shows the flags as four characters when the kind is 1. Subclasses supply the parent layout
 * edges.
 */
package app.carousel;

public abstract class BitFlagSet {
    public final int kind;
    public int flags;

    public BitFlagSet() {
        // Kind 2 with no flags set, so toString falls back to the default.
        kind = 2;
    }

    public BitFlagSet(int flags, int kind) {
        this.kind = kind;
        this.flags = flags;
    }

    /**
     * Maps each byte, high to low, to a char; for example 0x41424344 gives "ABCD".
     */
    public static String fourCcToString(int i) {
        return "" + ((char) ((i >> 24) & 0xFF)) + ((char) ((i >> 16) & 0xFF)) + ((char) ((i >> 8) & 0xFF)) + ((char) (i & 0xFF));
    }

    public static int extractHighByte(int number) {
        return (number >> 24) & 0xFF;
    }

    public void addFlags(int flagsToAdd) {
        this.flags |= flagsToAdd;
    }

    public boolean hasFlags(int flagsToCheck) {
        // True only when every requested bit is set; asking for 0 is always true.
        return (this.flags & flagsToCheck) == flagsToCheck;
    }

    @Override
    public String toString() {
        switch (this.kind) {
            case 1:
                return fourCcToString(this.flags);
            default:
                return super.toString();
        }
    }

    // Bounds of the parent layout area along each edge.
    public abstract int getParentBottom();

    public abstract int getParentLeft();

    public abstract int getParentRight();

    public abstract int getParentStart();

    public abstract int getParentTop();
}
