/*
 * Drives one outbound picking screen. It loads the picking rows of a delivery order from the web
 * API, tallies scanned ticket quantities against each row's plan quantity, and finally saves
 * either the pick or a shortage list. Every server call posts a JSON body with a cmd field to
 * ht_api.php through AsyncHttpClient and handles the reply in onFinished, where the shared
 * list_item rows are updated and redrawn through set_view_data. Scans arrive in processData and,
 * depending on state, load a new order, match a ticket, or check a leader's ID after a tire-week
 * mismatch; leader_scan and ticket_no_check carry that state between calls. Tapping a row opens a
 * quantity popup whose OK button rewrites that row's actual quantity and may request a new ticket
 * label, and confirm compares summed actual and plan quantities to choose which save runs.
 */
package com.bravonor.ht_nki;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.keyence.autoid.sdk.scan.DecodeResult;
import com.bravonor.ht_nki.Adapter.Outbound_PickingDetail_Adapter;
import com.bravonor.ht_nki.ListData.OutboundPickingDetail_item;
import com.bravonor.ht_nki.lib.KeyMapping;
import com.bravonor.ht_nki.lib.Scanner;
import com.bravonor.ht_nki.lib.Settings;
import com.bravonor.ht_nki.lib.common.AsyncHttpClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OutboundPickingDetail_Activity extends Scanner implements View.OnClickListener, ClickRowOutBounddetail {
    TextView txt_document_no, txt_total, txt_qty_total;
    RecyclerView view_picking_detail;
    /**
     * load_data_picking_det fills list_item. Scans and the quantity popup edit its items in place,
     * and confirm and both save methods read it.
     */
    List<OutboundPickingDetail_item> list_item, list_item_ng;
    String str_document_no, str_event;
    Map<String, OutboundPickingDetail_item> map_item;
    Outbound_PickingDetail_Adapter adapter;
    /**
     * Key of the row chosen in SelectionItemRow: item ID, tire week, location ID and ticket number
     * joined with no separator. The OK button finds the row by rebuilding the same key from each
     * row's fields.
     */
    String str_id;
    EditText edt_qty;
    /**
     * Copies of the selected row's fields, taken in SelectionItemRow and sent by
     * create_new_ticket; a successful ticket request blanks them.
     */
    String lbl_item_id, lbl_tire_week, lbl_ticket_no, lbl_location_id, lbl_qty;
    TextView txt_user, txt_device;
    Button btn_ok, btn_cancel;
    Bundle bundle;
    Dialog dialog;
    RelativeLayout popupLayout4, popupLayout5;
    /**
     * True while a leader's ID scan is awaited after a tire-week mismatch; processData routes each
     * scan by it.
     */
    Boolean leader_scan = false;
    String leader_confirm;
    /**
     * Barcode of the ticket that raised the tire-week warning. The warning can appear only while
     * this is empty, and check_leader_scan replays the stored barcode once a leader is accepted.
     */
    String ticket_no_check = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_outbound_picking_detail);
        list_item = new ArrayList<>();
        list_item_ng = new ArrayList<>();
        map_item = new LinkedHashMap<>();
        txt_document_no = findViewById(R.id.txt_document_no);
        txt_total = findViewById(R.id.txt_total);
        view_picking_detail = findViewById(R.id.rv_stock_fifo);
        view_picking_detail.setHasFixedSize(true);
        view_picking_detail.setRecycledViewPool(new RecyclerView.RecycledViewPool());
        view_picking_detail.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        view_picking_detail.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        view_picking_detail.setItemAnimator(new DefaultItemAnimator());
        popupLayout4 = findViewById(R.id.popupLayout4);
        // Both popups start hidden. SelectionItemRow shows the quantity popup and leader_scan
        // shows the leader popup.
        popupLayout4.setVisibility(View.GONE);
        popupLayout5 = findViewById(R.id.popupLayout5);
        popupLayout5.setVisibility(View.GONE);
        btn_ok = findViewById(R.id.btn_ok);
        btn_cancel = findViewById(R.id.btn_cancel);
        txt_qty_total = findViewById(R.id.txt_qty_total);
        edt_qty = findViewById(R.id.txt_real_qty);
        edt_qty.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter on key down acts as the OK button and the event is consumed; every other
                // key passes on to the field.
                if ((event.getAction() == KeyEvent.ACTION_DOWN)
                        && (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    btn_ok.performClick();
                    return true;
                } else {
                    return false;
                }
            }
        });
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty field does nothing and leaves the popup open.
                if (edt_qty.getText().toString().length() > 0) {

                    // The popup is hidden before the rows are checked, so it also closes when the
                    // quantity is refused.
                    popupLayout4.setVisibility(View.GONE);
                    // Every row is visited and compared with str_id, so the entry applies to each
                    // row with that key. An exception on one row is shown as a toast and the loop
                    // goes on.
                    for (int i = 0; i < list_item.size(); i++) {
                        try {
                            // Plan and current actual quantities are parsed as doubles, so text
                            // such as "10.00" is accepted.
                            Double double_count_do = Double.parseDouble(list_item.get(i).getQty());
                            Double double_action_act_qty = Double.parseDouble(list_item.get(i).getAction_act_qty());
                            String str_id1 = list_item.get(i).getParts_no() + list_item.get(i).getLot_no() + list_item.get(i).getLocation_id() + list_item.get(i).getTicket_no();
                            if (str_id1.equals(str_id)) {
                                Double double_edt = Double.parseDouble(edt_qty.getText().toString());
                                // A value above a positive plan is refused and the loop ends. For
                                // plan 10 and entry 12 the warning shows and no row changes. A
                                // plan of zero or less lets any value through.
                                if (double_edt > double_count_do && double_count_do > 0) {
                                    new SweetAlertDialog(OutboundPickingDetail_Activity.this, SweetAlertDialog.WARNING_TYPE)
                                            .setTitleText("WARNING")
                                            .setContentText("The specified quantity is too high.")
                                            .show();
                                    break;
                                }
                                // The entry is stored with ".00" removed, so "7.00" is kept as
                                // "7".
                                list_item.get(i).setAction_act_qty(edt_qty.getText().toString().replace(".00", ""));
                                // Less than a positive plan marks the row NG with no label
                                // request; for plan 10, entering 7 gives NG and actual 7.
                                if (double_edt < double_count_do && double_count_do > 0) {
                                    list_item.get(i).setStatus("NG");
                                } else {
                                    // Equal to the plan, or any value when the plan is zero or
                                    // less, marks the row OK and asks for a new label. The call
                                    // passes the entered amount and the row's previous actual
                                    // quantity minus it: with previous actual 10 and entry 10 that
                                    // is 10.0 and 0.0.
                                    list_item.get(i).setStatus("OK");
                                    double_action_act_qty = double_action_act_qty - double_edt;
                                    create_new_ticket(double_edt, double_action_act_qty);
                                }
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            Toast.makeText(OutboundPickingDetail_Activity.this, ex.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                    // The list is redrawn after the loop in every case, even when nothing changed.
                    set_view_data(list_item);
                }
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupLayout4.setVisibility(View.GONE);
                // The entry is cleared so the next row selection starts empty.
                edt_qty.setText("");
            }
        });
    }

    @Override
    public boolean onKeyUp(int keycode, KeyEvent event) {
        // Only keys in the P1 to P4 ID range are inspected, and of those only P1 acts. The event
        // always goes on to the superclass as well.
        if (keycode >= KeyMapping.P1.getId() && keycode <= KeyMapping.P4.getId()) {
            // With the quantity popup open, P1 cancels the entry; otherwise P1 closes the screen.
            if (popupLayout4.getVisibility() == View.VISIBLE) {
                switch (KeyMapping.fromId(keycode)) {
                    case P1:
                        btn_cancel.performClick();
                        break;
                }
            } else {
                switch (KeyMapping.fromId(keycode)) {
                    case P1:
                        finish();
                        break;
                }
            }
        }
        return super.onKeyUp(keycode, event);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // This runs each time the activity starts, so the detail request, and the initial ticket
        // request that follows its rows, repeat whenever the screen becomes visible again.
        bundle = getIntent().getExtras();
        // The launching intent must carry extras holding do_no and event. With no extras, or no
        // event, a NullPointerException ends onStart.
        str_document_no = bundle.getString("do_no");
        str_event = bundle.getString("event");
        txt_document_no.setText(str_document_no);
        txt_user = findViewById(R.id.txt_user);
        // Settings must already hold a logged-in user here.
        txt_user.setText("User : " + Settings.getLoginUser().getName());
        txt_device = findViewById(R.id.txt_device);
        txt_device.setText("Device : " + Settings.getDeviceNo());
        if (str_event.equals("S")) {
            load_data_picking_det(str_document_no);
        } else {
            load_data_picking_det(str_document_no);
        }
    }

    /**
     * Asks the server for a new ticket label for the row saved by SelectionItemRow. qty_new is the
     * amount entered and qty_old is the remainder the OK button computed; both go as Double text
     * such as "10.0".
     */
    private void create_new_ticket(Double qty_new, Double qty_old) {
        try {
            JSONObject data_json = new JSONObject();
            data_json.put("cmd", "NEW/TICKET/LABEL");
            data_json.put("item_id", lbl_item_id);//item_id
            data_json.put("tire_week", lbl_tire_week);
            data_json.put("ticket_no", lbl_ticket_no);//ticket_no
            data_json.put("location_id", lbl_location_id);
            data_json.put("qty_new", qty_new.toString());
            data_json.put("qty_old", qty_old.toString());
            data_json.put("userid", Settings.getLoginUser().getId());
            new AsyncHttpClient(getApplicationContext(), Settings.getMgmtList().get("web_api") + "/ht_api.php", data_json.toString()) {
                @Override
                protected void onFinished(String result, int statusCode) {
                    Log.d(getString(R.string.tag), "response user: " + result);
                    try {
                        JSONObject json = new JSONObject(result);
                        String status = json.getString("status");
                        // Only status "success" clears the saved row fields and tells the user to
                        // print the label on a PC. Any other status leaves them set.
                        if (status.equals("success")) {
                            lbl_item_id = "";
                            lbl_tire_week = "";
                            lbl_ticket_no = "";
                            lbl_location_id = "";
                            lbl_qty = "";
                            new SweetAlertDialog(OutboundPickingDetail_Activity.this, SweetAlertDialog.WARNING_TYPE)
                                    .setTitleText("INFORMATION")
                                    .setContentText("Print the label from PC.")
                                    .setConfirmText("OK")
                                    .show();
                        } else {
                            Toast.makeText(OutboundPickingDetail_Activity.this, "Not found user", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        new SweetAlertDialog(OutboundPickingDetail_Activity.this, SweetAlertDialog.ERROR_TYPE)
                                .setTitleText("Can't connect server.")
                                .setContentText(e.getMessage())
                                .show();
                    }
                }
            }.execute();
        } catch (JSONException ex) {
            new SweetAlertDialog(OutboundPickingDetail_Activity.this, SweetAlertDialog.ERROR_TYPE)
                    .setTitleText("Can't connect server.")
                    .setContentText(ex.getMessage())
                    .show();
        }
    }

    /**
     * map_item and list_item are cleared, so the rows are loaded afresh each time. Once they are
     * in, the tickets already scanned are asked for and matched against them.
     */
    private void load_data_picking_det(String do_no) {
        try {
            map_item.clear();
            list_item.clear();
            JSONObject data_json = new JSONObject();
            data_json.put("cmd", "OUTBOUND/PICKING/SCHEDULE/DETAIL");
            data_json.put("do_no", do_no);
            new AsyncHttpClient(getApplicationContext(), Settings.getMgmtList().get("web_api") + "/ht_api.php", data_json.toString()) {
                @Override
                protected void onFinished(String result, int statusCode) {
                    Log.d(getString(R.string.tag), "response outbound Detail: " + result);
                    try {
                        JSONObject jo = new JSONObject(result);
                        // The reply's value field is read as text and then parsed as an array of
                        // rows.
                        JSONArray jsonArr = new JSONArray(jo.getString("value"));
                        // An empty array means no schedule for this order: a warning shows and
                        // clear_data resets the label to "-", so processData takes the next scan
                        // as a new order number.
                        if (jsonArr.length() == 0) {
                            Toast.makeText(OutboundPickingDetail_Activity.this, "Not found schedule", Toast.LENGTH_SHORT).show();
                            dialog_message_not_match();
                            clear_data();
                        } else {
                            // These sums are only logged. A row whose qty or action_act_qty is not
                            // a whole number is left out of them but is still added to the list.
                            int SumQty = 0;
                            int SumActionActQty = 0;
                            for (int i = 0; i < jsonArr.length(); i++) {
                                String qty = jsonArr.getJSONObject(i).getString("qty");
                                String actionActQty = jsonArr.getJSONObject(i).getString("action_act_qty").trim();
                                try {
                                    int qtyInt = Integer.parseInt(qty);
                                    int actionActQtyInt = Integer.parseInt(actionActQty);
                                    SumQty += qtyInt;
                                    SumActionActQty += actionActQtyInt;
                                    Log.e("ToT", "====> SumQty : " + SumQty);
                                    Log.e("ToT", "====> SumActionActQty : " + SumActionActQty);
                                } catch (NumberFormatException e) {
                                    Log.e("ToT", "Invalid SumQty : " + SumQty);
                                    Log.e("ToT", "Invalid SumActionActQty : " + SumActionActQty);
                                }
                                // Row numbers start at 1. A ticket_no or lot_no containing "null",
                                // such as a JSON null read as text, is stored as empty, so scan
                                // matching compares against empty text.
                                list_item.add(new OutboundPickingDetail_item(String.valueOf(i + 1),
                                        jsonArr.getJSONObject(i).getString("id").trim(),
                                        jsonArr.getJSONObject(i).getString("invoice_no").trim(),
                                        jsonArr.getJSONObject(i).getString("order_no").trim(),
                                        jsonArr.getJSONObject(i).getString("do_no").trim(),
                                        jsonArr.getJSONObject(i).getString("ticket_no").trim().contains("null") ? "" : jsonArr.getJSONObject(i).getString("ticket_no").trim(),
                                        jsonArr.getJSONObject(i).getString("parts_no").trim(),
                                        jsonArr.getJSONObject(i).getString("parts_name").trim(),
                                        jsonArr.getJSONObject(i).getString("qty").trim(),
                                        jsonArr.getJSONObject(i).getString("unit_qty").trim(),
                                        jsonArr.getJSONObject(i).getString("action_type").trim(),
                                        jsonArr.getJSONObject(i).getString("action_act_qty").trim(),
                                        jsonArr.getJSONObject(i).getString("status").trim(),
                                        jsonArr.getJSONObject(i).getString("ref_id").trim(),
                                        jsonArr.getJSONObject(i).getString("ref_type").trim(),
                                        jsonArr.getJSONObject(i).getString("shipping_limit").trim(),
                                        jsonArr.getJSONObject(i).getString("lot_no").trim().contains("null") ? "" : jsonArr.getJSONObject(i).getString("lot_no").trim(),
                                        jsonArr.getJSONObject(i).getString("trucker_no").trim(),
                                        jsonArr.getJSONObject(i).getString("cont_no").trim(),
                                        "",
                                        jsonArr.getJSONObject(i).getString("do_qty").trim(),
                                        jsonArr.getJSONObject(i).getString("fifo_qty").trim(),
                                        jsonArr.getJSONObject(i).getString("location_id").trim(),
                                        "totalActionActQty"));
                            }
                            // The rows are drawn before the ticket request is sent, so they show
                            // whatever that request returns.
                            set_view_data(list_item);
                            // The fixed ticket number "000000" is sent with the order number, and
                            // the reply's entries are matched to these rows as for any scan.
                            scan_ticket_no("000000");
                        }
                    } catch (JSONException e) {
                        new SweetAlertDialog(OutboundPickingDetail_Activity.this, SweetAlertDialog.ERROR_TYPE)
                                .setTitleText("ERROR-01")
                                .setContentText(e.getMessage())
                                .show();
                    }
                }
            }.execute();
        } catch (JSONException e) {
            new SweetAlertDialog(OutboundPickingDetail_Activity.this, SweetAlertDialog.ERROR_TYPE)
                    .setTitleText("ERROR-02")
                    .setContentText(e.getMessage())
                    .show();
        }
    }

    /**
     * The scanned barcode is sent as the user ID. Any non-empty result ends leader mode and replays
     * the barcode stored in ticket_no_check through the leader variant. An empty result shows a
     * toast, and leader_scan stays true.
     */
    private void check_leader_scan(String barcode) {
        try {
            JSONObject data_json = new JSONObject();
            data_json.put("cmd", "LEADER/USER");
            data_json.put("userid", barcode);
            new AsyncHttpClient(getApplicationContext(), Settings.getMgmtList().get("web_api") + "/ht_api.php", data_json.toString()) {
                @Override
                protected void onFinished(String result, int statusCode) {
                    Log.d(getString(R.string.tag), "response user: " + result);
                    try {
                        JSONObject jo = new JSONObject(result);
                        JSONArray jsonArr = new JSONArray(jo.getString("value"));
                        if (jsonArr.length() == 0) {
                            Toast.makeText(OutboundPickingDetail_Activity.this, "Not found user", Toast.LENGTH_SHORT).show();
                        } else {
                            leader_scan = false;
                            scan_ticket_no_leader(ticket_no_check);
                        }
                    } catch (JSONException e) {
                        new SweetAlertDialog(OutboundPickingDetail_Activity.this, SweetAlertDialog.ERROR_TYPE)
                                .setTitleText("Can't connect server.")
                                .setContentText(e.getMessage())
                                .show();
                    }
                }
            }.execute();
        } catch (JSONException e) {
            new SweetAlertDialog(OutboundPickingDetail_Activity.this, SweetAlertDialog.ERROR_TYPE)
                    .setTitleText("Can't connect server.")
                    .setContentText(e.getMessage())
                    .show();
        }
    }

    private void set_view_data(List<OutboundPickingDetail_item> list_data) {
        // Each quantity is parsed as a double and floored, so "7.5" counts as 7. Every item must
        // hold numeric text, or NumberFormatException leaves the method before the screen is
        // updated.
        int int_CountDo = 0, int_ActionActQty = 0;
        // countDoNo is taken from the last item, actionActQty is summed over all items
        for (OutboundPickingDetail_item item : list_data) {
            int_CountDo = (int) Math.floor(Double.parseDouble(item.getCount_do_no()));
            int_ActionActQty += (int) Math.floor(Double.parseDouble(item.getAction_act_qty()));
        }
        Log.e("ToT", "----->on loop qty detail: " + int_CountDo);
        Log.e("ToT", "----->on loop Action act qty detail: " + int_ActionActQty);
        // The label reads actual over order. For example, actuals "6.0" and "4.0" with a last
        // count of "10" show "10/10"; an empty list shows "0/0".
        txt_total.setText(int_ActionActQty + "/" + int_CountDo);
        // A new adapter is built on each call over the list passed in, rather than notifying the
        // old one.
        adapter = new Outbound_PickingDetail_Adapter(list_data, this, this);
        view_picking_detail.setAdapter(adapter);
    }

    /**
     * Resets the screen to wait for a new order; the "-" label makes processData treat the next
     * scan as an order number.
     */
    private void clear_data() {
        if (this.txt_document_no != null) {
            this.txt_document_no.setText("-");
        }
        if (this.txt_total != null) {
            this.txt_total.setText("0/0");
        }
        if (this.map_item != null) {
            this.map_item.clear();
        }
        if (this.list_item != null) {
            this.list_item.clear();
        }
        if (this.adapter != null) {
            // The adapter is notified over list_item, which set_view_data gave it and which is now
            // empty.
            this.adapter.notifyDataSetChanged();
        }
        // Leader mode ends here, so a pending leader check is dropped; the leader popup's
        // visibility is not changed.
        this.leader_scan = false;
    }

    /**
     * Shown when the detail request returns no rows.
     */
    private void dialog_message_not_match() {
        TextView textView = new TextView(OutboundPickingDetail_Activity.this);
        textView.setText("Do No do not match");
        textView.setTextColor(Color.RED);
        textView.setTextSize(16);
        textView.setGravity(Gravity.CENTER);
        new SweetAlertDialog(OutboundPickingDetail_Activity.this, SweetAlertDialog.WARNING_TYPE)
                .setTitleText("WARNING")
                .setCustomView(textView)
                .setConfirmText("NG")
                .setConfirmButtonBackgroundColor(Color.RED)
                .show();
    }

    private void dialog_message_insufficient() {
        TextView textView = new TextView(OutboundPickingDetail_Activity.this);
        textView.setText("Insufficient information");
        textView.setTextColor(Color.RED);
        textView.setTextSize(16);
        textView.setGravity(Gravity.CENTER);
        new SweetAlertDialog(OutboundPickingDetail_Activity.this, SweetAlertDialog.WARNING_TYPE)
                .setTitleText("WARNING")
                .setCustomView(textView)
                .setConfirmText("NG")
                .setConfirmButtonBackgroundColor(Color.RED)
                .show();
    }

    private void dialog_message_complete() {
        new SweetAlertDialog(OutboundPickingDetail_Activity.this, SweetAlertDialog.SUCCESS_TYPE)
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.dismiss();
                    }
                })
                .setTitleText("INFORMATION")
                .setContentText("Operation complete!")
                .show();
    }

    /**
     * Posts a scanned ticket with the current order number and recomputes every row's actual
     * quantity from the reply's entries. Each reply therefore replaces the earlier totals rather
     * than adding to them.
     */
    private void scan_ticket_no(String barcode) {
        try {
            String data_do = str_document_no;
            Log.d(getString(R.string.tag), "======>DDDDD  : " + data_do);
            Log.d(getString(R.string.tag), "======>TTTTT  : " + barcode);
            JSONObject data_json = new JSONObject();
            data_json.put("cmd", "TICKET/OUTBOUND/PICKING");
            data_json.put("ticket_no", barcode);
            data_json.put("do_no", str_document_no);
            data_json.put("userid", Settings.getLoginUser().getId());
            new AsyncHttpClient(getApplicationContext(), Settings.getMgmtList().get("web_api") + "/ht_api.php", data_json.toString()) {
                @Override
                protected void onFinished(String result, int statusCode) {
                    Log.d(getString(R.string.tag), "====> response Scan  : " + result);
                    try {
                        JSONObject res_json = new JSONObject(result);
                        String value = res_json.getString("value");
                        String status = res_json.getString("status");
                        // act_qty is read only to require it: a reply without it throws and shows
                        // the connection error.
                        res_json.getString("act_qty");
                        // Any status other than NG is handled as a list of ticket entries.
                        if (!status.equals("NG")) {
                            JSONArray jsonArray = new JSONArray(value);
                            // For each row, entries with the same part, tire week and location add
                            // their qty, and the row takes the ticket number of the last such
                            // entry. An entry with the same part and tire week but another
                            // location matches neither branch.
                            for (int i = 0; i < list_item.size(); i++) {
                                Double total = 0.00;
                                for (int j = 0; j < jsonArray.length(); j++) {
                                    JSONObject json = jsonArray.getJSONObject(j);
                                    if (list_item.get(i).getParts_no().equals(json.getString("item_id")) &&
                                            list_item.get(i).getLot_no().equals(json.getString("tire_week")) &&
                                            list_item.get(i).getLocation_id().equals(json.getString("location_id"))) {
                                        total += Double.parseDouble(json.getString("qty"));
                                        list_item.get(i).setTicket_no(json.getString("ticket_no"));
                                    }else if (list_item.get(i).getParts_no().equals(json.getString("item_id")) && !list_item.get(i).getLot_no().equals(json.getString("tire_week"))) {
                                        if (ticket_no_check.equals("")) {
                                            ticket_no_check = barcode;
                                            TextView textView = new TextView(OutboundPickingDetail_Activity.this);
                                            textView.setTextColor(Color.RED);
                                            textView.setTextSize(16);
                                            textView.setText("Tire Week is different.");
                                            textView.setGravity(Gravity.CENTER);
                                            new SweetAlertDialog(OutboundPickingDetail_Activity.this, SweetAlertDialog.WARNING_TYPE)
                                                    .setTitleText("WARNING")
                                                    .setCustomView(textView)
                                                    .setCancelText("Back")
                                                    .showCancelButton(true)
                                                    .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                        @Override
                                                        public void onClick(SweetAlertDialog sDialog) {
                                                            sDialog.dismiss();
                                                        }
                                                    })
                                                    .setConfirmText("Continue")
                                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                        @Override
                                                        public void onClick(SweetAlertDialog sDialog) {
                                                            sDialog.dismiss();
                                                            leader_scan();
                                                        }
                                                    })
                                                    .show();
                                        }
                                        // The mismatching entry itself is not counted, but the
                                        // entries after it still are added to this row's total.
                                        continue;
                                    }
                                }
                                String qty = list_item.get(i).getQty();
                                // An exact match with the plan is OK. A positive total that
                                // differs, above or below, is NG, and a zero total that differs
                                // keeps the old status. With plan "10" and entries 6 and 4 the row
                                // is OK; with just 6 it is NG.
                                if (total.doubleValue() == Double.parseDouble(qty)) {
                                    list_item.get(i).setStatus("OK");
                                } else {
                                    if (total > 0) {
                                        list_item.get(i).setStatus("NG");
                                    }
                                }
                                // The actual quantity is overwritten with the Double text, such as
                                // "10.0", even when the total is 0.
                                list_item.get(i).setAction_act_qty(total.toString());
                            }
                            set_view_data(list_item);
                        } else {
                            // An NG status changes no row and only shows this warning.
                            TextView textView = new TextView(OutboundPickingDetail_Activity.this);
                            textView.setText("The part numbers are different.");
                            textView.setTextColor(Color.RED);
                            textView.setTextSize(16);
                            textView.setGravity(Gravity.CENTER);
                            new SweetAlertDialog(OutboundPickingDetail_Activity.this, SweetAlertDialog.WARNING_TYPE)
                                    .setTitleText("WARNING")
                                    .setCustomView(textView)
                                    .setConfirmText("NG")
                                    .setConfirmButtonBackgroundColor(Color.RED)
                                    .show();
                        }

                    } catch (JSONException e) {
                        new SweetAlertDialog(OutboundPickingDetail_Activity.this, SweetAlertDialog.ERROR_TYPE)
                                .setTitleText("Can not connect server.")
                                .setContentText(e.getMessage())
                                .show();
                    }
                }
            }.execute();
        } catch (JSONException ex) {
            new SweetAlertDialog(OutboundPickingDetail_Activity.this, SweetAlertDialog.ERROR_TYPE)
                    .setTitleText("Can not connect server.")
                    .setContentText(ex.getMessage())
                    .show();
        }
    }

    /**
     * Sends the same request and matches the same way as scan_ticket_no, but without the tire-week
     * branch, so entries of another tire week are ignored instead of warned about. It is reached
     * from check_leader_scan with the stored barcode.
     */
    private void scan_ticket_no_leader(String barcode) {
        try {
            String data_do = str_document_no;
            Log.d(getString(R.string.tag), "======>DDDDD  : " + data_do);
            Log.d(getString(R.string.tag), "======>TTTTT  : " + barcode);
            JSONObject data_json = new JSONObject();
            data_json.put("cmd", "TICKET/OUTBOUND/PICKING");
            data_json.put("ticket_no", barcode);
            data_json.put("do_no", str_document_no);
            data_json.put("userid", Settings.getLoginUser().getId());
            new AsyncHttpClient(getApplicationContext(), Settings.getMgmtList().get("web_api") + "/ht_api.php", data_json.toString()) {
                @Override
                protected void onFinished(String result, int statusCode) {
                    Log.d(getString(R.string.tag), "====> response Scan  : " + result);
                    try {
                        JSONObject res_json = new JSONObject(result);
                        String value = res_json.getString("value");
                        String status = res_json.getString("status");
                        res_json.getString("act_qty");
                        if (!status.equals("NG")) {
                            JSONArray jsonArray = new JSONArray(value);
                            for (int i = 0; i < list_item.size(); i++) {
                                Double total = 0.00;
                                for (int j = 0; j < jsonArray.length(); j++) {
                                    JSONObject json = jsonArray.getJSONObject(j);
                                    if (list_item.get(i).getParts_no().equals(json.getString("item_id")) &&
                                            list_item.get(i).getLot_no().equals(json.getString("tire_week")) &&
                                            list_item.get(i).getLocation_id().equals(json.getString("location_id"))) {
                                        total += Double.parseDouble(json.getString("qty"));
                                        list_item.get(i).setTicket_no(json.getString("ticket_no"));
                                    }
                                }
                                String qty = list_item.get(i).getQty();
                                if (total.doubleValue() == Double.parseDouble(qty)) {
                                    list_item.get(i).setStatus("OK");
                                } else {
                                    if (total > 0) {
                                        list_item.get(i).setStatus("NG");
                                    }
                                }
                                list_item.get(i).setAction_act_qty(total.toString());
                            }
                            set_view_data(list_item);
                        } else {
                            TextView textView = new TextView(OutboundPickingDetail_Activity.this);
                            textView.setText("The part numbers are different.");
                            textView.setTextColor(Color.RED);
                            textView.setTextSize(16);
                            textView.setGravity(Gravity.CENTER);
                            new SweetAlertDialog(OutboundPickingDetail_Activity.this, SweetAlertDialog.WARNING_TYPE)
                                    .setTitleText("WARNING")
                                    .setCustomView(textView)
                                    .setConfirmText("NG")
                                    .setConfirmButtonBackgroundColor(Color.RED)
                                    .show();
                        }

                    } catch (JSONException e) {
                        new SweetAlertDialog(OutboundPickingDetail_Activity.this, SweetAlertDialog.ERROR_TYPE)
                                .setTitleText("Can not connect server.")
                                .setContentText(e.getMessage())
                                .show();
                    }
                }
            }.execute();
        } catch (JSONException ex) {
            new SweetAlertDialog(OutboundPickingDetail_Activity.this, SweetAlertDialog.ERROR_TYPE)
                    .setTitleText("Can not connect server.")
                    .setContentText(ex.getMessage())
                    .show();
        }
    }

    /**
     * While leader_scan is true, processData sends every scan to check_leader_scan instead of the
     * ticket lookup. A leader's accepted scan or clear_data sets it back to false.
     */
    public void leader_scan() {
        leader_scan = true;
        // The leader popup stays up until processData receives the next scan.
        popupLayout5.setVisibility(View.VISIBLE);
    }

    /**
     * Totals plan and actual quantities over all rows, floored per row. For plans 10 and 5 with
     * actuals 10 and 3, 13 is below 15, so the shortage warning appears and Continue saves a pinch
     * list instead of the pick. When actual is at least the plan, the pick is saved at once.
     */
    public void confirm() {
        int int_CountDo = 0, int_ActionActQty = 0;
        for (OutboundPickingDetail_item item : list_item) {
            int_CountDo += (int) Math.floor(Double.parseDouble(item.getQty()));
            int_ActionActQty += (int) Math.floor(Double.parseDouble(item.getAction_act_qty()));
        }
        Log.e("ToT", "----->on loop qty detail: " + int_CountDo);
        Log.e("ToT", "----->on loop Action act qty detail: " + int_ActionActQty);
        if (int_ActionActQty < int_CountDo) {
            TextView textView = new TextView(OutboundPickingDetail_Activity.this);
            textView.setTextColor(Color.RED);
            textView.setTextSize(16);
            textView.setText("Quantity is insufficient.");
            textView.setGravity(Gravity.CENTER);
            new SweetAlertDialog(OutboundPickingDetail_Activity.this, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText("WARNING")
                    .setCustomView(textView)
                    .setCancelText("Back")
                    .showCancelButton(true)
                    .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            sDialog.dismiss();
                        }
                    })
                    .setConfirmText("Continue")
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            sDialog.dismiss();
                            Save_PinchList();
                        }
                    })
                    .show();
        } else {
            Save_Outbound();
        }
    }

    /**
     * Sends only rows whose actual quantity is below plan, each with plan and actual as Double
     * text, along with floored totals of actual and plan over all rows.
     */
    private void Save_PinchList() {
        try {
            JSONObject j = new JSONObject();
            JSONArray arr = new JSONArray();
            JSONObject json = null;
            // One map is refilled for each short row, and a JSONObject is built from it before the
            // next row overwrites the keys.
            Map<String, String> data = new HashMap<String, String>();
            int int_action_act_qty = 0, int_action = 0;
            Double qty;
            for (int i = 0; i < list_item.size(); i++) {
                qty = Double.parseDouble(list_item.get(i).getQty());
                Double qtyAction = Double.parseDouble(list_item.get(i).getAction_act_qty());
                if (qtyAction < qty) {
                    data.put("do_no", str_document_no);
                    data.put("parts_no", list_item.get(i).getParts_no());
                    data.put("plan_qty", qty.toString());
                    data.put("act_qty", qtyAction.toString());
                    data.put("userid", Settings.getLoginUser().getId());
                    json = new JSONObject(data);
                    arr.put(json);
                }
                int_action += (int) Math.floor(Double.parseDouble(list_item.get(i).getQty()));
                int_action_act_qty += (int) Math.floor(Double.parseDouble(list_item.get(i).getAction_act_qty()));
            }
            j.put("cmd", "SAVE/PINCH/LIST");
            j.put("value", arr);
            j.put("pick_qty", String.valueOf(int_action_act_qty));
            j.put("order_qty", String.valueOf(int_action));
            new AsyncHttpClient(getApplicationContext(), Settings.getMgmtList().get("web_api") + "/ht_api.php", j.toString()) {
                @Override
                protected void onFinished(String result, int statusCode) {
                    Log.e("T-T", "Data Response : " + result);
                    try {
                        JSONObject response = new JSONObject(result);
                        int affectedRows = response.getInt("affected_rows");
                        // Zero affected rows is shown as a failure. Unlike Save_Outbound, success
                        // keeps the user on this screen.
                        if (affectedRows == 0) {
                            Log.d("JSON", "Affected rows: " + affectedRows);
                            new SweetAlertDialog(OutboundPickingDetail_Activity.this, SweetAlertDialog.WARNING_TYPE)
                                    .setTitleText("INFORMATION")
                                    .setContentText("Can't insert date.")
                                    .setConfirmText("NG")
                                    .setConfirmButtonBackgroundColor(Color.RED)
                                    .show();
                        } else {
                            new SweetAlertDialog(OutboundPickingDetail_Activity.this, SweetAlertDialog.SUCCESS_TYPE)
                                    .setTitleText(" INFORMATION")
                                    .setContentText("Added it to pinch list")
                                    .setConfirmText("OK")
                                    .setConfirmButtonBackgroundColor(Color.GREEN)
                                    .show();
                        }
                    } catch (JSONException ex) {
                        new SweetAlertDialog(OutboundPickingDetail_Activity.this, SweetAlertDialog.ERROR_TYPE)
                                .setTitleText("Can not connect server.")
                                .setContentText(ex.getMessage())
                                .show();
                    }
                }
            }.execute();
        } catch (Exception ex) {
            new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE)
                    .setTitleText("Can not connect server.")
                    .setContentText(ex.getMessage())
                    .show();
        }
    }

    /**
     * Sends every row, short or not, with its part, tire week, location, ticket and actual
     * quantity, plus the order number and floored totals.
     */
    private void Save_Outbound() {
        try {
            JSONObject j = new JSONObject();
            JSONArray arr = new JSONArray();
            JSONObject json = null;
            Map<String, String> data = new HashMap<String, String>();
            int int_action_act_qty = 0, int_action = 0;
            for (int i = 0; i < list_item.size(); i++) {
                data.put("do_no", str_document_no);
                data.put("item_id", list_item.get(i).getParts_no());
                data.put("tire_week", list_item.get(i).getLot_no());
                data.put("location_id", list_item.get(i).getLocation_id());
                data.put("ticket_no", list_item.get(i).getTicket_no());
                data.put("act_qty", list_item.get(i).getAction_act_qty());
                data.put("userid", Settings.getLoginUser().getId());
                json = new JSONObject(data);
                arr.put(json);
                int_action += (int) Math.floor(Double.parseDouble(list_item.get(i).getQty()));
                int_action_act_qty += (int) Math.floor(Double.parseDouble(list_item.get(i).getAction_act_qty()));
            }
            j.put("cmd", "SAVE/OUTBOUND/PICK");
            j.put("value", arr);
            j.put("do_no", str_document_no);
            j.put("pick_qty", String.valueOf(int_action_act_qty));
            j.put("order_qty", String.valueOf(int_action));
            new AsyncHttpClient(getApplicationContext(), Settings.getMgmtList().get("web_api") + "/ht_api.php", j.toString()) {
                @Override
                protected void onFinished(String result, int statusCode) {
                    Log.e("T-T", "Data Response : " + result);
                    try {
                        JSONObject response = new JSONObject(result);
                        int affectedRows = response.getInt("affected_rows");
                        // Zero affected rows is reported as a likely duplicate; any other count
                        // shows success and returns to the schedule list.
                        if (affectedRows == 0) {
                            Log.d("JSON", "Affected rows: " + affectedRows);
                            new SweetAlertDialog(OutboundPickingDetail_Activity.this, SweetAlertDialog.WARNING_TYPE)
                                    .setTitleText("INFORMATION")
                                    .setContentText("Can't insert data.\nDuplicate data picking please check.")
                                    .setConfirmText("NG")
                                    .setConfirmButtonBackgroundColor(Color.RED)
                                    .show();
                        } else {
                            new SweetAlertDialog(OutboundPickingDetail_Activity.this, SweetAlertDialog.SUCCESS_TYPE)
                                    .setTitleText("INFORMATION")
                                    .setContentText("Operation completed!")
                                    .setConfirmText("OK")
                                    .setConfirmButtonBackgroundColor(Color.GREEN)
                                    .show();
                            backschedule();
                        }
                    } catch (JSONException ex) {
                        new SweetAlertDialog(OutboundPickingDetail_Activity.this, SweetAlertDialog.ERROR_TYPE)
                                .setTitleText("Can not connect server.")
                                .setContentText(ex.getMessage())
                                .show();
                    }
                }
            }.execute();
        } catch (Exception ex) {
            new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE)
                    .setTitleText("Can not connect server.")
                    .setContentText(ex.getMessage())
                    .show();
        }
    }

    private void backschedule() {
        // After one second the schedule screen is started and this one finished; the success
        // dialog shown just before stays on screen during that second.
        new Handler().postDelayed(() -> {
            startActivity(new Intent(OutboundPickingDetail_Activity.this, OutboundPicking_Activity.class));
            finish();
        }, 1000);
    }

    @Override
    public void processData(final String barcode, DecodeResult.Result result, String codeType) {
        // Blank or whitespace-only scans are ignored.
        if (barcode.trim().equals("")) return;
        // In leader mode every scan is treated as a leader ID, and the popup closes before the
        // check.
        if (leader_scan.equals(true)) {
            popupLayout5.setVisibility(View.GONE);
            check_leader_scan(barcode);
        } else {
            // A "-" label, set by clear_data, means no order is loaded, so the scan becomes the
            // order number; otherwise it is treated as a ticket.
            if (txt_document_no.getText().toString().equals("-")) {
                txt_document_no.setText(barcode);
                str_document_no = barcode;
                load_data_picking_det(barcode);
            } else {
                scan_ticket_no(barcode);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Back closes the screen, clear resets it and confirm starts the save check.
        int id = view.getId();
        if (id == R.id.imb_back) {
            finish();
        } else if (id == R.id.btn_clear) {
            clear_data();
        } else if (id == R.id.btn_confirm) {
            confirm();
        }
    }

    @Override
    public void onClickRow(String parts_no, String lot_no, String ticket_no, String location_id, String qty, String unit_qty, String item_name) {
    }

    @Override
    public void SelectionItemRow(String row_no, String item_id, String tire_week, String ticket_no, String location_id, String qty, String unit_qty) {
        // Opens the quantity popup for the tapped row.
        popupLayout4.setVisibility(View.VISIBLE);
        if (popupLayout4.getVisibility() == View.VISIBLE) {
            edt_qty.setText("");
            edt_qty.setInputType(InputType.TYPE_NULL);
            edt_qty.requestFocus();
            // The key order must match the one the OK button builds from each row: part, lot,
            // location, then ticket.
            str_id = item_id + tire_week + location_id + ticket_no;
            // A plan of ".00" or empty shows as 0, and "10.00" shows as "/10".
            if (qty.equals(".00") || qty.equals("")) {
                qty = "0";
            }
            txt_qty_total.setText("/" + qty.replace(".00", ""));
            // Kept for create_new_ticket, which the OK button may call for this row.
            lbl_item_id = item_id;
            lbl_tire_week = tire_week;
            lbl_ticket_no = ticket_no;
            lbl_location_id = location_id;
            lbl_qty = qty;
        }
    }
}
