/*
 * Reuses the whole rack detail screen and only seeds its launch intent before the parent starts.
 */
package com.bravonor.ht_nki;

import android.os.Bundle;

/**
 * Change location: the rack detail flow opened from the stock menu with no ticket. The operator
 * scans a racked ticket and a new location, then confirms.
 */
public class ChangeLocation_Activity extends InboundRackScheduleDetail_Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The stock menu passes no extras; the rack detail reads these in onStart. No ticket yet:
        // the list flow then loads nothing and offers the rack locations until one is scanned.
        getIntent().putExtra("ticket_no", "").putExtra("state", "click");
        // The extras are added before super.onCreate, so they are already on the intent when any
        // of the parent's lifecycle code runs.
        super.onCreate(savedInstanceState);
    }
}
