/*
 * Wraps one progress-type SweetAlertDialog that is created at construction and reused. setMessage
 * changes its title, and show and dismiss toggle it.
 */
package com.bravonor.ht_nki.lib;

import android.content.Context;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * A modal spinner with a message, shown while a screen loads its data.
 */
public class AlertProgress {

    private final SweetAlertDialog dialog;

    public AlertProgress(Context context) {
        dialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
        // The back key cannot close it, so the screen must call dismiss when loading ends,
        // including when loading fails.
        dialog.setCancelable(false);
    }

    public void setMessage(String message) {
        dialog.setTitleText(message);
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
