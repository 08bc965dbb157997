/*
 * Ties each P key to an Android function-key code. fromId scans the four constants in declaration
 * order and returns the first whose code matches. It returns null for any other code, so callers
 * must check for null before switching on the result.
 */
package com.bravonor.ht_nki.lib;

import android.view.KeyEvent;

/**
 * The handheld's programmable keys P1 to P4, mapped to consecutive key codes so that screens can
 * test a range and switch on fromId.
 */
public enum KeyMapping {
    P1(KeyEvent.KEYCODE_F1),
    P2(KeyEvent.KEYCODE_F2),
    P3(KeyEvent.KEYCODE_F3),
    P4(KeyEvent.KEYCODE_F4);

    private final int id;

    KeyMapping(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public static KeyMapping fromId(int id) {
        for (KeyMapping key : values()) {
            if (key.id == id) {
                return key;
            }
        }
        // Reached for every key code other than F1 to F4, e.g. KEYCODE_ENTER.
        return null;
    }
}
