package text;

import app.ngram.NgramValidator;

import java.util.List;

/** The n-gram orders of a language model, the validator its n-grams must pass and the padding put around a text. */
public final class Dispatcher {
    public final List<Integer> ngramSizes;
    public final NgramValidator validator;
    public final char padding;

    public Dispatcher(List<Integer> ngramSizes, NgramValidator validator, Character padding) {
        this.ngramSizes = ngramSizes;
        this.validator = validator;
        this.padding = padding;
    }

    public CharSequence preprocess(String text) {
        if (text.isEmpty()) {
            return text;
        }
        return padding + text + padding;
    }
}
