// Stand-in for Material MaterialCalendar (shrunk n_2): holds the calendar's month list (h0) that is scrolled to a month.
package com.google.android.material.datepicker;

import androidx.recyclerview.widget.RecyclerView;

public class n_2 {
    public RecyclerView h0;
}
