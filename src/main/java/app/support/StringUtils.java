/*
 * Stateless string helpers. The query-string helpers split at the first '?' and treat '&' as the
 * separator, and readNonEmptyLines and initLogging report through AppLog.
 */
package app.support;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class StringUtils {
    private StringUtils() {
    }

    /**
     * Null parts are skipped, so ("a", null, 1) gives "a1".
     */
    public static String joinNonNull(Object... parts) {
        StringBuilder sb = new StringBuilder();
        for (Object part : parts) {
            if (part != null) {
                sb.append(part);
            }
        }
        return sb.toString();
    }

    /**
     * Unlike joinNonNull, this appends null parts as the text "null".
     */
    public static String concat(Object... parts) {
        StringBuilder sb = new StringBuilder();
        for (Object part : parts) {
            sb.append(part);
        }
        return sb.toString();
    }

    /**
     * Returns the builder's whole content, including anything it held before.
     */
    public static String concat(String a, String b, String c, StringBuilder sb) {
        append(a, b, c, sb);
        return sb.toString();
    }

    public static StringBuilder append(String a, String b, String c, StringBuilder sb) {
        return sb.append(a).append(b).append(c);
    }

    public static String trimBeforeFirstMarker(String url) {
        if (url == null) {
            return null;
        }
        // For example, "a/b?x=1" gives "a/b"; text without '?' is returned unchanged.
        int index = url.indexOf('?');
        return index < 0 ? url : url.substring(0, index);
    }

    public static String sortSegments(String text) {
        if (text == null) {
            return null;
        }
        int index = text.indexOf('?');
        if (index < 0) {
            return text;
        }
        // For example, "p?b=2&a=1" becomes "p?a=1&b=2". split drops trailing empty segments, so
        // "p?b&a&" becomes "p?a&b".
        String[] segments = text.substring(index + 1).split("&");
        Arrays.sort(segments);
        return text.substring(0, index + 1) + String.join("&", segments);
    }

    public static String stripSymbols(String text) {
        if (text == null) {
            return null;
        }
        int end = text.length();
        // Removes any run of trailing '&' and '?' characters, so "p?a=1&" gives "p?a=1".
        while (end > 0 && (text.charAt(end - 1) == '&' || text.charAt(end - 1) == '?')) {
            end--;
        }
        return text.substring(0, end);
    }

    /**
     * Keeps the first and last char, so "abcd" becomes "a**d"; strings of two chars or fewer are
     * returned as given.
     */
    public static String maskMiddle(String text) {
        if (text == null || text.length() <= 2) {
            return text;
        }
        char[] chars = text.toCharArray();
        for (int i = 1; i < chars.length - 1; i++) {
            chars[i] = '*';
        }
        return new String(chars);
    }

    public static String buildCacheKey(int first, String second, int third) {
        return first + "_" + second + "_" + third;
    }

    public static List<String> readNonEmptyLines(File file) {
        List<String> lines = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // Whitespace-only lines are skipped, but kept lines are not trimmed. After an
                // IOException, the lines read so far are returned.
                if (!line.trim().isEmpty()) {
                    lines.add(line);
                }
            }
        } catch (IOException e) {
            AppLog.logError(AppLog.TAG, "read " + file, e);
        }
        return lines;
    }

    public static void initLogging(String tag, int level, String dir, boolean debug) {
        // debug forces level 2, Log.VERBOSE, so every level passes. The message below goes through
        // logInfo, so it is dropped when the level is above INFO, for example 5.
        AppLog.logLevel = debug ? 2 : level;
        AppLog.logInfo(tag, "log level " + AppLog.logLevel + (dir == null ? "" : " " + dir));
    }
}
