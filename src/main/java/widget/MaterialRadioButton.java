package widget;

import androidx.core.widget.CompoundButtonCompat;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRadioButton;

import com.google.android.material.color.MaterialColors;
import org.fenvobex.multitts.R;

/**
 * A class that wraps the {@link AppCompatRadioButton} widget so that the radio button
 * can use material theme colors.
 */
public final class MaterialRadioButton extends AppCompatRadioButton {
    
    /**
     * The tint list for the radio button.
     * This list defines the colors for different states of the radio button.
     */
    public ColorStateList ColorStateList;
    
    /** Flag indicating whether to use material theme colors for the radio button. */
    public boolean isUseMaterialThemeColors;
    
    /** Constant array representing the enabled/checked states of the radio button. */
    public static final int[][] STATE_ENABLED_DISABLED = new int[][] {
            new int[] {android.R.attr.state_enabled, android.R.attr.state_checked},
            new int[] {android.R.attr.state_enabled, -android.R.attr.state_checked},
            new int[] {-android.R.attr.state_enabled, android.R.attr.state_checked},
            new int[] {-android.R.attr.state_enabled, -android.R.attr.state_checked},
    };
    
    /**
     * Gets the material theme tint list for the radio button.
     * The tint list is built from the theme colors on first use and cached.
     *
     * @return The material theme tint list.
     */
    private ColorStateList getMaterialThemeColorsTintList() {
        if (ColorStateList == null) {
            int[] colorChecked = new int[STATE_ENABLED_DISABLED.length];
            int colorsEnabledDisabled =
                    MaterialColors.getColor(this, R.attr.colorControlActivated);
            int colorsActiveInactive = MaterialColors.getColor(this, R.attr.colorOnSurface);
            int colors = MaterialColors.getColor(this, R.attr.colorSurface);

            // Enabled Checked
            colorChecked[0] = MaterialColors.layer(colors, colorsEnabledDisabled, 1f);
            // Enabled Unchecked
            colorChecked[1] = MaterialColors.layer(colors, colorsActiveInactive, .54f);
            // Disabled Checked
            colorChecked[2] = MaterialColors.layer(colors, colorsActiveInactive, .38f);
            // Disabled Unchecked
            colorChecked[3] = MaterialColors.layer(colors, colorsActiveInactive, .38f);

            ColorStateList = new ColorStateList(STATE_ENABLED_DISABLED, colorChecked);
        }
        return ColorStateList;
    }
    
    /**
     * Called when the view is attached to a window.
     * Applies the material theme colors if they are enabled and no button tint is set.
     */
    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (isUseMaterialThemeColors && CompoundButtonCompat.getButtonTintList(this) == null) {
            setUseMaterialThemeColors(true);
        }
    }
    
    /**
     * Sets whether to use material theme colors for the radio button.
     * This method sets the material theme tint list on the radio button, or clears the tint list.
     *
     * @param useMaterialThemeColors A boolean indicating whether to use material theme colors.
     */
    public void setUseMaterialThemeColors(boolean useMaterialThemeColors) {
        isUseMaterialThemeColors = useMaterialThemeColors;
        if (useMaterialThemeColors) {
            CompoundButtonCompat.setButtonTintList(this, getMaterialThemeColorsTintList());
        } else {
            CompoundButtonCompat.setButtonTintList(this, null);
        }
    }
    
    /**
     * Constructor for MaterialRadioButton.
     * This constructor initializes the radio button with the specified context, attribute set, and default style.
     *
     * @param context The context in which the radio button is created.
     * @param attrs   The attribute set from which to retrieve style attributes.
     * @param defStyleAttr The default style attribute for the radio button.
     */
    public MaterialRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
