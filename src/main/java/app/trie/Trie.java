/*
 * Keys are walked one char per level through the child maps. insert may start at either root, but
 * lookup only starts at root.
 */
package app.trie;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/** Character tries over substrings, read forwards (root) and backwards (reverseRoot); each node holds a count. */
public final class Trie implements Serializable {
    public final TrieNode root = new TrieNode();
    public final TrieNode reverseRoot = new TrieNode();

    public int lookup(String key) {
        TrieNode node = root;
        for (int i = 0; i < key.length(); i++) {
            node = (TrieNode) node.children.get(key.charAt(i));
            if (node == null) {
                return 0;
            }
        }
        // A node on the path that was never given a value yields 0, as does a missing path; an
        // empty key yields root's value.
        return node.value;
    }

    public void insert(TrieNode start, String key, int value) {
        TrieNode node = start;
        for (int i = 0; i < key.length(); i++) {
            TrieNode child = (TrieNode) node.children.get(key.charAt(i));
            if (child == null) {
                child = new TrieNode();
                node.children.put(key.charAt(i), child);
            }
            node = child;
        }
        node.terminal = true;
        // Overwrites rather than adds: inserting "ab" with 3 and then with 5 leaves 5.
        node.value = value;
    }

    public static boolean hasWordPrefix(TrieNode start, String text) {
        TrieNode node = start;
        for (int i = 0; i < text.length(); i++) {
            node = (TrieNode) node.children.get(text.charAt(i));
            if (node == null) {
                return false;
            }
            // Stops at the first terminal node, so with "ab" inserted, "abc" gives true and "a"
            // gives false; empty text gives false.
            if (node.terminal) {
                return true;
            }
        }
        return false;
    }

    /**
     * Covers direct children only, mapping each child's char to that child's value.
     */
    public static Map collectValues(TrieNode node) {
        HashMap values = new HashMap();
        for (Map.Entry entry : (Iterable<Map.Entry>) node.children.entrySet()) {
            values.put(entry.getKey(), ((TrieNode) entry.getValue()).value);
        }
        return values;
    }

    /** Drops the branches whose count is at most one. */
    public static void prune(TrieNode parent, TrieNode node, char key) {
        // A child whose value is at most 1 is removed with its whole subtree, even if deeper nodes
        // hold more. The first call, with parent null, only recurses.
        if (parent != null && node.value <= 1) {
            parent.children.remove(key);
            return;
        }
        // Iterates over a copy because the recursive calls remove entries from node.children.
        for (Map.Entry entry : (Iterable<Map.Entry>) new ArrayList(node.children.entrySet())) {
            prune(node, (TrieNode) entry.getValue(), (Character) entry.getKey());
        }
    }
}
