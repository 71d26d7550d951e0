/*
 * Holds one shared pinyin tree, built when the class is first loaded.
 */
package app.pinyin;

public final class PinyinDictionary {
    public static final ErrorEvent root = new ErrorEvent();

    private PinyinDictionary() {
    }
}
