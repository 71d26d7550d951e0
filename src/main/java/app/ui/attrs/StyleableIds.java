/*
 * Holds five fixed arrays of attribute resource ids, mixing platform android.R.attr and app R.attr
 * entries, filled once in the static initializer. Any code that reads these arrays by position
 * depends on the order written here.
 */
package app.ui.attrs;

import org.fenvobex.multitts.R;

public abstract class StyleableIds {
    public static final int[] attrsColor;
    public static final int[] attrsDivider;
    public static final int[] attrsGeneral;
    public static final int[] attrsLayout;
    public static final int[] attrsText;

    static {
        // android.R.attr.id appears both here and in attrsLayout.
        attrsGeneral = new int[]{android.R.attr.id, R.attr.dialogLayout, R.attr.entries, R.attr.expanded, R.attr.layout, R.attr.persistent, R.attr.placeholderText, R.attr.placeholderTextAppearance, R.attr.placeholderTextColor, R.attr.positiveButtonText, R.attr.recyclerViewStyle};
        attrsText = new int[]{android.R.attr.name, android.R.attr.defaultValue, R.attr.autoCompleteTextViewStyle, R.attr.negativeButtonText};
        attrsColor = new int[]{android.R.attr.autoVerify, R.attr.actionBarDivider, R.attr.maxWidth, R.attr.trackTint};
        attrsDivider = new int[]{R.attr.startIconDrawable};
        attrsLayout = new int[]{android.R.attr.label, android.R.attr.id, R.attr.searchIcon};
    }
}
