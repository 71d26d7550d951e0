package app.ui.attrs;

public abstract class StyleableIds {
    public static final int[] attrsColor;
    public static final int[] attrsDivider;
    public static final int[] attrsGeneral;
    public static final int[] attrsLayout;
    public static final int[] attrsText;

    static {
        attrsGeneral = new int[]{16842960, 2130968974, 2130969040, 2130969053, 2130969256, 2130969543, 2130969544, 2130969545, 2130969546, 2130969547, 2130969593};
        attrsText = new int[]{16842755, 16843245, 2130968641, 2130969496};
        attrsColor = new int[]{16844014, 2130968578, 2130969423, 2130969911};
        attrsDivider = new int[]{2130969679};
        attrsLayout = new int[]{16842753, 16842960, 2130969599};
    }
}
