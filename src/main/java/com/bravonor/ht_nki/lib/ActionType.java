/*
 * Two plain enums with no fields or methods; each constant's name() gives its text form.
 */
package com.bravonor.ht_nki.lib;

/**
 * Names the screens record as text: the kind of stock action, and the last button pressed.
 */
public class ActionType {

    public enum Type {
        LABEL_SCHEDULE,
        INBOUND_SCHEDULE
    }

    public enum ButtonClick {
        NULL,
        CONFIRM
    }
}
