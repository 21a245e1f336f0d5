/*
 * Backs a CardEntryMode with an ActionBarContextView and an ActionModeCallback. Title, subtitle,
 * the title-optional flag and the custom view are read from or written to the view, while
 * lifecycle events go to the callback. As a MenuCallback it routes selected items to
 * onActionItemClicked2. When the menu mode changes, it re-runs prepare before showing the overflow
 * menu. finish fires the destroy hook once, guarded by the finished flag.
 */
package actionmode;

import android.content.Context;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.ActionBarContextView;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

import menus.MenuBuilder;
import menus.MenuCallback;
import core.ViewTagRegistry;
import widgets.OverflowPresenter;

public final class ActionModeWrapper extends CardEntryMode implements MenuCallback {
    public ActionBarContextView actionBarView;
    /**
     * Becomes true on the first finish call, so onDestroyActionMode2 runs at most once per
     * wrapper.
     */
    public boolean finished;
    public MenuBuilder menu;
    public Context context;
    public ActionModeCallback callback;
    /**
     * Weak, so holding the wrapper does not keep the custom view alive; getCustomView returns null
     * when none was set or the view has been collected.
     */
    public WeakReference weakView;

    @Override
    public final void finish() {
        if (this.finished) {
            return;
        }
        this.finished = true;
        this.callback.onDestroyActionMode2(this);
    }

    @Override
    public final View getCustomView() {
        Reference reference = this.weakView;
        return reference != null ? (View) reference.get() : null;
    }

    @Override
    public final MenuBuilder getMenu() {
        return this.menu;
    }

    @Override
    public final MenuInflater getMenuInflater() {
        // Built anew on each call from the context view's own context, not from the context field.
        return new ActionMenuInflater(this.actionBarView.getContext());
    }

    @Override
    public final CharSequence getSubtitle() {
        return this.actionBarView.o;
    }

    @Override
    public final CharSequence getTitle() {
        return this.actionBarView.n;
    }

    @Override
    public final void invalidate() {
        // Reruns the callback's prepare step on the same menu; its boolean result is ignored.
        this.callback.onPrepareActionMode2(this, this.menu);
    }

    @Override
    public final boolean isTitleOptional() {
        return this.actionBarView.x;
    }

    @Override
    public final void setCustomView(View view) {
        this.actionBarView.h(view);
        this.weakView = view != null ? new WeakReference(view) : null;
    }

    @Override
    public final void setSubtitle(int i) {
        setSubtitle(this.context.getString(i));
    }

    @Override
    public final void setSubtitle(CharSequence charSequence) {
        ActionBarContextView actionBarContextView = this.actionBarView;
        actionBarContextView.o = charSequence;
        actionBarContextView.d();
    }

    @Override
    public final void setTitle(int i) {
        setTitle(this.context.getString(i));
    }

    @Override
    public final void setTitle(CharSequence charSequence) {
        ActionBarContextView actionBarContextView = this.actionBarView;
        actionBarContextView.n = charSequence;
        actionBarContextView.d();
        ViewTagRegistry.setPaneTitle(actionBarContextView, charSequence);
    }

    @Override
    public final void setTitleOptionalHint(boolean optional) {
        this.titleOptionalHint = optional;
        ActionBarContextView actionBarContextView = this.actionBarView;
        // Layout is requested only when the flag changes; x is written after the comparison, so
        // the comparison sees the old value.
        if (optional != actionBarContextView.x) {
            actionBarContextView.requestLayout();
        }
        actionBarContextView.x = optional;
    }

    @Override
    public final boolean onMenuItemSelected(MenuBuilder menuBuilder, MenuItem menuItem) {
        return this.callback.onActionItemClicked2(this, menuItem);
    }

    @Override
    public final void onMenuModeChange(MenuBuilder menuBuilder) {
        invalidate();
        OverflowPresenter presenter = this.actionBarView.i;
        if (presenter != null) {
            presenter.showOverflowMenu();
        }
    }


}
