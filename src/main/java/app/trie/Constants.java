/*
 * Eight separator strings, plus a mutable static index that starts at 0.
 */
package app.trie;

public final class Constants {
    public static final String[] SEPARATORS = {"\n", " ", "\u3002", "\uff0c", "\uff01", "\uff1f", "\u201c", "\uff1a"};
    public static int separatorIndex;
}
