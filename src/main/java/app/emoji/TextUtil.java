/*
 * String helpers for speech text. normalize swaps fixed search strings for their paired
 * replacements, removeEmoji strips emoji-range code points and joiners, isIgnorable tests for
 * empty or pattern-matched text, and trimWhitespace trims by code point.
 */
package app.emoji;

import template.TemplateRenderer;

import app.speech.engine.StringDecoder;

import android.text.TextUtils;

import java.util.regex.Pattern;

public abstract class TextUtil {

    /**
     * Paired by index with replacementList; both hold five entries.
     */
    public static final String[] searchList =
            new String[] {
                    StringDecoder.decode("", ""),
                    StringDecoder.decode("", ""),
                    StringDecoder.decode("", ""),
                    StringDecoder.decode("", ""),
                    StringDecoder.decode("", "")
            };

    public static final String[] replacementList =
            new String[] {
                    StringDecoder.decode("", ""),
                    StringDecoder.decode("", ""),
                    StringDecoder.decode("", ""),
                    StringDecoder.decode("", ""),
                    StringDecoder.decode("", "")
            };

    public static final Pattern ignorablePattern;

    static {
        ignorablePattern =
                Pattern.compile(
                        StringDecoder.decode("", ""));
    }

    /**
     * 文本规范化
     */
    public static String normalize(String s) {
        return TemplateRenderer.replace(s, searchList, replacementList, 0);
    }

    /**
     * A single-code-point class covers U+1F000–1FAFF, U+2600–27BF, U+2B00–2BFF, the variation
     * selectors FE0E and FE0F, the zero-width joiner 200D and the keycap 20E3. A joined emoji
     * sequence is therefore removed one piece at a time.
     */
    public static final Pattern emojiPattern = Pattern.compile("[\\x{1F000}-\\x{1FAFF}\\x{2600}-\\x{27BF}\\x{2B00}-\\x{2BFF}\\x{FE0E}\\x{FE0F}\\x{200D}\\x{20E3}]");

    /** Drops emoji, their variation selectors and joiners. */
    public static String removeEmoji(String s) {
        return emojiPattern.matcher(s).replaceAll("");
    }

    public static boolean isIgnorable(String s) {
        // matches() needs the pattern to cover the whole string, so text that only contains
        // ignorable characters somewhere is not ignorable.
        return TextUtils.isEmpty(s) || ignorablePattern.matcher(s).matches();
    }

    public static String trimWhitespace(String str) {
        int start = 0;
        int end = str.length();

        while (start < end) {
            int c = str.codePointAt(start);
            if (!Character.isWhitespace(c)) {
                break;
            }

            start += Character.charCount(c);
        }

        while (end > start) {
            int c = Character.codePointBefore(str, end);
            if (!Character.isWhitespace(c)) {
                break;
            }

            end -= Character.charCount(c);
        }

        return str.substring(start, end);
    }
}
