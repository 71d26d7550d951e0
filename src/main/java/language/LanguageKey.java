package language;

/** A language code, the label that the classifier gives to a text. */
public final class LanguageKey {
    public final String code;

    private LanguageKey(String code) {
        this.code = code;
    }

    public static LanguageKey fromCode(String code) {
        return new LanguageKey(code);
    }

    @Override
    public String toString() {
        return code;
    }
}
