/*
 * Holds a speaker line's parts; render emits prefix through TtsUtils.appendPathSegments with two
 * empty arguments, then appends body.
 */
package app.role.match;

import app.http.TtsUtils;

public final class SpeakerText {
    public String tag;
    public String prefix;
    public String body;
    public String extra;

    public final String render() {
        StringBuilder sb = new StringBuilder();
        TtsUtils.appendPathSegments(this.prefix,"","",sb);
        sb.append(this.body);
        return sb.toString();
    }
}
