/*
 * Represents one detail line of an inbound rack as twelve String values, including a no field and
 * a bc_tire value. It is a plain holder: the constructor copies its arguments, and each getter and
 * setter reads or replaces one field with no conversion or checks.
 */
package com.bravonor.ht_nki.ListData;

public class InboundRack_DetailItem_list {
    /**
     * Fields are package-private, so same-package code can skip the accessors. Quantities are
     * text, and a blank or non-numeric value is stored as it is.
     */
    String id, no,  order_no, ticket_no, parts_no, parts_name, qty, unit_qty, action_act_qty, status,lot_no, bc_tire;



    /**
     * Parameter order follows the field declarations one for one, ending with lot_no and then
     * bc_tire. All twelve parameters are Strings, so a caller that swaps neighbouring arguments
     * gets no compile error.
     */
    public InboundRack_DetailItem_list(String id, String no, String order_no, String ticket_no, String parts_no, String parts_name, String qty, String unit_qty, String action_act_qty, String status, String lot_no,  String bc_tire) {
        this.id = id;
        this.no = no;
        this.order_no = order_no;
        this.ticket_no = ticket_no;
        this.parts_no = parts_no;
        this.parts_name = parts_name;
        this.qty = qty;
        this.unit_qty = unit_qty;
        this.action_act_qty = action_act_qty;
        this.status = status;
        this.lot_no = lot_no;
        this.bc_tire = bc_tire;
    }

    /**
     * no is kept apart from id, and each has its own setter, so changing one leaves the other as
     * it was.
     */
    public String getNo() {
        return no;
    }

    public void setNo(String no) {
        this.no = no;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getParts_no() {
        return parts_no;
    }

    public void setParts_no(String parts_no) {
        this.parts_no = parts_no;
    }

    public String getTicket_no() {
        return ticket_no;
    }

    public void setTicket_no(String ticket_no) {
        this.ticket_no = ticket_no;
    }

    public String getBc_tire() {
        return bc_tire;
    }

    public void setBc_tire(String bc_tire) {
        this.bc_tire = bc_tire;
    }

    public String getUnit_qty() {
        return unit_qty;
    }

    public void setUnit_qty(String unit_qty) {
        this.unit_qty = unit_qty;
    }

    public String getQty() {
        return qty;
    }

    public void setQty(String qty) {
        this.qty = qty;
    }

    public String getParts_name() {
        return parts_name;
    }

    public void setParts_name(String parts_name) {
        this.parts_name = parts_name;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getAction_act_qty() {
        return action_act_qty;
    }

    public void setAction_act_qty(String action_act_qty) {
        this.action_act_qty = action_act_qty;
    }

    public String getOrder_no() {
        return order_no;
    }

    public void setOrder_no(String order_no) {
        this.order_no = order_no;
    }

    public String getLot_no() {
        return lot_no;
    }

    public void setLot_no(String lot_no) {
        this.lot_no = lot_no;
    }
}
