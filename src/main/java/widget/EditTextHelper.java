/*
 * Holds a kind and flag fixed at construction, plus two untyped mutable fields that stay null
 * until assigned.
 */
package widget;

public final class EditTextHelper {
    public final int kind;
    public final boolean flag;
    public Object configPath;
    public Object speakerFiles;

    public EditTextHelper(int kind, boolean flag) {
        this.kind = kind;
        this.flag = flag;
    }
}
