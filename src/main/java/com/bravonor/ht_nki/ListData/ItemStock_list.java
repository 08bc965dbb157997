/*
 * Holds one item stock record as thirteen String values covering item, location, lot, several
 * quantity kinds, and create and update audit data. The constructor fills twelve of them but
 * leaves id unset, so id is null until setId is called. Every other field is read or replaced one
 * at a time through its accessor pair. Dates and user ids are text, so no formatting or ordering
 * is applied here.
 */
package com.bravonor.ht_nki.ListData;

public class ItemStock_list {
    /**
     * Fields are package-private. qty, hold_qty and reserve_qty are independent strings, and
     * nothing keeps them consistent with each other.
     */
    String id, item_id, bc_tire, lot_no, location_id, carry_over, qty, hold_qty, reserve_qty,create_dt,create_user_id,update_dt,update_user_id;

    /**
     * Takes location_id before lot_no, the reverse of the field order, and has no id parameter, so
     * callers passing arguments by position must match this signature.
     */
    public ItemStock_list(String item_id, String bc_tire, String location_id, String lot_no, String carry_over, String qty, String hold_qty, String reserve_qty, String create_dt,  String create_user_id, String update_dt,String update_user_id ) {
        this.item_id = item_id;
        this.bc_tire = bc_tire;
        this.lot_no = lot_no;
        this.location_id = location_id;
        this.carry_over = carry_over;
        this.qty = qty;
        this.hold_qty = hold_qty;
        this.reserve_qty = reserve_qty;
        this.create_dt = create_dt;
        this.create_user_id = create_user_id;
        this.update_dt = update_dt;
        this.update_user_id = update_user_id;
    }

    public String getUpdate_user_id() {
        return update_user_id;
    }

    public void setUpdate_user_id(String update_user_id) {
        this.update_user_id = update_user_id;
    }

    /**
     * Returns the value exactly as supplied, with no parsing into a date type.
     */
    public String getUpdate_dt() {
        return update_dt;
    }

    public void setUpdate_dt(String update_dt) {
        this.update_dt = update_dt;
    }

    public String getCreate_user_id() {
        return create_user_id;
    }

    public void setCreate_user_id(String create_user_id) {
        this.create_user_id = create_user_id;
    }

    public String getCreate_dt() {
        return create_dt;
    }

    public void setCreate_dt(String create_dt) {
        this.create_dt = create_dt;
    }

    public String getReserve_qty() {
        return reserve_qty;
    }

    public void setReserve_qty(String reserve_qty) {
        this.reserve_qty = reserve_qty;
    }

    public String getHold_qty() {
        return hold_qty;
    }

    public void setHold_qty(String hold_qty) {
        this.hold_qty = hold_qty;
    }

    public String getQty() {
        return qty;
    }

    public void setQty(String qty) {
        this.qty = qty;
    }

    public String getCarry_over() {
        return carry_over;
    }

    public void setCarry_over(String carry_over) {
        this.carry_over = carry_over;
    }

    public String getLot_no() {
        return lot_no;
    }

    public void setLot_no(String lot_no) {
        this.lot_no = lot_no;
    }

    public String getLocation_id() {
        return location_id;
    }

    public void setLocation_id(String location_id) {
        this.location_id = location_id;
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

    /**
     * Returns null for objects built through the constructor unless setId has been called first.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
