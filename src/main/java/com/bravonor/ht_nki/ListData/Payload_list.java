/*
 * Holds four strings, id, scrap_flg, payload and qty, set by the constructor and exposed through
 * getters and setters that neither validate nor convert them.
 */
package com.bravonor.ht_nki.ListData;

public class Payload_list {

    String id, scrap_flg, payload, qty;

    public Payload_list(String id, String scrap_flg, String payload, String qty) {
        this.id = id;
        this.scrap_flg = scrap_flg;
        this.payload = payload;
        this.qty = qty;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * This is kept as a String rather than a boolean, so callers decide which text counts as set,
     * and this class compares it with nothing.
     */
    public String getScrap_flg() {
        return scrap_flg;
    }

    public void setScrap_flg(String scrap_flg) {
        this.scrap_flg = scrap_flg;
    }

    public String getPayload() {
        return payload;
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }

    public String getQty() {
        return qty;
    }

    public void setQty(String qty) {
        this.qty = qty;
    }
}
