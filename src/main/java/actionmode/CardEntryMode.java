package actionmode;

import android.view.MenuInflater;
import android.view.View;

import menus.MenuBuilder;

/**
 * Contextual action mode: the title, subtitle, custom view and menu shown in the action bar while
 * the mode lasts (see ActionModeWrapper).
 */
public abstract class CardEntryMode {
    /** Set by setTitleOptionalHint: the title may be dropped when space is short. */
    public boolean titleOptionalHint;

    public CardEntryMode() {
    }

    public abstract void finish();

    public abstract View getCustomView();

    public abstract MenuBuilder getMenu();

    public abstract MenuInflater getMenuInflater();

    public abstract CharSequence getSubtitle();

    public abstract CharSequence getTitle();

    public abstract void invalidate();

    /**
     * Returns false whatever the stored hint says. Subclasses that can drop the title override
     * this.
     */
    public boolean isTitleOptional() {
        return false;
    }

    public abstract void setCustomView(View view);

    public abstract void setSubtitle(int resId);

    public abstract void setSubtitle(CharSequence subtitle);

    public abstract void setTitle(int resId);

    public abstract void setTitle(CharSequence title);

    /**
     * The hint is only stored here. FrameworkActionMode reads the field back in
     * getTitleOptionalHint.
     */
    public void setTitleOptionalHint(boolean optional) {
        this.titleOptionalHint = optional;
    }
}
