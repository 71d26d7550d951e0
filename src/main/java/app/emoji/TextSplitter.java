/*
 * Cuts text into speakable pieces. splitSentences breaks at sentenceEnd matches, splitIntoChunks
 * packs consecutive sentences into chunks up to a maximum length, and splitByLength breaks
 * anything still too long at word boundaries and then at hard character limits. join turns a
 * TtsSegment list back into text, with a marker before each tagged segment. sentenceEnd is chosen
 * once, at class load, from the default locale's language.
 */
package app.emoji;

import app.http.TtsUtils;

import app.speech.engine.StringDecoder;

import app.settings.AppSettings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class TextSplitter {
    public static final Pattern sentenceEnd;

    static {
        // The pattern depends on the language at class load only; a later change of default locale
        // does not change it.
        boolean isListedLanguage;
        String lang = Locale.getDefault().getLanguage();
        if (StringDecoder.decode("", "").equals(lang)
                || StringDecoder.decode("", "").equals(lang)) {
            isListedLanguage = true;
        } else {
            isListedLanguage = false;
        }
        sentenceEnd = Pattern.compile(isListedLanguage
                ? StringDecoder.decode("", "")
                : StringDecoder.decode("", ""));
    }

    public static List<String> splitDefault(String text) {
        return splitIntoChunks(AppSettings.INSTANCE.defaultSpeechRate, text);
    }

    public static List<String> splitIntoChunks(int maxLength, String text) {
        // Text within the limit comes back as a single-element immutable list, even when it is
        // empty or ignorable.
        if (text.length() <= maxLength) {
            return Collections.singletonList(text);
        }
        ArrayList<String> segments = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (String sentence : splitSentences(text)) {
            int length = sb.length();
            // The buffer is flushed before an append that would overflow, except for one-character
            // sentences, which stay with the text before them, and never when the buffer is empty.
            // For example, with max 100, a 90-character buffer and a 20-character sentence, the
            // buffer is flushed and the sentence starts the next chunk.
            if (sentence.length() + length > maxLength && sentence.length() > 1 && sb.length() != 0) {
                flushBuilder(sb, segments, maxLength);
            }
            sb.append(sentence);
        }
        flushBuilder(sb, segments, maxLength);
        return segments;
    }

    /**
     * Empties the buffer and drops ignorable pieces, so a chunk made only of ignorable text adds
     * nothing. Text shorter than 2*maxLen is kept whole.
     */
    public static void flushBuilder(
            StringBuilder sb,
            ArrayList<String> outSentences,
            int maxLen) {
        String str = sb.toString();
        sb.delete(0, sb.length());
        if (str.length() < (maxLen << 1)) {
            if (!TextUtil.isIgnorable(str)) {
                outSentences.add(str);
            }
        } else {
            ArrayList<String> splitList = splitByLength(maxLen, str);
            Iterator<String> it = splitList.iterator();
            while (it.hasNext()) {
                String item = it.next();
                if (!TextUtil.isIgnorable(item)) {
                    outSentences.add(item);
                }
            }
        }
    }

    public static String join(List<TtsSegment> segments) {
        StringBuilder result = new StringBuilder();
        Iterator<TtsSegment> it = segments.iterator();
        while (it.hasNext()) {
            TtsSegment segment = it.next();
            // Only tagged segments get a prefix. Its form depends on whether speakerId is null and
            // whether the segment is enabled, and when an id is present, the name and id are
            // appended after it.
            if (segment.tagged) {
                if (segment.speakerId == null) {
                    if (!segment.enabled) {
                        result.append(StringDecoder.decode("", ""));
                    } else {
                        result.append(StringDecoder.decode("", ""));
                    }
                } else {
                    result.append(StringDecoder.decode("", ""));
                    TtsUtils.appendPathSegments(segment.name, "", "", result);
                    TtsUtils.appendPathSegments(segment.speakerId, "", "", result);
                }
            }
            result.append(segment.text);
        }
        return result.toString();
    }

    public static List<String> splitSentences(CharSequence cs) {
        ArrayList<String> result = new ArrayList<>();
        Matcher matcher = sentenceEnd.matcher(cs);
        int matchedEnd = 0;
        while (matcher.find()) {
            // The only match that is skipped is a zero-width one at position 0 before any piece
            // was taken. Each piece runs from the previous match end through the first character
            // of the match, so a one-character terminator stays with its sentence.
            if (matchedEnd != 0 || matchedEnd != matcher.start() || matcher.start() != matcher.end()) {
                result.add(cs.subSequence(matchedEnd, matcher.start() + 1).toString());
                matchedEnd = matcher.end();
            }
        }
        // If no piece was taken, the whole input is returned as one immutable element.
        if (matchedEnd == 0) {
            return Collections.singletonList(cs.toString());
        }
        result.add(cs.subSequence(matchedEnd, cs.length()).toString());
        int validSize = result.size();
        // Trailing empty strings are dropped, and the returned list is a subList view of result.
        while (validSize > 0 && result.get(validSize - 1).isEmpty()) {
            validSize--;
        }
        return result.subList(0, validSize);
    }

    public static ArrayList<String> splitByLength(
            int maxLen,
            String text) {
        List<String> words;
        ArrayList<String> result = new ArrayList<>();
        String[] splits = text.split(StringDecoder.decode("", ""));
        // If the separator does not occur, the whole text is treated as one word and only the hard
        // cut below applies.
        if (splits.length == 1) {
            words = Collections.singletonList(text);
        } else {
            ArrayList<String> words2 = new ArrayList<>();
            StringBuilder wordBuilder = new StringBuilder();
            for (String word : splits) {
                int wordLength = wordBuilder.length();
                // Words are packed into lines of up to maxLen characters, each word preceded by a
                // space. For example, with maxLen 10, " hello" is 6 characters, and adding "world"
                // (5) would make 11, so " hello" is emitted and " world" starts the next line.
                if (wordLength > 0 && word.length() + wordLength > maxLen) {
                    words2.add(wordBuilder.toString());
                    wordBuilder.delete(0, wordLength);
                }
                wordBuilder.append(' ');
                wordBuilder.append(word);
            }
            words2.add(wordBuilder.toString());
            words = words2;
        }
        Iterator<String> it = words.iterator();
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            String word2 = it.next();
            if (word2.length() <= maxLen) {
                result.add(word2);
            } else {
                int startIndex = 0;
                int length = word2.length();
                while (true) {
                    // Hard cut for a word longer than maxLen: 25 characters with maxLen 10 give
                    // the ranges 0–10, 10–20 and 20–25.
                    int end = Math.min(startIndex + maxLen, length);
                    result.add(word2.substring(startIndex, end));
                    if (end >= length) {
                        break;
                    } else {
                        startIndex = end;
                    }
                }
            }
        }
        return result;
    }
}
