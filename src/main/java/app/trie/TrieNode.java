/*
 * children maps a Character to the next TrieNode; value starts at 0.
 */
package app.trie;

import java.io.Serializable;
import java.util.HashMap;

public final class TrieNode implements Serializable {
    public final HashMap children = new HashMap();
    public boolean terminal;
    public int value;
}
