/*
 * Holds the regular expressions for parsing a media type and the result of one parse; toString
 * gives back the full original text.
 */
package network;

import java.util.regex.Pattern;

/* A parsed media type (RFC 2045): the full text, its type and its parameters as name, value pairs. */
public final class ProviderResult {
    private static final String TOKEN = "([a-zA-Z0-9-!#$%&'*+.^_`{|}~]+)";
    private static final String QUOTED = "\"([^\"]*)\"";
    /**
     * Matches type/subtype, each a run of token characters, e.g. text/plain.
     */
    public static final Pattern TYPE_SUBTYPE = Pattern.compile(TOKEN + "/" + TOKEN);
    /**
     * Matches a semicolon with an optional name=value after it. In text/plain; charset=utf-8 it
     * matches "; charset=utf-8" with group 1 charset and group 2 utf-8; a quoted value lands in
     * group 3 instead, without its quotes.
     */
    public static final Pattern PARAMETER = Pattern.compile(";\\s*(?:" + TOKEN + "=(?:" + TOKEN + "|" + QUOTED + "))?");

    public final String mediaType;
    public final String type;
    public final String[] parameterNamesAndValues;

    public ProviderResult(String mediaType, String type, String[] parameterNamesAndValues) {
        this.mediaType = mediaType;
        this.type = type;
        this.parameterNamesAndValues = parameterNamesAndValues;
    }

    @Override
    public String toString() {
        return mediaType;
    }
}
