/*
 * Collects language profiles and turns them into a Classifier: build gives each profile an index,
 * converts its n-gram counts to frequencies and stores them in one shared row per n-gram, and
 * threshold becomes the classifier's minimum probability.
 */
package detection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import language.LanguageKey;
import text.Dispatcher;
import transliteration.Transliterator;

public final class ClassifierBuilder {
    public final Dispatcher dispatcher;
    public double threshold;
    private final List<Transliterator.Profile> profiles = new ArrayList<>();

    public ClassifierBuilder(Dispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    /**
     * The list is raw; its elements must be Transliterator.Profile, or build fails when it reads
     * them.
     */
    public ClassifierBuilder withConfigs(List configs) {
        profiles.addAll(configs);
        return this;
    }

    /** Turns each n-gram count of each profile into its frequency among that profile's n-grams of the same length. */
    public Classifier build() {
        List<LanguageKey> labels = new ArrayList<>();
        Map<String, double[]> probabilities = new HashMap<>();
        for (int i = 0; i < profiles.size(); i++) {
            Transliterator.Profile profile = profiles.get(i);
            labels.add(profile.label);
            for (Map.Entry<String, Integer> entry : profile.freq.entrySet()) {
                String gram = entry.getKey();
                // The divisor is the profile's count of n-grams of this length, kept at index
                // length - 1: a two-letter gram with count 30 and n_words[1] of 1000 gets 0.03.
                int total = profile.n_words[gram.length() - 1];
                if (total == 0) {
                    // Skipped so that a length with no counted n-grams never divides by zero.
                    continue;
                }
                double[] row = probabilities.get(gram);
                if (row == null) {
                    // New rows hold one slot per profile; languages that lack the n-gram stay at
                    // 0.
                    row = new double[profiles.size()];
                    probabilities.put(gram, row);
                }
                row[i] = entry.getValue() / (double) total;
            }
        }
        return new Classifier(dispatcher, new Classifier.LabelIndex(labels, probabilities), threshold);
    }
}
