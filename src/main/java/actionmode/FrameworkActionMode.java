package actionmode;

import android.content.Context;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;

import menus.LoadingDialog;

/**
 * A framework ActionMode over one of the app's action modes; calls go to the wrapped mode.
 */
public final class FrameworkActionMode extends ActionMode {
    public final Context context;
    public final CardEntryMode wrapped;

    /**
     * Both arguments are kept as given. A null wrapped mode fails at the first forwarded call.
     */
    public FrameworkActionMode(Context context, CardEntryMode wrapped) {
        this.context = context;
        this.wrapped = wrapped;
    }

    @Override
    public void setTitle(CharSequence title) {
        wrapped.setTitle(title);
    }

    @Override
    public void setTitle(int resId) {
        wrapped.setTitle(resId);
    }

    @Override
    public void setSubtitle(CharSequence subtitle) {
        wrapped.setSubtitle(subtitle);
    }

    @Override
    public void setSubtitle(int resId) {
        wrapped.setSubtitle(resId);
    }

    @Override
    public void setCustomView(View view) {
        wrapped.setCustomView(view);
    }

    @Override
    public void invalidate() {
        wrapped.invalidate();
    }

    @Override
    public void finish() {
        wrapped.finish();
    }

    @Override
    public Menu getMenu() {
        // Each call builds a new LoadingDialog over the wrapped mode's menu, so two calls never
        // return the same object.
        return new LoadingDialog(context, wrapped.getMenu());
    }

    @Override
    public CharSequence getTitle() {
        return wrapped.getTitle();
    }

    @Override
    public CharSequence getSubtitle() {
        return wrapped.getSubtitle();
    }

    @Override
    public View getCustomView() {
        return wrapped.getCustomView();
    }

    @Override
    public MenuInflater getMenuInflater() {
        return wrapped.getMenuInflater();
    }

    @Override
    public boolean getTitleOptionalHint() {
        // Reads the stored field directly, not isTitleOptional, so the two can disagree.
        return wrapped.titleOptionalHint;
    }

    @Override
    public void setTitleOptionalHint(boolean titleOptional) {
        // Goes through the setter so that a subclass override of setTitleOptionalHint still runs.
        wrapped.setTitleOptionalHint(titleOptional);
    }

    @Override
    public boolean isTitleOptional() {
        return wrapped.isTitleOptional();
    }
}
