/*
 * Holds one stock-check row as seven String fields, led by no, that the constructor assigns by
 * position and unchecked accessors read or replace. No value is parsed, so qty and carry_over
 * remain text, and there are no equals or hashCode overrides.
 */
package com.bravonor.ht_nki.ListData;

public class StockCheck_list_item {

    String no, item_id, bc_tire, location_id, lot_no, carry_over, qty;

    /**
     * There are seven String parameters. no comes first here though its accessors sit last in the
     * class, and a swapped pair such as location_id and lot_no compiles unnoticed.
     */
    public StockCheck_list_item(String no, String item_id, String bc_tire, String location_id, String lot_no, String carry_over, String qty) {
        this.no = no;
        this.item_id = item_id;
        this.bc_tire = bc_tire;
        this.location_id = location_id;
        this.lot_no = lot_no;
        this.carry_over = carry_over;
        this.qty = qty;
    }

    public String getItem_id() {
        return item_id;
    }

    public void setItem_id(String item_id) {
        this.item_id = item_id;
    }

    public String getBc_tire() {
        return bc_tire;
    }

    public void setBc_tire(String bc_tire) {
        this.bc_tire = bc_tire;
    }

    public String getLocation_id() {
        return location_id;
    }

    public void setLocation_id(String location_id) {
        this.location_id = location_id;
    }

    public String getLot_no() {
        return lot_no;
    }

    public void setLot_no(String lot_no) {
        this.lot_no = lot_no;
    }

    public String getCarry_over() {
        return carry_over;
    }

    public void setCarry_over(String carry_over) {
        this.carry_over = carry_over;
    }

    public String getQty() {
        return qty;
    }

    public void setQty(String qty) {
        this.qty = qty;
    }

    public String getNo() {
        return no;
    }

    public void setNo(String no) {
        this.no = no;
    }
}
