/*
 * Holds one factory code string, set once in the constructor; the class offers no accessor.
 */
package com.bravonor.ht_nki.ListData;

/**
 * A factory code from FACTORY_CODE/LIST.
 */
public class Factory_list {

    String factory_code;

    public Factory_list(String factory_code) {
        this.factory_code = factory_code;
    }
}
