/*
 * Static helper around one replacement routine. It returns the input unchanged when the text or
 * either list is null, or when the text is empty.
 */
package template;

public final class TemplateRenderer {
    private TemplateRenderer() {
    }

    // Replaces every occurrence of each search string with its replacement, earliest match first, in one pass.
    public static String replace(String text, String[] searchList, String[] replacementList, int depth) {
        if (text == null || text.isEmpty() || searchList == null || replacementList == null) {
            return text;
        }
        StringBuilder out = new StringBuilder(text.length());
        int pos = 0;
        while (pos < text.length()) {
            int best = -1;
            int bestIndex = -1;
            for (int i = 0; i < searchList.length && i < replacementList.length; i++) {
                String search = searchList[i];
                // Pairs past the end of the shorter array, empty or null search strings and null
                // replacements are all ignored.
                if (search == null || search.isEmpty() || replacementList[i] == null) {
                    continue;
                }
                int found = text.indexOf(search, pos);
                // The strict < keeps the lower index on ties. For example, abcabc with bc to X and
                // a to Y yields YXYX.
                if (found != -1 && (best == -1 || found < best)) {
                    best = found;
                    bestIndex = i;
                }
            }
            if (best == -1) {
                break;
            }
            out.append(text, pos, best).append(replacementList[bestIndex]);
            // Scanning resumes after the match in the source, so inserted text is never searched
            // again.
            pos = best + searchList[bestIndex].length();
        }
        return out.append(text.substring(pos)).toString();
    }
}
