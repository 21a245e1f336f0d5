package widget;

import android.content.res.ColorStateList;
import android.widget.CompoundButton;

/**
 * Tint of a compound button's button drawable.
 */
public abstract class ButtonTint {
    public static void setTintList(CompoundButton button, ColorStateList tint) {
        // Button tint lists exist only from API level 21 on.
        button.setButtonTintList(tint);
    }

    public static ColorStateList getTintList(CompoundButton button) {
        return button.getButtonTintList();
    }
}
