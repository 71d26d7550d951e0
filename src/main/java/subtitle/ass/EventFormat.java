/*
 * Parses the Format line of an ASS events section into the column positions of the start, end,
 * style and text fields. parseEventFormat splits the comma-separated names, matches each one
 * trimmed and lowercased, and fills the index fields. matchesFlags reads startIndex as a set of
 * bit flags and compares the stored indices against each other.
 */
package subtitle.ass;

import android.text.TextUtils;

public final class EventFormat {
    public int fieldCount;
    public int startIndex;
    public int textIndex;
    public int styleIndex;
    public int endIndex;

    public static EventFormat parseEventFormat(String s) {
        int i = 0;
        boolean hasPrefix = s.startsWith("Format:");
        // A line without the Format: prefix makes checkArgument throw IllegalArgumentException.
        androidx.media3.common.util.Assertions.checkArgument(hasPrefix);
        String[] keys = TextUtils.split(s.substring("Format:".length()), ",");
        int end = -1;
        int style = -1;
        int start = -1;
        int text = -1;
        while (true) {
            int length = keys.length;
            if (i < length) {
                // Names are trimmed and lowercased, so " Start" and "START" both match; if a name
                // repeats, its last position wins, and unknown names are skipped.
                String key = com.google.common.base.Ascii.toLowerCase(keys[i].trim());
                switch (key) {
                    case "end":
                        end = i;
                        break;
                    case "start":
                        start = i;
                        break;
                    case "style":
                        style = i;
                        break;
                    case "text":
                        text = i;
                        break;
                    default:
                        break;
                }
                i++;
            } else {
                // Start, end and text are required, while style may stay -1. Example: "Format:
                // Layer, Start, End, Style, Text" gives start 1, end 2, style 3, text 4 and
                // fieldCount 5.
                if (!(start == -1 || end == -1 || text == -1)) {
                    EventFormat eventFormat = new EventFormat();
                    eventFormat.startIndex = start;
                    eventFormat.endIndex = end;
                    eventFormat.styleIndex = style;
                    eventFormat.textIndex = text;
                    eventFormat.fieldCount = length;
                    return eventFormat;
                }
                // Null signals a Format line that lacks start, end or text.
                return null;
            }
        }
    }

    // Each 3-bit group of the flags lists the accepted comparison results (1 greater, 2 equal, 4 less)
    public boolean matchesFlags() {
        // The groups use bits 0–2, 4–6, 8–10 and 12–14, and a group with no bits set adds no
        // check. Example: flags 1 with textIndex 4 and endIndex 2 gives the result 1, which
        // matches, and the other groups are unchecked, so the method returns true.
        int flags = startIndex;
        if ((flags & 7) != 0) {
            if (((textIndex > endIndex ? 1 : textIndex == endIndex ? 2 : 4) & flags) == 0) {
                return false;
            }
        }
        if ((flags & 112) != 0) {
            // The comparison code is shifted into the group's bit position before it is masked
            // with the flags.
            if (((textIndex > styleIndex ? 1 : textIndex == styleIndex ? 2 : 4) << 4 & flags) == 0) {
                return false;
            }
        }
        if ((flags & 1792) != 0) {
            if (((fieldCount > endIndex ? 1 : fieldCount == endIndex ? 2 : 4) << 8 & flags) == 0) {
                return false;
            }
        }
        if ((flags & 28672) != 0) {
            if (((fieldCount > styleIndex ? 1 : fieldCount == styleIndex ? 2 : 4) << 12 & flags) == 0) {
                return false;
            }
        }
        // Reached only when every non-empty group accepts its comparison result.
        return true;
    }
}
