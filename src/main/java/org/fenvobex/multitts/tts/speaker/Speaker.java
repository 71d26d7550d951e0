/*
 * Data record for one speaker: identifiers, display text, engine parameters, a locale tag and
 * default audio settings. The map constructor reads each field by its key. It casts string fields
 * directly and converts numeric fields through number, which accepts Number objects or numeric
 * strings and otherwise uses a default.
 */
package org.fenvobex.multitts.tts.speaker;

import android.text.TextUtils;

import java.util.Map;

public class Speaker {
    public String id;
    public String code;
    public String name;
    public String group;
    public short gender;
    public short type;
    public String avatar;
    public String desc;
    public String extendUI;
    public String note;
    public String param;
    public String locale;
    public int sampleRate;
    public float speed;
    public float volume;
    public float pitch;

    public Speaker() {
    }

    public Speaker(String code) {
        this.code = code;
    }

    public Speaker(String code, String id) {
        this.code = code;
        this.id = id;
        // The group defaults to the code.
        this.group = code;
    }

    /**
     * Absent keys leave string fields null, and a non-string value under a string key throws
     * ClassCastException. Numeric fields default to 0 for gender, type and sample rate, and to 1
     * for speed, volume and pitch.
     */
    public Speaker(Map<String, Object> map) {
        this.id = (String) map.get("id");
        this.code = (String) map.get("code");
        this.name = (String) map.get("name");
        this.group = (String) map.get("group");
        this.avatar = (String) map.get("avatar");
        this.desc = (String) map.get("desc");
        this.extendUI = (String) map.get("extendUI");
        this.note = (String) map.get("note");
        this.param = (String) map.get("param");
        this.locale = (String) map.get("locale");
        this.gender = number(map.get("gender"), 0).shortValue();
        this.type = number(map.get("type"), 0).shortValue();
        this.sampleRate = number(map.get("sampleRate"), 0).intValue();
        this.speed = number(map.get("speed"), 1).floatValue();
        this.volume = number(map.get("volume"), 1).floatValue();
        this.pitch = number(map.get("pitch"), 1).floatValue();
    }

    /**
     * Strings are parsed as double and narrowed by the caller, so a type of "2.7" becomes 2. An
     * empty string or a missing value gives the fallback, and an unparsable string throws
     * NumberFormatException.
     */
    private static Number number(Object value, Number fallback) {
        if (value instanceof Number) {
            return (Number) value;
        }
        if (value instanceof String && !((String) value).isEmpty()) {
            return Double.valueOf((String) value);
        }
        return fallback;
    }

    public String getShortName() {
        // Falls back to the id when the name is null or empty.
        return TextUtils.isEmpty(name) ? id : name;
    }

    @Override
    public String toString() {
        return "Speaker{id=" + id + ", code=" + code + ", name=" + name + ", group=" + group + "}";
    }
}
