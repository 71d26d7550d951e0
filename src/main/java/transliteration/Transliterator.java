/*
 * Loads a language's n-gram profile from a classpath resource whose name is the key after the
 * languages folder, parses its UTF-8 JSON with Gson into a Profile, then sets the profile's label
 * to that key.
 */
package transliteration;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import language.LanguageKey;

/** Reads the n-gram profile of a language: the JSON resource languages/CODE ({"name", "freq", "n_words"}). */
public final class Transliterator {
    public static final Transliterator INSTANCE = new Transliterator();

    private Transliterator() {
    }

    public static Profile configFor(LanguageKey key) throws IOException {
        String path = "languages/" + key;
        try (InputStream in = Transliterator.class.getClassLoader().getResourceAsStream(path)) {
            // getResourceAsStream gives null for a missing resource, so that case becomes an
            // IOException naming the path.
            if (in == null) {
                throw new IOException("No language profile " + path);
            }
            Profile profile = new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Profile.class);
            // label is transient, so Gson neither fills nor writes it; it is set only here, after
            // parsing.
            profile.label = key;
            return profile;
        }
    }

    public static final class Profile {
        public transient LanguageKey label;
        public Map<String, Integer> freq;
        public int[] n_words;
    }
}
