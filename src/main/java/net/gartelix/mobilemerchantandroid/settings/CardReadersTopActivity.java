/*
 * Shows the card-reader settings screen, with a reader row, an update row and a check box for
 * checking updates at login. onCreate only sets up the action bar and the session reference. Each
 * onResume fetches the views again, applies the regular font, wires the listeners, and loads the
 * check box from "pref_ota_update_check_on_login", which defaults to true. The reader value is
 * shown in a "none" colour when the session has no selected reader.
 */
package net.gartelix.mobilemerchantandroid.settings;

import app.activity.ReaderBaseActivity;
import app.activity.SettingsCheckedChangeListener;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import app.adapter.ActionClickListener;
import app.allreceipts.login.ActionBarWrapper;
import app.callbacks.AppController;
import app.cart.SessionState;
import app.compat.CompatColors;
import app.compat.CompatContext;

import net.gartelix.mobilemerchantandroid.R;

public class CardReadersTopActivity extends ReaderBaseActivity {
    public SessionState settings;
    public LinearLayout readerRow, updateRow;
    public CardReadersTopActivity activity;
    public AppCompatCheckBox otaCheckBox;
    /**
     * A single ActionClickListener with code 23 serves both the reader row and the update row.
     */
    public final ActionClickListener clickListener = new ActionClickListener(23, this);

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the guard fails, the activity finishes and restarts the app without inflating the
        // layout.
        if (permissionsGranted && AppController.getInstance().initialized) {
            setContentView(R.layout.new_card_readers);
            activity = this;
            ProgressBar progressBar = findViewById(R.id.progress_bar_main);
            applyOrientation();
            settings = SessionState.getInstance();
            ActionBarWrapper actionBar = this.getActionBarWrapper();
            actionBar.setHomeAsUpIndicator(R.drawable.arrow_left);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        else {
            this.finish();
            this.restartApplication();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Views are fetched on every resume, and this code depends on settings having been set in
        // onCreate.
        readerRow = findViewById(R.id.reader_row);
        updateRow = findViewById(R.id.update_row);

        TextView updateTextView = findViewById(R.id.ota_update_text);
        updateTextView.setTypeface(settings.regularFont);

        otaCheckBox = findViewById(R.id.ota_update_checkbox);
        // The listener is attached before setChecked, so loading the stored value can itself fire
        // the code-3 listener when it changes the box's state.
        otaCheckBox.setOnCheckedChangeListener(new SettingsCheckedChangeListener(this, 3));
        otaCheckBox.setChecked(settings.prefs.getBoolean("pref_ota_update_check_on_login", true));
        otaCheckBox.setTypeface(settings.regularFont);

        TextView reader = findViewById(R.id.reader);
        reader.setTypeface(settings.regularFont);
        TextView readerValue = findViewById(R.id.reader_value);
        readerValue.setTypeface(settings.regularFont);

        TextView updateHeader = findViewById(R.id.update_header);
        updateHeader.setTypeface(settings.regularFont);

        // With no reader, the value gets reader_value_none. Otherwise it copies the label's colour
        // list so that both texts match.
        if (settings.getSelectedReader() == null) {
            CardReadersTopActivity activity = this.activity;
            Object lock = CompatContext.lock;
            readerValue.setTextColor(CompatColors.getColor(activity, R.color.reader_value_none));
        } else {
            readerValue.setTextColor(reader.getTextColors());
        }

        updateRow.setOnClickListener(clickListener);
        readerRow.setOnClickListener(clickListener);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        if(menuItem.getItemId() == android.R.id.home){
            this.onBackPressed();
        }
            // Returns true for every item, including ones this screen does not handle.
            return true;
    }
}
