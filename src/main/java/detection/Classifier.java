/*
 * Scores text against language profiles: newScores gives every language an equal start, update
 * multiplies each score by the smoothed frequency of one n-gram in that language, and rank turns
 * the scores into candidates ordered by score. Column i of each frequency row in LabelIndex
 * belongs to label i, which is how scores line up with languages.
 */
package detection;

import app.classify.Candidate;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import language.LanguageKey;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import text.Dispatcher;

/** Naive Bayes language classifier over the n-gram frequencies of the language profiles. */
public final class Classifier {
    public static final Logger logger = LoggerFactory.getLogger(Classifier.class);
    private static final double BASE_FREQUENCY = 10000;

    public final Dispatcher dispatcher;
    public final LabelIndex labelIndex;
    public final double minProbability;
    public final double alpha = 0.5;
    public final int maxExactLength = 50;
    public final Supplier<Long> seedSupplier = System::nanoTime;

    public Classifier(Dispatcher dispatcher, LabelIndex labelIndex, double minProbability) {
        this.dispatcher = dispatcher;
        this.labelIndex = labelIndex;
        this.minProbability = minProbability;
    }

    public double[] newScores() {
        double[] scores = new double[labelIndex.labels.size()];
        // Uniform prior: with four labels each score starts at 0.25.
        Arrays.fill(scores, 1.0 / scores.length);
        return scores;
    }

    /** Multiplies each language's score by the smoothed frequency of the n-gram, count times. */
    public void update(double[] scores, String gram, int count, double alpha) {
        double[] frequencies = labelIndex.probabilities.get(gram);
        // An n-gram absent from all profiles leaves every score unchanged.
        if (frequencies == null) {
            return;
        }
        // Adding alpha/10000 keeps a language that never saw the n-gram from dropping to zero:
        // with alpha 0.5 the floor is 0.00005, and a frequency of 0.01 seen twice multiplies the
        // score by 0.01005 squared.
        double weight = alpha / BASE_FREQUENCY;
        for (int i = 0; i < scores.length; i++) {
            scores[i] *= Math.pow(weight + frequencies[i], count);
        }
    }

    /** The languages with a score above zero, the most probable first. */
    public List<Candidate> rank(double[] scores) {
        List<Candidate> ranked = new ArrayList<>();
        for (int i = 0; i < scores.length; i++) {
            // Scores that reached zero are left out; the rest keep their raw values and are not
            // normalized to sum to one.
            if (scores[i] > 0) {
                ranked.add(new Candidate(labelIndex.labels.get(i), scores[i]));
            }
        }
        ranked.sort((a, b) -> Double.compare(b.probability, a.probability));
        return ranked;
    }

    public static final class LabelIndex {
        public final List<LanguageKey> labels;
        public final Map<String, double[]> probabilities;

        public LabelIndex(List<LanguageKey> labels, Map<String, double[]> probabilities) {
            this.labels = labels;
            this.probabilities = probabilities;
        }
    }
}
