// Stand-in for the app's native named-entity segmenter (org.fenvobex.multitts.tts.jni.Ner): splits a text into
// words at punctuation and spaces, and a run of Han characters into pieces of at most two characters.
package org.fenvobex.multitts.tts.jni;

import java.util.ArrayList;

public final class Ner {
    public boolean released;

    public ArrayList<String> a(String text) {
        ArrayList<String> words = new ArrayList<>();
        if (text == null) {
            return words;
        }
        StringBuilder word = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            boolean han = Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN;
            if (!Character.isLetterOrDigit(c)) {
                flush(word, words);
            } else if (han) {
                if (word.length() > 0 && Character.UnicodeScript.of(word.charAt(0)) != Character.UnicodeScript.HAN) {
                    flush(word, words);
                }
                word.append(c);
                if (word.length() == 2) {
                    flush(word, words);
                }
            } else {
                if (word.length() > 0 && Character.UnicodeScript.of(word.charAt(0)) == Character.UnicodeScript.HAN) {
                    flush(word, words);
                }
                word.append(c);
            }
        }
        flush(word, words);
        return words;
    }

    private static void flush(StringBuilder word, ArrayList<String> words) {
        if (word.length() > 0) {
            words.add(word.toString());
            word.setLength(0);
        }
    }

    public void b() {
        released = true;
    }
}
