/*
 * Builds a one-level lookup table from a text stream: load reads lines until the end of the stream
 * and, for each two-field line, stores a new child node whose value is the second field under the
 * first field as its key.
 */
package app.lookup;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Hashtable;

public final class WordTree {
	/**
	 * Maps each key to its child node; if a key appears on a later line, Hashtable.put replaces
	 * the earlier child, so the last line for a key wins.
	 */
	public final Hashtable entries;
	public String value;
	public WordTree parent;

	public WordTree() {
		this.entries = new Hashtable();
	}

	// Reads "key value" lines; lines with any other number of fields are skipped
	public synchronized void load(BufferedInputStream inputStream) throws IOException {
		InputStreamReader inputStreamReader = null;
		BufferedReader bufferedReader = null;
		try {
			inputStreamReader = new InputStreamReader(inputStream);
			bufferedReader = new BufferedReader(inputStreamReader);
			while (true) {
				String readLine = bufferedReader.readLine();
				if (readLine == null) {
					break;
				}
				String[] split = readLine.split(" ");
				if (split.length == 2) {
					WordTree wordTree = new WordTree();
					wordTree.value = split[1];
					this.entries.put(split[0], wordTree);
				}
			}
		} finally {
			if (inputStreamReader != null) {
				inputStreamReader.close();
			}
			if (bufferedReader != null) {
				bufferedReader.close();
			}
		}
	}
}
