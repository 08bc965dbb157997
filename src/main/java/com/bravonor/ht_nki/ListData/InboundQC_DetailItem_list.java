/*
 * Adds no fields or behaviour: the constructor forwards all twelve Strings unchanged, so QC lines
 * use the rack line's getters. Because every argument is a String, a swapped pair still compiles,
 * so the order must be kept.
 */
package com.bravonor.ht_nki.ListData;

/**
 * A line of an inbound QC ticket. It has the same fields, in the same order, as a rack detail line.
 */
public class InboundQC_DetailItem_list extends InboundRack_DetailItem_list {

    public InboundQC_DetailItem_list(String id, String no, String order_no, String ticket_no, String parts_no, String parts_name, String qty, String unit_qty, String action_act_qty, String status, String lot_no, String bc_tire) {
        super(id, no, order_no, ticket_no, parts_no, parts_name, qty, unit_qty, action_act_qty, status, lot_no, bc_tire);
    }
}
