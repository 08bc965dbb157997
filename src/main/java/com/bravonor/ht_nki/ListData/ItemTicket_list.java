/*
 * Holds one item ticket record as eight String values, including both t_qty and qty, each stored
 * and returned unchanged through its own getter and setter.
 */
package com.bravonor.ht_nki.ListData;

public class ItemTicket_list {
    /**
     * Fields are package-private and not validated, and numbers stay as text.
     */
    String id,item_id,ticket_no, lot_no, location_id, t_qty,qty,status;

    /**
     * Takes location_id before lot_no, the opposite of the field order. All parameters are
     * Strings, so a swap compiles and stores each value in the other's field.
     */
    public ItemTicket_list( String id,String item_id,String ticket_no, String location_id, String lot_no,  String t_qty, String qty, String status) {
        this.id = id;
        this.item_id = item_id;
        this.ticket_no = ticket_no;
        this.lot_no = lot_no;
        this.location_id = location_id;
        this.t_qty = t_qty;
        this.qty = qty;
        this.status = status;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getQty() {
        return qty;
    }

    public void setQty(String qty) {
        this.qty = qty;
    }

    /**
     * t_qty and qty are separate values; nothing here links or compares them.
     */
    public String getT_qty() {
        return t_qty;
    }

    public void setT_qty(String t_qty) {
        this.t_qty = t_qty;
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

    public String getTicket_no() {
        return ticket_no;
    }

    public void setTicket_no(String ticket_no) {
        this.ticket_no = ticket_no;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
