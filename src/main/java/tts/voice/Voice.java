/*
 * Holds one speech voice's name, identifier, gender, age and locale; all fields are fixed at
 * construction, and toString gives a readable form of them.
 */
package tts.voice;

import java.util.Locale;

public final class Voice {
    public final int age;
    public final int gender;
    public final String identifier;
    public final Locale locale;
    public final String name;

    public Voice(String name, String identifier, int gender, int age, Locale locale) {
        this.name = name;
        this.identifier = identifier;
        this.gender = gender;
        this.age = age;
        this.locale = locale;
    }

    @Override
    public final String toString() {
        // For example: Voice{name='a', identifier='b', gender=2, age=12, locale=en_US}.
        return "Voice{name='" + this.name + "', identifier='" + this.identifier + "', gender=" + this.gender + ", age=" + this.age + ", locale=" + this.locale + '}';
    }
}
