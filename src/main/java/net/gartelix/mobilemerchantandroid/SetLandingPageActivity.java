/*
 * Lists the landing page choices from new_landing_pages in a single-choice list and marks the one
 * saved in preferences.
 */
package net.gartelix.mobilemerchantandroid;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ListView;

import actionbar.ActionBarHelper;
import app.activity.ReaderBaseActivity;
import app.orderui.LandingPageAdapter;
import app.callbacks.AppController;
import app.cart.SessionState;

public class SetLandingPageActivity extends ReaderBaseActivity {
    public LandingPageAdapter adapter;
    public ListView landingPageList;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without permissions or an initialized AppController, the app is restarted and this
        // screen closed before any layout is set.
        if (!permissionsGranted || !AppController.getInstance().initialized) {
            restartApplication();
            finish();
        } else {
            setContentView(R.layout.layout_landing_page);
            landingPageList = findViewById(R.id.list);
            adapter = new LandingPageAdapter(this, R.layout.item_landing_page,
                    R.id.item_child, getResources().getStringArray(R.array.new_landing_pages));
            // selectedPosition is set to 0 before setLandingPage applies the saved value.
            adapter.selectedPosition = 0;
            adapter.settings = SessionState.getInstance();
            landingPageList.setAdapter(adapter);
            landingPageList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            // The default -1 means no saved choice. Any negative value falls back to position 0,
            // so a fresh install marks the first entry.
            int landingPage = SessionState.getInstance().prefs.getInt("pref_landing_page", -1);
            adapter.setLandingPage((landingPage >= 0) ? landingPage : 0);

            initToolbar();
            ActionBarHelper actionBar = getActionBarHelper();
            actionBar.setHomeAsUpIndicator(R.drawable.ic_back_arrow);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        // Every item is reported handled; only home has an effect, through onBackPressed.
        return true;
    }
}
