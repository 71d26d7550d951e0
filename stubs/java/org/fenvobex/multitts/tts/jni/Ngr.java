// Stand-in for the app's native name/n-gram library (org.fenvobex.multitts.tts.jni.Ngr): counts the two-character
// Han words of a text file, and guesses a name's gender from its last character (1 male, 2 female, 0 unknown).
package org.fenvobex.multitts.tts.jni;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

public final class Ngr {
    public static final String FEMALE = "娟婷丽芳娜敏静燕艳玲秀英华慧梅琳雪霞颖萍莉婉瑶倩";
    public static final String MALE = "伟刚强军勇杰磊涛斌峰鹏辉超明龙浩宇俊鑫波";

    public static Map<String, Integer> a(String path) {
        Map<String, Integer> counts = new HashMap<>();
        String text;
        try {
            text = new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return counts;
        }
        for (int i = 0; i + 1 < text.length(); i++) {
            char first = text.charAt(i);
            char second = text.charAt(i + 1);
            if (Character.UnicodeScript.of(first) == Character.UnicodeScript.HAN
                    && Character.UnicodeScript.of(second) == Character.UnicodeScript.HAN) {
                counts.merge(text.substring(i, i + 2), 1, Integer::sum);
            }
        }
        counts.values().removeIf(count -> count < 2);
        return counts;
    }

    public int b(String name) {
        if (name == null || name.isEmpty()) {
            return 0;
        }
        char last = name.charAt(name.length() - 1);
        if (FEMALE.indexOf(last) >= 0) {
            return 2;
        }
        return MALE.indexOf(last) >= 0 ? 1 : 0;
    }
}
