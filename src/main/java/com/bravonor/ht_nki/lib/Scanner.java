/*
 * Ties the scan manager to the activity lifecycle. onCreate creates it, onResume registers this
 * screen as its listener, onPause unregisters it, and onDestroy releases it. Because registration
 * follows resume and pause, two screens never both get the same decode. Subclasses only implement
 * processData, plus the optional default_view, and use showSuccess and showError for one-off
 * dialogs.
 */
package com.bravonor.ht_nki.lib;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.keyence.autoid.sdk.scan.DecodeResult;
import com.keyence.autoid.sdk.scan.ScanManager;

/**
 * Base of every screen that takes scans. It opens the device's scan manager, listens to it while
 * the screen is in front, and hands each successful decode to processData on the UI thread.
 */
public abstract class Scanner extends AppCompatActivity implements ScanManager.DataListener {

    protected ScanManager mScanManager;
    /** View whose window the soft keyboard is hidden from after a scan; screens may leave it null. */
    protected View default_view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subclasses must call super.onCreate, or onResume, onPause and onDestroy use a null
        // manager.
        mScanManager = ScanManager.createScanManager(this);
    }

    /** Only the screen in front takes scans. */
    @Override
    protected void onResume() {
        super.onResume();
        mScanManager.addDataListener(this);
    }

    @Override
    protected void onPause() {
        // Removed before super.onPause, so no decode is posted to a screen that is leaving the
        // foreground.
        mScanManager.removeDataListener(this);
        super.onPause();
    }

    @Override
    public void onDataReceived(DecodeResult decodeResult) {
        final DecodeResult.Result result = decodeResult.getResult();
        if (result != DecodeResult.Result.SUCCESS) {
            // Any result other than SUCCESS is dropped without a message, so processData always
            // receives SUCCESS as its result.
            return;
        }
        final String data = decodeResult.getData();
        final String codeType = decodeResult.getCodeType();
        // data and codeType are copied into final locals so the lambda posted to the UI thread
        // carries plain Strings.
        runOnUiThread(() -> processData(data, result, codeType));
    }

    /** Takes one decoded code; data is passed as read, untrimmed. */
    public abstract void processData(String data, DecodeResult.Result result, String codeType);

    protected void showSuccess(String message) {
        // Each call creates a new dialog, so two calls in a row stack two dialogs.
        new SweetAlertDialog(this, SweetAlertDialog.SUCCESS_TYPE)
                .setTitleText("INFORMATION")
                .setContentText(message)
                .show();
    }

    protected void showError(String message) {
        new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE)
                .setTitleText("ERROR")
                .setContentText(message)
                .show();
    }

    @Override
    protected void onDestroy() {
        // Login may have released the manager already; releasing again is harmless.
        mScanManager.releaseScanManager();
        super.onDestroy();
    }
}
