/*
 * Holds one stock-check load row as ten String fields that the constructor assigns by position and
 * plain accessors expose. It carries the same item_id, bc_tire, location_id, lot_no, carry_over
 * and qty fields as StockCheck_list_item, without its no, plus hold_qty, reserve_qty and two user
 * ids. No method converts between the two classes. Quantities are text, so no relation between
 * qty, hold_qty and reserve_qty is enforced here.
 */
package com.bravonor.ht_nki.ListData;

public class StockCheck_Load_list_item {

    String item_id, bc_tire, location_id, lot_no, carry_over, qty, hold_qty, reserve_qty,
            create_user_id, update_user_id;

    /**
     * Ten String parameters come in a fixed order. Swapping, say, hold_qty and reserve_qty still
     * compiles and stores each value in the other's field.
     */
    public StockCheck_Load_list_item(String item_id, String bc_tire, String location_id, String lot_no, String carry_over,
                                     String qty, String hold_qty, String reserve_qty, String create_user_id, String update_user_id) {
        this.item_id = item_id;
        this.bc_tire = bc_tire;
        this.location_id = location_id;
        this.lot_no = lot_no;
        this.carry_over = carry_over;
        this.qty = qty;
        this.hold_qty = hold_qty;
        this.reserve_qty = reserve_qty;
        this.create_user_id = create_user_id;
        this.update_user_id = update_user_id;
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

    /**
     * This changes independently of qty. A caller that needs, for example, qty minus hold_qty must
     * parse both strings itself.
     */
    public String getHold_qty() {
        return hold_qty;
    }

    public void setHold_qty(String hold_qty) {
        this.hold_qty = hold_qty;
    }

    public String getReserve_qty() {
        return reserve_qty;
    }

    public void setReserve_qty(String reserve_qty) {
        this.reserve_qty = reserve_qty;
    }

    /**
     * This is stored only as given. The class never fills the user ids itself, so they stay null
     * unless the constructor or a setter supplies them.
     */
    public String getCreate_user_id() {
        return create_user_id;
    }

    public void setCreate_user_id(String create_user_id) {
        this.create_user_id = create_user_id;
    }

    public String getUpdate_user_id() {
        return update_user_id;
    }

    public void setUpdate_user_id(String update_user_id) {
        this.update_user_id = update_user_id;
    }
}
