/*
 * Radio button that takes an optional tint from its styled attributes. When a boolean attribute
 * asks for theme colors and no tint is set, it builds a four-state tint on attach and caches it.
 * The constructor wraps the context with a theme overlay before reading attributes, so they
 * resolve against that style.
 */
package widget.tint;

import net.gartelix.mobilemerchantandroid.R;
import styling.ThemeAttributes;

import widget.ButtonTint;

import app.styleable.StyleableIds;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRadioButton;

import util.DialogUtils;

public final class TintableRadioButton extends AppCompatRadioButton {
    /**
     * Rows pair with tintList entries by index: enabled+checked, enabled+unchecked,
     * disabled+checked, disabled+unchecked. A negated attribute means the state must be absent,
     * and ColorStateList uses the first row that matches.
     */
    public static final int[][] STATE_COLORS = {{android.R.attr.state_enabled, android.R.attr.state_checked},
            {android.R.attr.state_enabled, -android.R.attr.state_checked},
            {-android.R.attr.state_enabled, android.R.attr.state_checked},
            {-android.R.attr.state_enabled, -android.R.attr.state_checked}};
    public ColorStateList tintList;
    public boolean useMaterialThemeColors;

    public TintableRadioButton(Context context, AttributeSet attrSet) {
        super(theme.ThemeWrapperCreator.wrap(context, attrSet, 2130969439, R.style.TintableRadioButton), attrSet, 0);

        Context context1 = this.getContext();

        TypedArray attributes = ThemeAttributes.obtain(context1, attrSet, StyleableIds.radioButtonAttrs, 2130969439, R.style.TintableRadioButton);
        if (attributes.hasValue(0)) {
            ButtonTint.setTintList(this, DialogUtils.getColorStateList(context1, attributes, 0));
        }

        this.useMaterialThemeColors = attributes.getBoolean(1, false);
        // Returns the TypedArray to the framework for reuse; it must not be read after this.
        attributes.recycle();
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A tint already set, such as one from attribute index 0 in the constructor, wins; the
        // built list is cached in tintList and reused on later attaches.
        if (this.useMaterialThemeColors && ButtonTint.getTintList(this) == null) {
            this.useMaterialThemeColors = true;
            if (this.tintList == null) {
                int[] colors = new int[4];
                int checkedColor = DialogUtils.getThemeColor(this, 2130968799);
                int uncheckedColor = DialogUtils.getThemeColor(this, 2130968818);
                int surfaceColor = DialogUtils.getThemeColor(this, 2130968840);
                // Each entry is layerColor over the surface color with factor 1.0 for checked,
                // 0.54 for enabled unchecked and 0.38 for both disabled states, which both use the
                // unchecked theme color.
                colors[0] = DialogUtils.layerColor(1.0F, surfaceColor, checkedColor);
                colors[1] = DialogUtils.layerColor(0.54F, surfaceColor, uncheckedColor);
                colors[2] = DialogUtils.layerColor(0.38F, surfaceColor, uncheckedColor);
                colors[3] = DialogUtils.layerColor(0.38F, surfaceColor, uncheckedColor);

                this.tintList = new ColorStateList(STATE_COLORS, colors);
            }

            ButtonTint.setTintList(this, this.tintList);
        }
    }
}
