/*
 * Value holder for one label schedule row, built from fourteen positional Strings. Every field
 * except supplier_name and qty_per_box is fixed once the constructor returns.
 * ScheduleLabel_Adapter reads the getters each time it binds a row.
 */
package com.bravonor.ht_nki.ListData;

/**
 * Row of the label schedule. All fields are Strings stored as passed; quantities are not parsed.
 * supplier_name and qty_per_box are filled in later from the supplier and packing masters.
 */
public class ScheduleLabel_Item {

    /**
     * The field order matches the constructor parameters one for one.
     */
    String schedule_id, order_no, order_date, supplier_id, supplier_name, part_no, part_name, rank, location, plan_qty, act_qty, status, unit, qty_per_box;

    /**
     * All arguments are Strings, so a swap compiles; keep this order.
     */
    public ScheduleLabel_Item(String schedule_id, String order_no, String order_date, String supplier_id, String supplier_name, String part_no, String part_name, String rank, String location, String plan_qty, String act_qty, String status, String unit, String qty_per_box) {
        this.schedule_id = schedule_id;
        this.order_no = order_no;
        this.order_date = order_date;
        this.supplier_id = supplier_id;
        this.supplier_name = supplier_name;
        this.part_no = part_no;
        this.part_name = part_name;
        this.rank = rank;
        this.location = location;
        this.plan_qty = plan_qty;
        this.act_qty = act_qty;
        this.status = status;
        this.unit = unit;
        this.qty_per_box = qty_per_box;
    }

    public String getSchedule_id() {
        return schedule_id;
    }

    public String getOrder_no() {
        return order_no;
    }

    public String getOrder_date() {
        return order_date;
    }

    public String getSupplier_id() {
        return supplier_id;
    }

    public String getSupplier_name() {
        return supplier_name;
    }

    /**
     * The adapter reads this name at every bind, so the new value shows when the row is next
     * bound.
     */
    public void setSupplier_name(String supplier_name) {
        this.supplier_name = supplier_name;
    }

    public String getPart_no() {
        return part_no;
    }

    public String getPart_name() {
        return part_name;
    }

    public String getRank() {
        return rank;
    }

    public String getLocation() {
        return location;
    }

    /**
     * Raw text; the label adapter prints it after act_qty as "act/plan" without parsing, so
     * decimals or blanks appear as sent.
     */
    public String getPlan_qty() {
        return plan_qty;
    }

    public String getAct_qty() {
        return act_qty;
    }

    public String getStatus() {
        return status;
    }

    public String getUnit() {
        return unit;
    }

    public String getQty_per_box() {
        return qty_per_box;
    }

    /**
     * Like the supplier name, this shows on the next bind of the row.
     */
    public void setQty_per_box(String qty_per_box) {
        this.qty_per_box = qty_per_box;
    }
}
