/*
 * The constructor builds a pinyin lookup tree from two resource files. The per-character table
 * goes to WordTree.load, and each multi-character word is inserted by loadWords. A missing
 * resource is skipped and a read failure is only printed, so the tree can end up partly or wholly
 * empty with no error reaching the caller.
 */
package app.pinyin;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import app.lookup.WordTree;

/** The pinyin table of pinyin4j as a tree keyed by the hex code of each character; words of several characters continue in the parent links. */
public final class ErrorEvent {
    public final WordTree tree = new WordTree();

    public ErrorEvent() {
        try (InputStream single = ErrorEvent.class.getResourceAsStream("/pinyindb/unicode_to_hanyu_pinyin.txt")) {
            if (single != null) {
                tree.load(new BufferedInputStream(single));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        try (InputStream words = ErrorEvent.class.getResourceAsStream("/pinyindb/multi_pinyin.txt")) {
            if (words != null) {
                loadWords(new BufferedReader(new InputStreamReader(words, StandardCharsets.UTF_8)));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void loadWords(BufferedReader reader) throws IOException {
        String line;
        while ((line = reader.readLine()) != null) {
            // A line must split on single spaces into exactly two parts, the word and its pinyin.
            // Other lines, including blank lines or lines with a double space, are skipped.
            String[] parts = line.trim().split(" ");
            if (parts.length != 2) {
                continue;
            }
            String word = parts[0];
            WordTree level = tree;
            for (int i = 0; i < word.length(); i++) {
                // Keys are the upper-case hex of each UTF-16 unit; for example, a char of value
                // 0x4E2D gives "4E2D".
                String hex = Integer.toHexString(word.charAt(i)).toUpperCase();
                WordTree node = (WordTree) level.entries.get(hex);
                if (node == null) {
                    node = new WordTree();
                    level.entries.put(hex, node);
                }
                // The last character's node stores the pinyin. Each earlier character steps into
                // its node's parent tree, created on first need, so the next character is keyed
                // under it.
                if (i == word.length() - 1) {
                    node.value = parts[1];
                } else {
                    if (node.parent == null) {
                        node.parent = new WordTree();
                    }
                    level = node.parent;
                }
            }
        }
    }
}
