package net.gartelix.mobilemerchantandroid;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import android.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.N_2;
import androidx.viewpager.widget.ViewPager;

import app.activity.PageChangeListener;
import app.activity.ReaderBaseActivity;
import app.activity.TutorialDialogClickListener;
import app.cart.SessionState;
import net.gartelix.mobilemerchantandroid.sku.MainActivity;

/**
 * The walk-through pages shown after the first login and from the menus. Opened from a menu
 * (KEY_INTENT_EXTRA_TUTORIAL_SOURCE "MainActivity") it just closes; after login it records that
 * the tutorial was seen and continues to the main screen.
 */
public class TutorialActivity extends ReaderBaseActivity implements View.OnClickListener {

    /** the page count; PageChangeListener treats page 13 as the last one */
    public static final int PAGE_COUNT = 14;

    public ViewPager viewPager;
    public Button skipButton;
    public LinearLayout dotsLayout;
    /**
     * One dot per page, built in onCreate. It is null until then, which updateDots allows for.
     */
    public TextView[] dots;
    public int currentPage = 0;
    public String source;

    /**
     * Highlights the dot of the shown page.
     */
    public final void updateDots(int position) {
        // Covers calls that arrive before onCreate has built the dots.
        if (dots == null) {
            return;
        }
        // A position outside 0..13 leaves every dot grey.
        for (int i = 0; i < dots.length; i++) {
            dots[i].setTextColor(i == position ? Color.WHITE : Color.GRAY);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutorial);
        // Null when the extra is absent, which closeTutorial treats as the after-login path.
        source = getIntent().getStringExtra("KEY_INTENT_EXTRA_TUTORIAL_SOURCE");

        viewPager = findViewById(R.id.tutorialPager);
        viewPager.v(new TutorialPagerAdapter(u.b()));
        viewPager.b(new PageChangeListener(this, 2));

        skipButton = findViewById(R.id.skipButton);
        skipButton.setTypeface(SessionState.getInstance().boldFont);
        skipButton.setText("Skip");
        skipButton.setOnClickListener(this);

        dotsLayout = findViewById(R.id.tutorialDots);
        // Clears the layout so it holds exactly PAGE_COUNT dots.
        dotsLayout.removeAllViews();
        // Sized by PAGE_COUNT, the same count the adapter reports, so every page has one dot.
        dots = new TextView[PAGE_COUNT];
        for (int i = 0; i < PAGE_COUNT; i++) {
            dots[i] = new TextView(this);
            dots[i].setText("\u2022");
            dots[i].setTextSize(28);
            dotsLayout.addView(dots[i]);
        }
        updateDots(0);
    }

    @Override
    public void onClick(View view) {
        if (view == skipButton) {
            closeTutorial();
        }
    }

    @Override
    public void onBackPressed() {
        // Back acts like Skip, so after login the tutorial cannot be left without being marked as
        // seen.
        closeTutorial();
    }

    /**
     * From a menu the screen only closes. After login the tutorial is marked as seen, and a cart
     * left from an earlier session is offered for resuming before the main screen opens.
     */
    public final void closeTutorial() {
        // The constant comes first so a null source takes the after-login path instead of
        // throwing.
        if ("MainActivity".equals(source)) {
            finish();
            overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            return;
        }
        SharedPreferences.Editor editor = SessionState.getInstance().prefs.edit();
        editor.putBoolean("pref_tutorial_show", true);
        // commit() writes synchronously, so the flag is stored before this screen finishes.
        editor.commit();
        SessionState state = SessionState.getInstance();
        // A cart holding at least one item is offered for resuming. The dialog cannot be
        // cancelled, so one of its two buttons decides, and this screen stays open until then.
        if (state.currentOrder != null && state.currentOrder.getItemCount() > 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(getResources().getString(R.string.pending_order_message));
            builder.setPositiveButton(getResources().getString(R.string.continue_order_button), new TutorialDialogClickListener(this, 0));
            builder.setNegativeButton(getResources().getString(R.string.discard_order_button), new TutorialDialogClickListener(this, 1));
            builder.setCancelable(false);
            builder.show();
            return;
        }
        Intent intent = new Intent(this, MainActivity.class);
        // Tells the main screen it was reached from the tutorial.
        intent.putExtra("KEY_SCREEN_SOURCE", "Tutorial");
        finish();
        startActivity(intent);
        overridePendingTransition(R.anim.screen_enter, R.anim.screen_exit);
    }

    /**
     * One page per entry of the tutorial_images array.
     */
    public static final class TutorialPagerAdapter extends N_2 {
        public TutorialPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public final int g() {
            // Must equal the length of the dots array built in onCreate.
            return PAGE_COUNT;
        }

        @Override
        public final Fragment p(int position) {
            TutorialPageFragment page = new TutorialPageFragment();
            Bundle args = new Bundle();
            // The page index travels in the arguments and is read back under the same "PAGE" key.
            args.putInt("PAGE", position);
            page.setArguments(args);
            return page;
        }
    }

    /**
     * Shows one tutorial image.
     */
    public static class TutorialPageFragment extends Fragment {
        @Override
        public final View S(LayoutInflater inflater, ViewGroup container) {
            ImageView image = new ImageView(inflater.getContext());
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // Without arguments the first image is shown.
            int position = l != null ? l.getInt("PAGE", 0) : 0;
            TypedArray images = F().obtainTypedArray(R.array.tutorial_images);
            // A position past the end of tutorial_images leaves the ImageView empty instead of
            // reading out of range.
            if (position < images.length()) {
                image.setImageResource(images.getResourceId(position, 0));
            }
            // A TypedArray must be recycled once read.
            images.recycle();
            return image;
        }
    }
}
