/*
 * Hides the soft keyboard through the system input method service.
 */
package com.bravonor.ht_nki.lib.common;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Small view helpers shared by the screens.
 */
public class Utils {

    /** Hides the soft keyboard shown for this view's window; a null view hides nothing. */
    public static void hideKeyboardFrom(Context context, View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the view's window token, so any view in the window works; flag 0 asks for no
        // special hide conditions.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
