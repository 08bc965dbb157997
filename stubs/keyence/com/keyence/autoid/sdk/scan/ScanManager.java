/*
 * Stand-in for the Keyence handheld scanner SDK (com.keyence.autoid.sdk.scan), which is not
 * published outside the device. It holds only the members the app calls. A decoded scan reaches a
 * screen the way the device delivers it: a DecodeResult handed to each registered DataListener.
 */
package com.keyence.autoid.sdk.scan;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class ScanManager {

    /** Receives every decode the scanner makes while registered. */
    public interface DataListener {
        void onDataReceived(DecodeResult decodeResult);
    }

    private final List<DataListener> listeners = new ArrayList<>();

    private ScanManager() {
    }

    public static ScanManager createScanManager(Context context) {
        return new ScanManager();
    }

    public void addDataListener(DataListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeDataListener(DataListener listener) {
        listeners.remove(listener);
    }

    /** Drops every listener; releasing again does nothing. */
    public void releaseScanManager() {
        listeners.clear();
    }
}
