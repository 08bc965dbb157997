/*
 * Holds an item's id, name, fixed location id and control unit as Strings set once; the class
 * offers no accessors and makes no checks.
 */
package com.bravonor.ht_nki.ListData;

/**
 * An item (part) from the item master.
 */
public class ItemMaster_list {

    String id, name, location_fix_id, control_unit;

    public ItemMaster_list(String id, String name, String location_fix_id, String control_unit) {
        this.id = id;
        this.name = name;
        this.location_fix_id = location_fix_id;
        this.control_unit = control_unit;
    }
}
