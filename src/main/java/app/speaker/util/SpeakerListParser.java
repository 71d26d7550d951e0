/*
 * Turns a JSON array of voice descriptions into Speaker objects for one engine, giving each a
 * display string and an extended-UI JSON built from its group, voice, style and language options.
 * parseSpeakers drives the work: it builds the name tables, filters entries by locale when the
 * setting is on, and calls mapNames for each option list, which also records keys that have no
 * translation. Resource labels, the filter setting and the device locale are captured once in the
 * constructor. The display-name cache and the unmapped-name set persist across calls on the same
 * instance.
 */
package app.speaker.util;

import app.speech.engine.StringDecoder;

import app.settings.AppSettings;

import android.content.Context;
import android.util.Pair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.fenvobex.multitts.R;
import org.fenvobex.multitts.tts.speaker.Speaker;
import org.fenvobex.multitts.ui.common.ExtendUI;

import app.export.AppUtils;

public final class SpeakerListParser {
    /**
     * Keys that mapNames found without an entry in the translation map; this set is only ever
     * added to, so it accumulates across every parse on this instance.
     */
    public final HashSet unmappedNames;
    /**
     * Maps a locale tag to its self-rendered display name; it is filled only when a Locale could
     * be built, so tags that fail are worked out again each time.
     */
    public final HashMap displayNameCache;
    public final String engine;
    public final String groupLabel;
    public final String voiceLabel;
    public final String styleLabel;
    public final String languageLabel;
    public final String defaultLabel;
    /**
     * Copied from AppSettings.INSTANCE.ignoreNumbers at construction; when false, parseSpeakers
     * keeps every entry regardless of its locale.
     */
    public final boolean filterEnabled;
    /**
     * The default locale's language followed by a decoded suffix, matched by substring against
     * each entry's cleaned locale.
     */
    public final String languageCode;
    /**
     * A decoded prefix followed by the default locale's country, used as a second substring test
     * in the filter.
     */
    public final String countryTag;

    public SpeakerListParser(Context context, String engine) {
        this.unmappedNames = new HashSet();
        this.displayNameCache = new HashMap();
        this.engine = engine;
        String groupLabel = context.getString(R.string.details_group_label);
        this.groupLabel = groupLabel;
        this.voiceLabel = context.getString(R.string.details_voice_label);
        this.styleLabel = context.getString(R.string.details_style_label);
        String str = context.getString(R.string.details_language_label);
        this.languageLabel = str;
        String def = context.getString(R.string.default_voice);
        this.defaultLabel = def;

        boolean filterNumbers = AppSettings.INSTANCE.ignoreNumbers;
        this.filterEnabled = filterNumbers;

        // The locale is read once, so a later change to the device default does not affect a
        // parser that already exists.
        Locale locale = Locale.getDefault();
        String lang = locale.getLanguage();
        languageCode = lang + StringDecoder.decode("", "");
        countryTag = StringDecoder.decode("", "") + locale.getCountry();
    }

    /**
     * Builds an ordered choice map. It starts with a decoded key paired with its value from
     * translationMap, null if absent, then adds each array element in order, mapped to its
     * translation when the key exists (even if that value is null) or to itself otherwise.
     * Duplicates keep their first position and take the last value written. Example: array [a, b]
     * with translationMap {a=A} gives the lead entry, then a→A and b→b, and b is added to
     * unmappedNames.
     */
    public final LinkedHashMap mapNames(JSONArray array, HashMap translationMap) throws JSONException {
        LinkedHashMap mapped = new LinkedHashMap(array.length() + 1);
        mapped.put(StringDecoder.decode("", ""), (String) translationMap.get(StringDecoder.decode("", "")));
        for (int i = 0; i < array.length(); i++) {
            String key = array.getString(i);
            if (translationMap.containsKey(key)) {
                String value = (String) translationMap.get(key);
                mapped.put(key, value);
                continue;
            }
            mapped.put(key, key);
            this.unmappedNames.add(key);
        }
        return mapped;
    }

    // --- Main parsing method ---
    public final ArrayList parseSpeakers(String jsonString) throws JSONException {
        // Throws JSONException when the input is not a JSON array, or when an entry lacks a field
        // read with getString or getJSONObject; option lists guarded by isNull may be missing or
        // null.
        JSONArray jsonArray = new JSONArray(jsonString);

        HashMap groupNames = new HashMap();
        HashMap voiceNames = new HashMap();

        groupNames.put(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
        groupNames.put(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
        groupNames.put(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
        groupNames.put(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
        groupNames.put(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
        groupNames.put(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
        groupNames.put(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
        groupNames.put(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
        groupNames.put(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
        groupNames.put(StringDecoder.decode("", ""), StringDecoder.decode("", ""));

        // When the preferred locale's language differs from the decoded code, each group value is
        // reset to its own key, so the names pass through untranslated.
        boolean isEnglish = StringDecoder.decode("", "").equals(AppUtils.getPreferredLocale().getLanguage());
        if (!isEnglish) {

            for (Object entryObj : groupNames.entrySet()) {
                Map.Entry entry = (Map.Entry) entryObj;
                String key = (String) entry.getKey();
                // Putting an existing key only replaces its value, so the map is not structurally
                // changed and the ongoing iteration does not fail.
                groupNames.put(key, key);
            }
        }

        voiceNames.put(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
        voiceNames.put(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
        voiceNames.put(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
        voiceNames.put(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
        voiceNames.put(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
        voiceNames.put(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
        voiceNames.put(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
        voiceNames.put(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
        voiceNames.put(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
        voiceNames.put(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
        voiceNames.put(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
        voiceNames.put(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
        voiceNames.put(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
        voiceNames.put(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
        voiceNames.put(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
        voiceNames.put(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
        voiceNames.put(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
        voiceNames.put(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
        voiceNames.put(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
        voiceNames.put(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
        voiceNames.put(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
        voiceNames.put(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
        voiceNames.put(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
        voiceNames.put(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
        voiceNames.put(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
        voiceNames.put(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
        voiceNames.put(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
        voiceNames.put(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
        voiceNames.put(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
        voiceNames.put(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
        voiceNames.put(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
        voiceNames.put(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
        voiceNames.put(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
        voiceNames.put(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
        voiceNames.put(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
        voiceNames.put(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
        voiceNames.put(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
        voiceNames.put(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
        voiceNames.put(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
        voiceNames.put(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
        voiceNames.put(StringDecoder.decode("", ""), StringDecoder.decode("", ""));

        // The same locale test is repeated for the voice name table.
        isEnglish = StringDecoder.decode("", "").equals(AppUtils.getPreferredLocale().getLanguage());
        if (!isEnglish) {

            for (Object entryObj : voiceNames.entrySet()) {
                Map.Entry entry = (Map.Entry) entryObj;
                String key = (String) entry.getKey();
                voiceNames.put(key, key);
            }
        }

        // The LinkedHashMap keeps style choices in insertion order; this one table is shared by
        // every speaker that has voices and is never reset for locale.
        Map styleNames = new LinkedHashMap();
        styleNames.put(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
        styleNames.put(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
        styleNames.put(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
        styleNames.put(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
        styleNames.put(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
        styleNames.put(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
        styleNames.put(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
        styleNames.put(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
        styleNames.put(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
        styleNames.put(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
        styleNames.put(StringDecoder.decode("", ""), StringDecoder.decode("", ""));

        // Compiled once and used to strip every match from each entry's locale before the filter
        // test.
        Pattern pattern = Pattern.compile(StringDecoder.decode("", ""));
        ArrayList<Speaker> list = new ArrayList<>(jsonArray.length());

        StringBuilder extendUJson;
        String params;

        for (int index = 0; index < jsonArray.length(); index++) {
            JSONObject obj = jsonArray.getJSONObject(index);

            String code = obj.getString(StringDecoder.decode("", ""));
            String rawName = obj.getString(StringDecoder.decode("", ""));

            // The flag later stored in gender is 0 when this field equals the decoded value and 1
            // otherwise.
            boolean isFree = StringDecoder.decode("", "").equals(obj.getString(StringDecoder.decode("", "")));
            short isPremium = (short) (isFree ? 0 : 1);

            String description = obj.getString(StringDecoder.decode("", ""));
            // Keeps the text after the first '(' up to, but not including, the final character.
            // With no '(' indexOf gives -1, so the slice starts at 0 and only the last character
            // is dropped. Example: "X (abc)" becomes "abc".
            description = description.substring(description.indexOf('(') + 1, description.length() - 1);
            description = description.replace(StringDecoder.decode("", ""), "");

            String locale = obj.getString(StringDecoder.decode("", ""));
            locale = pattern.matcher(locale).replaceAll("");

            // With the filter on, an entry is kept only if its cleaned locale contains
            // languageCode, countryTag or a further decoded token; entries that are skipped
            // produce no Speaker.
            if (!this.filterEnabled || locale.contains(this.languageCode) || locale.contains(this.countryTag) || locale.contains(StringDecoder.decode("", ""))) {
                // displayName starts from an entry field and gains one decoded fragment per
                // section, which fragment depending on whether the section is present. extendUJson
                // starts with a decoded prefix and collects each present section's JSON followed
                // by a separator.
                StringBuilder displayName = new StringBuilder(obj.getString(StringDecoder.decode("", "")));
                HashMap localNameMap = groupNames;
                extendUJson = new StringBuilder(StringDecoder.decode("", ""));
                // A null or missing group list adds only a display fragment, with no UI section.
                if (obj.isNull(StringDecoder.decode("", ""))) {
                    displayName.append(StringDecoder.decode("", ""));
                } else {
                    params = StringDecoder.decode("", "");
                    JSONArray groups = obj.getJSONArray(StringDecoder.decode("", ""));
                    ExtendUI groupUI = ExtendUI.create(params, this.groupLabel, mapNames(groups, localNameMap));
                    extendUJson.append(groupUI.toJsonString()).append(StringDecoder.decode("", ""));
                    displayName.append(StringDecoder.decode("", ""));
                }

                localNameMap = voiceNames;

                if (obj.isNull(StringDecoder.decode("", ""))) {
                    displayName.append(StringDecoder.decode("", ""));
                } else {
                    params = StringDecoder.decode("", "");
                    JSONArray voices = obj.getJSONArray(StringDecoder.decode("", ""));
                    ExtendUI voiceUI = ExtendUI.create(params, this.voiceLabel, mapNames(voices, localNameMap));
                    extendUJson.append(voiceUI.toJsonString()).append(StringDecoder.decode("", ""));
                    // A style section is emitted only alongside a voice list, and it always
                    // carries the fixed styleNames choices plus an extra decoded argument.
                    ExtendUI styleUI = ExtendUI.create(StringDecoder.decode("", ""), this.styleLabel, StringDecoder.decode("", ""), styleNames);
                    extendUJson.append(styleUI.toJsonString()).append(StringDecoder.decode("", ""));
                    displayName.append(StringDecoder.decode("", ""));
                }

                if (!obj.isNull(StringDecoder.decode("", ""))) {
                    params = StringDecoder.decode("", "");
                    JSONArray langs = obj.getJSONArray(StringDecoder.decode("", ""));
                    Map localeMap = new LinkedHashMap(langs.length() + 1);
                    // The leading entry labels the default option with the resource string, ahead
                    // of the entry's own languages.
                    localeMap.put("", this.defaultLabel);

                    for (int li = 0; li < langs.length(); li++) {
                        String lang = langs.getString(li);
                        String displayNameStr = (String) this.displayNameCache.get(lang);
                        // A cache hit skips building a Locale.
                        if (displayNameStr == null) {
                            Locale loc = null;
                            try {
                                // The tag is split on a decoded separator: one part gives a
                                // language-only Locale, two add a country, and three or more add a
                                // variant and ignore the rest. An empty split leaves loc null.
                                String[] parts = lang.split(StringDecoder.decode("", ""));
                                if (parts.length > 0) {
                                    if (parts.length == 1) {
                                        loc = new Locale(parts[0]);
                                    } else if (parts.length == 2) {
                                        loc = new Locale(parts[0], parts[1]);
                                    } else {
                                        loc = new Locale(parts[0], parts[1], parts[2]);
                                    }
                                }
                            } catch (Exception ex) {
                                // Any failure while building the Locale is logged, and the raw tag
                                // is used as the display name instead.
                                AppUtils.logException("", StringDecoder.decode("", ""), ex);
                                loc = null;
                            }
                            if (loc == null) {
                                displayNameStr = lang;
                            } else {
                                // getDisplayName(loc) renders the name in the locale's own
                                // language, and only this successful result is cached.
                                displayNameStr = loc.getDisplayName(loc);
                                this.displayNameCache.put(lang, displayNameStr);
                            }
                        }
                        localeMap.put(lang, displayNameStr);
                    }

                    ExtendUI langUI = ExtendUI.create(params, this.languageLabel, localeMap);
                    extendUJson.append(langUI.toJsonString()).append(StringDecoder.decode("", ""));
                    displayName.append(StringDecoder.decode("", ""));
                }

                // Blank out the trailing separator left after the last entry
                if (extendUJson.length() > 2 && extendUJson.charAt(extendUJson.length() - 2) == ',') {
                    extendUJson.setCharAt(extendUJson.length() - 2, ' ');
                }

                extendUJson.append(StringDecoder.decode("", ""));

                String finalName = displayName.toString();
                // A builder shorter than five characters is stored as null rather than as a
                // string.
                String extendUI = extendUJson.length() < 5 ? null : extendUJson.toString();
                Pair pair = new Pair(finalName, extendUI);

                // Every speaker gets the same fixed type, speed, volume and a sample rate of
                // 24000; param holds the display string and extendUI holds the assembled JSON or
                // null.
                Speaker speaker = new Speaker(this.engine);
                speaker.type = 1;
                speaker.speed = 1.0F;
                speaker.volume = 2.0F;
                speaker.sampleRate = 24000;
                speaker.code = code;
                speaker.name = rawName;
                speaker.gender = isPremium;
                speaker.desc = description;
                speaker.param = (String) pair.first;
                speaker.extendUI = (String) pair.second;
                speaker.locale = locale;

                list.add(speaker);
                StringDecoder.decode("", "");
                speaker.toString();
            }
        }

        if (!this.unmappedNames.isEmpty()) {
            StringDecoder.decode("", "");
            Objects.toString(this.unmappedNames);
        }

        // The list holds the kept entries in input order.
        return list;
    }
}
