// Stand-in for AndroidX SearchView: a search icon, a query field and a close button; typing passes the query text to the query listener, the IME search action submits it, and the close button clears it and tells the close listener.
package androidx.appcompat.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SearchView extends LinearLayout {
    /** Query text listener. */
    public l.X0_2 L;
    /** Close listener. */
    public l.W0_2 M;
    /** Search-click listener (the icon was tapped to open the field). */
    public View.OnClickListener N;
    /** Query hint. */
    public CharSequence Q;
    /** Maximum width in pixels (0: none). */
    public int S;
    /** The query field. */
    public final SearchAutoComplete u;
    public final ImageView searchIcon;
    public final ImageView closeButton;
    public boolean iconified = true;

    public SearchView(Context context) {
        this(context, null);
    }

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        searchIcon = new ImageView(context);
        searchIcon.setId(id(context, "search_mag_icon"));
        searchIcon.setImageResource(android.R.drawable.ic_menu_search);
        addView(searchIcon, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        u = new SearchAutoComplete(context);
        u.setId(id(context, "search_src_text"));
        u.setSingleLine(true);
        u.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        addView(u, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        closeButton = new ImageView(context);
        closeButton.setId(id(context, "search_close_btn"));
        closeButton.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        addView(closeButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        u.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (L != null) {
                    L.m(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        u.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Empty text is submitted here too; AndroidX SearchView submits only a query with
                // non-blank text.
                if (L != null && u.getText() != null) {
                    L.p(u.getText().toString());
                }
                return true;
            }
        });
        searchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                r(false);
                if (N != null) {
                    N.onClick(SearchView.this);
                }
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (u.getText().length() > 0) {
                    u.setText("");
                    u.requestFocus();
                    u.a(true);
                } else {
                    if (M != null) {
                        M.a();
                    }
                    r(true);
                }
            }
        });
        f();
    }

    private static int id(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "id", context.getPackageName());
        return id != 0 ? id : View.generateViewId();
    }

    /** setIconified: collapsed to the icon, or open with the query field. */
    public void r(boolean iconify) {
        iconified = iconify;
        if (iconify) {
            u.setText("");
            u.clearFocus();
            u.a(false);
        }
        f();
    }

    /** Shows the query hint on the field. */
    public void q() {
        u.setHint(Q);
    }

    /** Shows the views that fit the iconified state. */
    public void f() {
        u.setVisibility(iconified ? GONE : VISIBLE);
        closeButton.setVisibility(iconified ? GONE : VISIBLE);
        searchIcon.setVisibility(VISIBLE);
    }

    public CharSequence getQuery() {
        return u.getText();
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // An exact width is left as given here, whereas AndroidX SearchView also caps it at the
        // maximum and then measures at exactly that width, not at most.
        if (S > 0 && MeasureSpec.getMode(widthSpec) != MeasureSpec.EXACTLY) {
            int size = MeasureSpec.getSize(widthSpec);
            int mode = MeasureSpec.getMode(widthSpec);
            widthSpec = MeasureSpec.makeMeasureSpec(mode == MeasureSpec.UNSPECIFIED ? S : Math.min(S, size), MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthSpec, heightSpec);
    }

    /** The query field of a SearchView. */
    public static class SearchAutoComplete extends AutoCompleteTextView {
        public SearchAutoComplete(Context context) {
            super(context);
        }

        public SearchAutoComplete(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        /** Shows or hides the soft keyboard for this field. */
        public void a(boolean visible) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm == null) {
                return;
            }
            if (visible) {
                imm.showSoftInput(this, 0);
            } else {
                imm.hideSoftInputFromWindow(getWindowToken(), 0);
            }
        }
    }
}
