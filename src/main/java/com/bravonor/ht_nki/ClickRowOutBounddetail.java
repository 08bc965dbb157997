/*
 * Callback pair for outbound detail rows: one fires on a row click, the other on a row selection.
 */
package com.bravonor.ht_nki;

public interface ClickRowOutBounddetail {
    void onClickRow(String item_id,String ticket_no,String parts_no,String parts_name,String qty,String unit_qty,String outbound_id);
    void SelectionItemRow(String row_no,String item_id,String tire_week,String ticket_no,String location_id,String qty,String unit_qty);
}
