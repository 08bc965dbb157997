/*
 * Holds one row of inbound rack schedule data as eleven plain String values, filled by the
 * constructor and then read or replaced one field at a time through matching getters and setters.
 * Nothing is parsed, checked or derived, so quantities and the status stay text, and any numeric
 * work falls to the caller.
 */
package com.bravonor.ht_nki.ListData;

public class InbounRackSchedule_item {
    /**
     * All fields are package-private, so other classes in this package can read or write them
     * directly without going through the setters.
     */
    String id, order_no, ticket_no, parts_no, parts_name, qty, unit_qty, action_act_qty, supplier_id, status, lot_no;



    /**
     * Arguments come in a different order from the field declarations: status comes before
     * supplier_id here. Every parameter is a String, so swapping the two still compiles and stores
     * each value in the other's field. Callers passing arguments by position must follow this
     * signature.
     */
    public InbounRackSchedule_item(String id, String order_no, String ticket_no, String parts_no, String parts_name, String qty, String unit_qty, String action_act_qty, String status, String supplier_id, String lot_no) {
        this.id = id;
        this.order_no = order_no;
        this.ticket_no = ticket_no;
        this.parts_no = parts_no;
        this.parts_name = parts_name;
        this.qty = qty;
        this.unit_qty = unit_qty;
        this.action_act_qty = action_act_qty;
        this.supplier_id = supplier_id;
        this.status = status;
        this.lot_no = lot_no;
    }

    public String getParts_name() {
        return parts_name;
    }

    public void setParts_name(String parts_name) {
        this.parts_name = parts_name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOrder_no() {
        return order_no;
    }

    public void setOrder_no(String order_no) {
        this.order_no = order_no;
    }

    public String getTicket_no() {
        return ticket_no;
    }

    public void setTicket_no(String ticket_no) {
        this.ticket_no = ticket_no;
    }

    public String getParts_no() {
        return parts_no;
    }

    public void setParts_no(String parts_no) {
        this.parts_no = parts_no;
    }

    public String getLot_no() {
        return lot_no;
    }

    public void setLot_no(String lot_no) {
        this.lot_no = lot_no;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getUnit_qty() {
        return unit_qty;
    }

    public void setUnit_qty(String unit_qty) {
        this.unit_qty = unit_qty;
    }

    public String getAction_act_qty() {
        return action_act_qty;
    }

    public void setAction_act_qty(String action_act_qty) {
        this.action_act_qty = action_act_qty;
    }

    public String getQty() {
        return qty;
    }

    public void setQty(String qty) {
        this.qty = qty;
    }

    public String getSupplier_id() {
        return supplier_id;
    }

    public void setSupplier_id(String supplier_id) {
        this.supplier_id = supplier_id;
    }
}
