package app.classify;

import language.LanguageKey;

/** A language and its probability for a classified text. */
public final class Candidate {
    public final LanguageKey label;
    public final double probability;

    public Candidate(LanguageKey label, double probability) {
        this.label = label;
        this.probability = probability;
    }

    @Override
    public String toString() {
        return label + ":" + probability;
    }
}
