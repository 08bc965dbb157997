/*
 * Callback pair for QC schedule detail rows; both methods take the same five string fields.
 */
package com.bravonor.ht_nki;

public interface ClickRowQCScheculeDetail {
    void onClickRow(String ticket_no,String parts_no,String parts_name,String qty,String qc_act_qty);
    void SelectionItemRow(String ticket_no,String parts_no,String parts_name,String qty,String qc_act_qty);
}
