/*
 * Keeps a location's six text fields exactly as given and exposes only id and qc_area for reading.
 */
package com.bravonor.ht_nki.ListData;

/**
 * A warehouse location from the LOCATION master. qc_area is "1" for the QC area and "0" for a rack.
 */
public class Location_list {

    String id, name, factory_code, type, description, qc_area;

    public Location_list(String id, String name, String factory_code, String type, String description, String qc_area) {
        this.id = id;
        this.name = name;
        this.factory_code = factory_code;
        this.type = type;
        this.description = description;
        this.qc_area = qc_area;
    }

    public String getId() {
        return id;
    }

    /**
     * Returned as raw, untrimmed text, so callers compare it as a string against "1" or "0", not
     * as a number.
     */
    public String getQc_area() {
        return qc_area;
    }
}
