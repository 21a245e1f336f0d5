/*
 * Shows the landing-page choices as rows with a radio button and checks the row at
 * selectedPosition. A click on a radio button or on its row tile goes through TagClickListener,
 * which reads the row index from the view's tag and calls setLandingPage. setLandingPage stores
 * the choice in SessionState's preferences and redraws the list. A selection takes effect only
 * after settings has been assigned.
 */
package app.orderui;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.cart.SessionState;

import net.gartelix.mobilemerchantandroid.R;

public final class LandingPageAdapter extends ArrayAdapter {
    /**
     * This defaults to 0, so the first row is checked until setLandingPage changes it.
     */
    public int selectedPosition;
    public SessionState settings;

    public final void setLandingPage(int position) {
        SessionState sessionState = this.settings;
        // With no SessionState assigned, a click is ignored entirely, and neither the selection
        // nor the stored preference changes.
        if (sessionState != null) {
            this.selectedPosition = position;
            SharedPreferences.Editor editor = sessionState.prefs.edit();
            editor.putInt("pref_landing_page", position);
            // commit writes synchronously, so the stored value is in place before the list
            // redraws.
            editor.commit();
            notifyDataSetChanged();
        }
    }

    @Override // android.widget.ArrayAdapter, android.widget.Adapter
             public final View getView(int position, View convertView, ViewGroup parent) {
        View v;
        RadioButton radio;
        RelativeLayout container;
        RelativeLayout badge;
        String label = (String) getItem(position);
        if (convertView == null) {
            v = LayoutInflater.from(getContext()).inflate(R.layout.setup_list_item, parent, false);
            container = v.findViewById(R.id.row_tile);
            TextView text = v.findViewById(R.id.landing_page_label);
            radio = v.findViewById(R.id.radio_button_landing_page);
            badge = v.findViewById(R.id.landing_page_badge);
            // convertView is reused to hold the label view, so both branches leave the label in it
            // for the code below.
            convertView = text;
        } else {
            v = convertView;
            convertView = v.findViewById(R.id.landing_page_label);
            radio = v.findViewById(R.id.radio_button_landing_page);
            container = v.findViewById(R.id.row_tile);
            badge = v.findViewById(R.id.landing_page_badge);
        }
        ((TextView) convertView).setText(label);
        ((TextView) convertView).setTypeface(SessionState.getInstance().regularFont);
        // Only the row matching selectedPosition is checked. notifyDataSetChanged rebinds every
        // row, which unchecks the others.
        radio.setChecked(position == this.selectedPosition);
        // The tags carry the row index, so one kind of listener can tell which row was clicked
        // without keeping per-row state.
        radio.setTag(Integer.valueOf(position));
        container.setTag(Integer.valueOf(position));
        // The badge id follows the row position: 0, 1 and 2 map to the first, second and third
        // option ids, and any higher position keeps the first option's id.
        int badgeId = R.id.landing_option_first;
        switch (position) {
            case 0:
                badgeId = R.id.landing_option_first;
                break;
            case 1:
                badgeId = R.id.landing_option_second;
                break;
            case 2:
                badgeId = R.id.landing_option_third;
                break;
        }
        if (badge != null) {
            badge.setId(badgeId);
        }
        // New listeners are attached on every bind. Mode 0 is used for the radio button and 1 for
        // the tile, and both select the row stored in the tag.
        radio.setOnClickListener(new TagClickListener(this, 0));
        container.setOnClickListener(new TagClickListener(this, 1));
        return v;
    }

    public LandingPageAdapter(Context context, int tile_row_id, int row_text_id, Object[] items) {
        super(context, tile_row_id, row_text_id, items);
    }
}
