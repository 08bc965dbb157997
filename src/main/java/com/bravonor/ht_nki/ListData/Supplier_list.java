/*
 * Keeps a supplier's id, name and alias as given; only the name can be read back.
 */
package com.bravonor.ht_nki.ListData;

/**
 * A supplier from the supplier master.
 */
public class Supplier_list {

    String id, name, alias;

    public Supplier_list(String id, String name, String alias) {
        this.id = id;
        this.name = name;
        this.alias = alias;
    }

    public String getName() {
        return name;
    }
}
