package org.fenvobex.multitts.ui.common;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/* One extra input of a speaker: the parameter key, its label, its value and the values to pick from. Speakers keep a JSON array of them. */
public class ExtendUI {
    public String key;
    public String name;
    public String value;
    public Map<String, String> candidate;

    public ExtendUI() {
    }

    public static ExtendUI create(String key, String name, Map<String, String> candidate) {
        return create(key, name, candidate == null || candidate.isEmpty() ? "" : candidate.keySet().iterator().next(), candidate);
    }

    public static ExtendUI create(String key, String name, String value, Map<String, String> candidate) {
        ExtendUI ui = new ExtendUI();
        ui.key = key;
        ui.name = name;
        ui.value = value;
        ui.candidate = candidate;
        return ui;
    }

    public String toJsonString() {
        return new Gson().toJson(this);
    }

    public String toJsonArrayString() {
        return new Gson().toJson(Collections.singletonList(this));
    }

    /* Maps each key of the speaker's extra inputs to its value. */
    public static Map<String, String> parseExtendParams(String extendUI) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        if (TextUtils.isEmpty(extendUI)) {
            return params;
        }
        try {
            List<ExtendUI> list = new Gson().fromJson(extendUI, new TypeToken<List<ExtendUI>>() {}.getType());
            if (list != null) {
                for (ExtendUI ui : list) {
                    if (ui != null && ui.key != null) {
                        params.put(ui.key, ui.value);
                    }
                }
            }
        } catch (JsonSyntaxException e) {
            return params;
        }
        return params;
    }

    /* A value that names one of the extra inputs stands for that input's value. */
    public static String getRefValue(String extendUI, String value) {
        Map<String, String> params = parseExtendParams(extendUI);
        return params.containsKey(value) ? params.get(value) : value;
    }
}
