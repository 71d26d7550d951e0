package text;

import app.ngram.NgramValidator;

import java.util.List;

/** The n-gram orders of a language model and the validator its n-grams must pass. */
public final class Dispatcher {
    public final List<Integer> orders;
    public final NgramValidator validator;
    public final char padding;

    public Dispatcher(List<Integer> orders, NgramValidator validator, Character padding) {
        this.orders = orders;
        this.validator = validator;
        this.padding = padding;
    }
}
