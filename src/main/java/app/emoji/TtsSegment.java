/*
 * Mutable record of one spoken piece: its text, speaker name and id, plus the tagged and enabled
 * flags and the score that Segmenter uses when assigning speakers. Both argument constructors set
 * tagged to false and enabled to true; the no-argument one leaves the defaults for createSegment
 * to fill in.
 */
package app.emoji;

import app.http.TtsUtils;

import app.speech.engine.StringDecoder;

import android.util.Pair;

public final class TtsSegment {
    public String text;
    /**
     * Set from isRole in createSegment; join puts a marker before tagged segments.
     */
    public boolean tagged;
    public String name;
    public String speakerId;
    public boolean enabled;
    /**
     * Set by createSegment: 500 for an explicit tag, 100 or -100 when the speaker is inherited,
     * and 0 once a later segment resolves it. A negative value leaves the speaker open to
     * replacement.
     */
    public int score;

    public TtsSegment(String text, String name, String speakerId) {
        this.text = text;
        this.tagged = false;
        this.enabled = true;
        this.name = name;
        this.speakerId = speakerId;
    }

    /**
     * A null role leaves name and speakerId null; otherwise the name is a fixed prefix followed by
     * role.first.
     */
    public TtsSegment(String text, Pair<String, String> role) {
        this.text = text;
        this.tagged = false;
        this.enabled = true;
        if (role != null) {
            this.name = StringDecoder.decode("", "") + role.first;
            this.speakerId = role.second;
        }
    }

    public TtsSegment() {}

    /**
     * Lists the fields through TtsUtils helpers and ends with the score followed by '}'.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(StringDecoder.decode("", ""));
        TtsUtils.appendSegmentsWithChar(sb, this.text, '\'', "", "");
        sb.append(this.tagged);
        sb.append(StringDecoder.decode("", ""));
        TtsUtils.appendSegmentsWithChar(sb, this.name, '\'', "", "");
        TtsUtils.appendSegmentsWithChar(sb, this.speakerId, '\'', "", "");
        sb.append(this.enabled);
        sb.append(StringDecoder.decode("", ""));
        return TtsUtils.appendIntAndChar(sb, this.score, '}');
    }
}
