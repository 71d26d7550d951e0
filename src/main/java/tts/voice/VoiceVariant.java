/*
 * Parses a voice variant name together with an age. "male" and "female" become gender codes 1 and
 * 2 with no variant name, and any other name is kept with gender 0. equals compares gender, age
 * and name, and toString rebuilds the name with a "-young" or "-old" suffix for ages 12 and 60.
 */
package tts.voice;

import text.MessageBuilder;

import java.util.regex.Pattern;

public final class VoiceVariant {
    public static final Pattern DASH_PATTERN = Pattern.compile("-");
    public final int age;
    public final int gender;
    public final String variant;

    public VoiceVariant(String variantName, int age) {
        // variantName must be non-null, since equals is called on it.
        if (variantName.equals("male")) {
            this.gender = 1;
            this.variant = null;
        } else if (variantName.equals("female")) {
            this.gender = 2;
            this.variant = null;
        } else {
            this.gender = 0;
            this.variant = variantName;
        }
        this.age = age;
    }

    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof VoiceVariant other)) return false;
        int age = this.age;
        int gender = this.gender;
        // Two variants match only if both names are null or both names are equal; one null and one
        // set never match.
        if (this.variant != null && other.variant != null) return other.variant.equals(this.variant) && other.gender == gender && other.age == age;
        return other.variant == null && this.variant == null && other.gender == gender && other.age == age;
    }

    @Override
    public final String toString() {
        String base = this.gender == 1 ? "male" : this.gender == 2 ? "female" : this.variant;
        // For example, ("female", 60) prints female-old; any age other than 12 or 60 gets no
        // suffix.
        if (this.age == 12) return MessageBuilder.concat(base, "-young");
        if (this.age == 60) return MessageBuilder.concat(base, "-old");
        return base;
    }
}
