/*
 * Precompiled regexes that each capture the text inside the braces, brackets or quotes following a
 * quoted key.
 */
package app.parsing;

import java.util.regex.Pattern;

public final class JsonPatterns {
    public static final Pattern freqPattern = Pattern.compile("\"freq\" ?: ?\\{(.+?)\\}");
    public static final Pattern nWordsPattern = Pattern.compile("\"n_words\" ?: ?\\[(.+?)\\]");
    public static final Pattern namePattern = Pattern.compile("\"name\" ?: ?\"(.+?)\"");
}
