/*
 * Runs the scanner screen for loading one outbound order. It fetches the order's detail lines from
 * the web API, shows them in a list with a counted/total header, and merges each scanned tire
 * barcode into those lines. Scans arrive through processData. While the document number reads "-",
 * a scan is taken as the order number and the lines are loaded; otherwise it is sent to the server
 * as a tire code. Every server call goes through an AsyncHttpClient whose onFinished callback
 * changes list_item and then rebuilds the view through set_view_data. Confirm compares summed
 * counted and ordered quantities, and only when nothing is short does it post all lines in one
 * save request and return to the schedule screen.
 */
package com.bravonor.ht_nki;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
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

/**
 * Decoded barcodes reach this screen through processData, which the Scanner base class calls. The
 * empty adapter callbacks below satisfy the ClickRowOutBounddetail interface.
 */
public class OutboundLoadingDetail_Activity extends Scanner implements View.OnClickListener, ClickRowOutBounddetail {

    Bundle bundle;

    TextView txt_document_no, txt_total;

    RecyclerView view_picking_detail;

    /**
     * These are the rows on screen. The same list object is handed to every new adapter, and scan
     * replies change its items in place before the view is rebuilt.
     */
    List<OutboundPickingDetail_item> list_item;
    List<OutboundPickingDetail_item> list_item_ng;
    Map<String, OutboundPickingDetail_item> map_item;

    Outbound_PickingDetail_Adapter adapter;

    /**
     * str_document_no is the order being loaded. It comes from the intent extras in onStart and
     * from a scan in processData, and it is sent with every tire and save request.
     */
    String str_document_no, str_event;

    RelativeLayout popupLayout4, popupLayout5;

    TextView txt_user, txt_device;
    EditText edt_qty;
    Button btn_ok, btn_cancel;

    Dialog dialog;
    String lbl_ticket_no, lbl_location_id, lbl_item_id, lbl_tire_week, lbl_qty;

    Boolean leader_scan = false;
    String leader_confirm;
    String str_id;

    String ticket_no_check = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_outbound_loading_detail);

        // The collections are created once here, before onStart runs the first load. Later,
        // load_data_loading_det and clear_data only empty them and never replace them.
        list_item = new ArrayList<>();
        list_item_ng  = new ArrayList<>();
        map_item = new LinkedHashMap<>();

        txt_document_no = findViewById(R.id.txt_document_no);
        txt_total = findViewById(R.id.txt_total);

        view_picking_detail = findViewById(R.id.rv_stock_fifo);
        // The rows are laid out vertically with a divider between them, and a fixed size means
        // adapter changes do not resize the RecyclerView itself.
        view_picking_detail.setHasFixedSize(true);
        view_picking_detail.setRecycledViewPool(new RecyclerView.RecycledViewPool());
        view_picking_detail.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        view_picking_detail.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        view_picking_detail.setItemAnimator(new DefaultItemAnimator());
    }

    @Override
    protected void onStart() {
        super.onStart();

        // The extras are read on every start. As a result, an order number entered by scanning is
        // replaced by the intent's order_no whenever the screen becomes visible again.
        bundle = getIntent().getExtras();
        str_document_no = bundle.getString("order_no");
        str_event = bundle.getString("event");
        txt_document_no.setText(str_document_no);

        txt_user = findViewById(R.id.txt_user);
        txt_user.setText("User : " + Settings.getLoginUser().getName());

        txt_device = findViewById(R.id.txt_device);
        txt_device.setText("Device : " + Settings.getDeviceNo());

        // onStart runs every time the screen becomes visible again, so the lines are reloaded from
        // the server and the tires already scanned are matched against them again.
        if (str_event.equals("S")){
            load_data_loading_det(str_document_no);
        }
        else{
            // The non-"S" branch makes the same call, so the event value does not change what is
            // loaded.
            load_data_loading_det(str_document_no);
        }
    }



    /**
     * Replaces list_item with the server's detail lines for order_no, then asks for the tires
     * already scanned so that they are matched against those lines. An empty reply warns the
     * user and calls clear_data(), which sets the document number to "-" so that the next scan is
     * read as an order number.
     */
    private void load_data_loading_det(String order_no) {
        // Both collections are emptied before the request is sent. A failed or empty reply
        // therefore leaves no rows from the previous order in list_item.
        try {
            map_item.clear();
            list_item.clear();

            // The request body is {cmd, order_no}, posted to ht_api.php under the web_api base
            // address held in Settings.
            JSONObject json = new JSONObject();
            json.put("cmd", "OUTBOUND/LOADING/SCHEDULE/DETAIL");
            json.put("order_no", order_no);

            AsyncHttpClient http = new AsyncHttpClient(getApplicationContext(),
                    Settings.getMgmtList().get("web_api") + "/ht_api.php",
                    json.toString()) {
                @Override
                protected void onFinished(String result, int statusCode) {
                    Log.d(getString(R.string.tag), "response outbound Detail: " + result);

                    try {
                        JSONObject obj = new JSONObject(result);
                        // The value field is read as a string and parsed again as an array. This
                        // works whether the server sends it as text or as a nested array.
                        String jsonValue = obj.getString("value");
                        JSONArray jArray = new JSONArray(jsonValue);

                        int sumQty = 0;
                        int sumActionActQty = 0;

                        // When the order has no lines, the toast and the "Do No do not match"
                        // dialog both appear before the screen is reset.
                        if (jArray.length() == 0){
                            Toast.makeText(OutboundLoadingDetail_Activity.this, "Not found schedule", Toast.LENGTH_SHORT).show();
                            dialog_message_not_match();
                            clear_data();
                        }
                        else{
                            for (int i = 0; i < jArray.length(); i++) {
                                // Get the qty and action_act_qty strings for each object
                                String qtyString = jArray.getJSONObject(i).getString("qty");
                                String actionActQtyString = jArray.getJSONObject(i).getString("action_act_qty").trim();

                                // sumQty and sumActionActQty are only logged. A row whose qty or
                                // action_act_qty is not a whole number, such as "2.5", makes
                                // parseInt throw. That row is left out of the sums but is still
                                // added to list_item below.
                                try {
                                    // Convert the strings to integers
                                    int qty = Integer.parseInt(qtyString);
                                    int actionActQty = Integer.parseInt(actionActQtyString);

                                    // Add to the sums
                                    sumQty += qty;
                                    sumActionActQty += actionActQty;

                                    Log.e("ToT", "====> SumQty : " + sumQty);
                                    Log.e("ToT", "====> SumActionActQty : " + sumActionActQty);

                                } catch (NumberFormatException e) {
                                    Log.e("ToT", "Invalid SumQty : " + sumQty);
                                    Log.e("ToT", "Invalid SumActionActQty : " + sumActionActQty);
                                }

                                // The row number is the 1-based position i + 1. A ticket_no
                                // containing "null", which getString returns for a JSON null, is
                                // stored as empty. A missing key throws JSONException, which ends
                                // the loop and shows ERROR-01; the rows added so far stay in
                                // list_item but are not displayed.
                                list_item.add(new OutboundPickingDetail_item(String.valueOf(i + 1), jArray.getJSONObject(i).getString("id").trim(),
                                        jArray.getJSONObject(i).getString("invoice_no").trim(),
                                        jArray.getJSONObject(i).getString("order_no").trim(),
                                        jArray.getJSONObject(i).getString("do_no").trim(),
                                        jArray.getJSONObject(i).getString("ticket_no").trim().contains("null") ? "" : jArray.getJSONObject(i).getString("ticket_no").trim(),
                                        jArray.getJSONObject(i).getString("parts_no").trim(),
                                        jArray.getJSONObject(i).getString("parts_name").trim(),
                                        jArray.getJSONObject(i).getString("qty").trim(),
                                        jArray.getJSONObject(i).getString("unit_qty").trim(),
                                        jArray.getJSONObject(i).getString("action_type").trim(),
                                        jArray.getJSONObject(i).getString("action_act_qty").trim(),
                                        jArray.getJSONObject(i).getString("status").trim(),
                                        jArray.getJSONObject(i).getString("ref_id").trim(),
                                        jArray.getJSONObject(i).getString("ref_type").trim(),
                                        jArray.getJSONObject(i).getString("shipping_limit").trim(),
                                        jArray.getJSONObject(i).getString("lot_no").trim(),
                                        jArray.getJSONObject(i).getString("trucker_no").trim(),
                                        jArray.getJSONObject(i).getString("cont_no").trim(),
                                        "",
                                        jArray.getJSONObject(i).getString("do_qty").trim(),
                                        jArray.getJSONObject(i).getString("fifo_qty").trim(),
                                        jArray.getJSONObject(i).getString("location_id").trim(),
                                        "totalActionActQty"));

                            }
                            // The rows are displayed first. Then the fixed code "000000" is sent
                            // through the same request as a scanned tire, and any lines in an OK
                            // reply are merged into the rows.
                            set_view_data(list_item);
                            scan_ticket_no("000000");
                        }

                    } catch (JSONException e) {
                        // ERROR-01 marks a reply that could not be parsed. ERROR-02 below marks a
                        // request body that could not be built.
                        new SweetAlertDialog(OutboundLoadingDetail_Activity.this, SweetAlertDialog.ERROR_TYPE)
                                .setTitleText("ERROR-01")
                                .setContentText(e.getMessage())
                                .show();
                    }
                }
            };
            http.execute();
        } catch (JSONException e) {
            new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE)
                    .setTitleText("ERROR-02")
                    .setContentText(e.getMessage())
                    .show();
        }
    }

    /**
     * Writes the header as counted/right-hand total and replaces the adapter so the list redraws
     * from list_item. Each value is parsed as a double and floored, so "2.7" counts as 2, and a
     * non-numeric value throws NumberFormatException, which is not caught here. The counted part
     * is summed over the rows. The right part is overwritten on every pass, so it ends as the last
     * row's count_do_no: action_act_qty 2 and 3 with a last count_do_no of "5" gives "5/5". An
     * empty list gives "0/0".
     */
    private void set_view_data(List<OutboundPickingDetail_item> list_item) {
        int total_do_no = 0 ;
        int total_action_act_qty = 0 ;

        for(OutboundPickingDetail_item obj: list_item) {
            total_do_no = (int)Math.floor( Double.parseDouble(obj.getCount_do_no()) );
            total_action_act_qty += (int)Math.floor( Double.parseDouble(obj.getAction_act_qty()) );
        }

        Log.e("ToT", "----->on loop qty detail: "+total_do_no);
        Log.e("ToT", "----->on loop Action act qty detail: "+total_action_act_qty);

        txt_total.setText(total_action_act_qty+ "/"+total_do_no);

        // A new adapter is built on each call instead of notifying the old one, and this activity
        // is passed for both listener arguments.
        adapter = new Outbound_PickingDetail_Adapter(list_item, this, this);
        view_picking_detail.setAdapter(adapter);
    }

    /**
     * Resets the screen to wait for an order number. The "-" document number makes processData
     * treat the next scan as an order, and "0/0" keeps the "numbers are different" warning in
     * scan_ticket_no silent. The null checks let it run even before the views or lists exist.
     */
    private void clear_data(){
        if (txt_document_no != null) {
            txt_document_no.setText("-");

        }
        if (txt_total != null) {
            txt_total.setText("0/0");

        }

        if (map_item != null) {
            map_item.clear();
        }
        if (list_item != null) {
            list_item.clear();
        }
        // adapter stays null until the first non-empty load. After that, it is told that its
        // now-empty list has changed.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        leader_scan = false;

    }

    /**
     * Shows a red warning with an NG button. It is used when the order has no detail lines.
     */
    private void dialog_message_not_match() {
        TextView textView = new TextView(this);
        textView.setText("Do No do not match");
        textView.setTextColor(Color.RED);
        textView.setTextSize(16);
        textView.setGravity(Gravity.CENTER);
        new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                .setTitleText("WARNING")
                .setCustomView(textView)
                .setConfirmText("NG")
                .setConfirmButtonBackgroundColor(Color.RED)
                .show();
    }

    private void dialog_message_insufficient() {
        TextView textView = new TextView(this);
        textView.setText("Insufficient information");
        textView.setTextColor(Color.RED);
        textView.setTextSize(16);
        textView.setGravity(Gravity.CENTER);
        new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                .setTitleText("WARNING")
                .setCustomView(textView)
                .setConfirmText("NG")
                .setConfirmButtonBackgroundColor(Color.RED)
                .show();
    }

    private void dialog_message_complete() {
        new SweetAlertDialog(this, SweetAlertDialog.SUCCESS_TYPE)
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog dialog) {
                        dialog.dismiss();
                    }
                })
                .setTitleText("INFORMATION")
                .setContentText("Operation complete!")
                .show();
    }


    /**
     * Sends one tire barcode for the current order and merges the reply into list_item. An OK
     * reply carries an array of scanned lines. A "dupplicate" status, which must match that
     * spelling exactly, shows the duplicate warning. Any other status shows the "numbers are
     * different" warning unless the total text starts with "0/".
     */
    private void scan_ticket_no(String tire){
        try {
            String data_order = this.str_document_no;

            Log.d(getString(R.string.tag), "======>DDDDD  : "+ data_order);
            Log.d(getString(R.string.tag), "======>TTTTT  : "+ tire);

            // The request body holds cmd, bc_tire, order_no and the logged-in user's id.
            JSONObject json = new JSONObject();
            json.put("cmd", "TICKET/OUTBOUND/LOADING");
            json.put("bc_tire", tire);
            json.put("order_no", str_document_no);
            json.put("userid", Settings.getLoginUser().getId());

            AsyncHttpClient http = new AsyncHttpClient(getApplicationContext(),
                    Settings.getMgmtList().get("web_api") + "/ht_api.php",
                    json.toString()) {
                @Override
                protected void onFinished(String result, int statusCode) {
                    Log.d(getString(R.string.tag), "====> response Scan  : " + result);

                    try {
                        JSONObject res_json = new JSONObject(result);
                        String status = res_json.getString("status");
                        String value = res_json.getString("value");

                        if (status.equals("OK")) {
                            JSONArray jArray = new JSONArray(value);

                            // For each row, the first reply entry that matches on all three keys
                            // is used and the inner loop stops. Rows with no match keep their
                            // previous status, count and ticket. Several rows sharing the same
                            // three keys all take the same entry.
                            for (int i = 0; i < list_item.size(); i++) {
                                for (int j = 0; j < jArray.length(); j++) {
                                    JSONObject jsonObject = jArray.getJSONObject(j);
                                    String qty = list_item.get(i).getQty();

                                    // <<< Compare ID, Lot_No, and Location ID. >>>
                                    if (list_item.get(i).getParts_no().equals(jsonObject.getString("item_id"))
                                      && list_item.get(i).getLot_no().equals(jsonObject.getString("tire_week"))
                                      && list_item.get(i).getLocation_id().equals(jsonObject.getString("location_id"))) {
                                        String act_qty = jsonObject.getString("split_qty");
                                        // The quantities are compared as doubles, so "4" and
                                        // "4.00" match. With qty "4", a split_qty of "4.00" gives
                                        // OK and a split_qty of "3" gives NG. action_act_qty
                                        // becomes split_qty in both cases, so an NG row still adds
                                        // its count to the total.
                                        if (Double.parseDouble(act_qty)  == Double.parseDouble(qty)){
                                            list_item.get(i).setStatus("OK");
                                        } else {
                                            list_item.get(i).setStatus("NG");
                                        }
                                        list_item.get(i).setAction_act_qty(act_qty);
                                        list_item.get(i).setTicket_no(jsonObject.getString("ticket_no"));

                                        break;
                                    }
                                }
                            }

                            // Rebuilding recomputes the header total from the new counts. That
                            // total then decides whether later non-OK replies show a warning.
                            set_view_data(list_item);

                        }
                        else if (status.equals("dupplicate")){
                            // No rows change for a duplicate reply; only the warning is shown.
                            TextView textView = new TextView(OutboundLoadingDetail_Activity.this);
                            textView.setText("The BC Tire is duplicate.");
                            textView.setTextColor(Color.RED);
                            textView.setTextSize(16);
                            textView.setGravity(Gravity.CENTER);
                            new SweetAlertDialog(OutboundLoadingDetail_Activity.this, SweetAlertDialog.WARNING_TYPE)
                                    .setTitleText("WARNING")
                                    .setCustomView(textView)
                                    .setConfirmText("NG")
                                    .setConfirmButtonBackgroundColor(Color.RED)
                                    .show();
                        }

                        else {
                            // No warning appears while the total text starts with "0/", which
                            // includes the "0/0" written by clear_data().
                            if (txt_total.getText().toString().startsWith("0/")) {

                            }
                            else {
                                // This is reached only once some quantity has been counted, so the
                                // header no longer starts with "0/". The rows are left unchanged.
                                TextView textView = new TextView(OutboundLoadingDetail_Activity.this);
                                textView.setText("The BC Tire numbers are\ndifferent.");
                                textView.setTextColor(Color.RED);
                                textView.setTextSize(16);
                                textView.setGravity(Gravity.CENTER);
                                new SweetAlertDialog(OutboundLoadingDetail_Activity.this, SweetAlertDialog.WARNING_TYPE)
                                        .setTitleText("WARNING")
                                        .setCustomView(textView)
                                        .setConfirmText("NG")
                                        .setConfirmButtonBackgroundColor(Color.RED)
                                        .show();

                            }
                        }
                    } catch (JSONException e) {
                        // This catches a non-JSON reply, or an OK reply whose entries lack a key.
                        // Rows updated before the failure keep their changes but are not
                        // redisplayed.
                        new SweetAlertDialog(OutboundLoadingDetail_Activity.this, SweetAlertDialog.ERROR_TYPE)
                                .setTitleText("Can not connect server.")
                                .setContentText(e.getMessage())
                                .show();
                    }

                }
            };

            http.execute();

        } catch (JSONException e) {
            new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE)
                    .setTitleText("Can not connect server.")
                    .setContentText(e.getMessage())
                    .show();
        }
    }

    /**
     * Allows saving only when the floored total of action_act_qty is at least the floored total of
     * qty. Totals are compared rather than single rows, so a short row can be covered by a row
     * with extra. For example, qty 4 and 6 (10) with counts 5 and 5 (10) passes, while counts 4
     * and 5 (9) shows the warning.
     */
    public void confirm() {
        int sumQty = 0;
        int sumActionActQty = 0;

        for (OutboundPickingDetail_item obj : list_item) {
            sumQty += (int)Math.floor( Double.parseDouble(obj.getQty()) );
            sumActionActQty += (int)Math.floor( Double.parseDouble(obj.getAction_act_qty()) );
        }

        if (sumActionActQty < sumQty) {

            TextView textView = new TextView(OutboundLoadingDetail_Activity.this);
            textView.setText("Insufficient information.");
            textView.setTextColor(Color.RED);
            textView.setTextSize(16);
            textView.setGravity(Gravity.CENTER);
            new SweetAlertDialog(OutboundLoadingDetail_Activity.this, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText("WARNING")
                    .setCustomView(textView)
                    .setConfirmText("NG")
                    .setConfirmButtonBackgroundColor(Color.RED)
                    .show();
        }
        else {
            Save_Outbound();
        }
    }


    /**
     * Posts every row in one SAVE/OUTBOUND/LOAD request, together with the order number and the
     * floored counted and ordered totals as strings. The server's affected_rows decides the
     * outcome. A value of 0 shows the duplicate warning and keeps this screen; any other number
     * shows success and returns to the schedule list.
     */
    private void Save_Outbound() {
        try {
            JSONObject object = new JSONObject();
            JSONArray jsonArray = new JSONArray();
            // One map is reused for all rows. Every key is overwritten on each pass before that
            // row's JSONObject is built from it.
            Map<String, Object> map = new HashMap<>();
            int tot_pick_qty= 0; int tot_order_qty = 0;

            for(int i=0; i < list_item.size(); i++){
                map.put("order_no", str_document_no);
                map.put("item_id", list_item.get(i).getParts_no());
                map.put("tire_week", list_item.get(i).getLot_no());
                map.put("location_id", list_item.get(i).getLocation_id());
                map.put("ticket_no", list_item.get(i).getTicket_no());
                map.put("act_qty", list_item.get(i).getAction_act_qty());
                map.put("userid", Settings.getLoginUser().getId());

                JSONObject data_ln = new JSONObject(map);
                jsonArray.put(data_ln);

                // Totals are floored per row before summing, as in confirm. For example, qty "2.5"
                // and "1.5" add up to 3, not 4.
                tot_order_qty += (int)Math.floor( Double.parseDouble(list_item.get(i).getQty()) );
                tot_pick_qty += (int)Math.floor( Double.parseDouble(list_item.get(i).getAction_act_qty()) );
            }

            object.put("cmd", "SAVE/OUTBOUND/LOAD");
            object.put("value", jsonArray);
            object.put("order_no", str_document_no);
            object.put("pick_qty", String.valueOf(tot_pick_qty));
            object.put("order_qty", String.valueOf(tot_order_qty));

            AsyncHttpClient http = new AsyncHttpClient(getApplicationContext(),
                    Settings.getMgmtList().get("web_api")+"/ht_api.php",
                    object.toString()) {
                @Override
                protected void onFinished(String result, int statusCode) {
                    Log.e("T-T", "Data Response : " + result);
                    try {
                        // Parse the JSON string
                        JSONObject jsonObject = new JSONObject(result);

                        // getInt throws if affected_rows is missing or not numeric, and that case
                        // is reported as a connection error.
                        int affectedRows = jsonObject.getInt("affected_rows");

                        if (affectedRows  ==  0) {
                            Log.d("JSON", "Affected rows: " + affectedRows );
                            new SweetAlertDialog(OutboundLoadingDetail_Activity.this , SweetAlertDialog.WARNING_TYPE)
                                    .setTitleText("INFORMATION")
                                    .setContentText("Can't insert data.\nDuplicate data loading please check.")
                                    .setConfirmText("NG")
                                    .setConfirmButtonBackgroundColor(Color.RED)
                                    .show();
                        } else {
                            new SweetAlertDialog(OutboundLoadingDetail_Activity.this , SweetAlertDialog.SUCCESS_TYPE)
                                    .setTitleText("INFORMATION")
                                    .setContentText("Operation completed!")
                                    .setConfirmText("OK")
                                    .setConfirmButtonBackgroundColor(Color.GREEN)
                                    .show();

                            // The success dialog is shown first, and the return to the schedule
                            // screen follows after a delay.
                            backschedule();
                        }
                    } catch (JSONException e){
                        new SweetAlertDialog(OutboundLoadingDetail_Activity.this , SweetAlertDialog.ERROR_TYPE)
                                .setTitleText("Can not connect server.")
                                .setContentText(e.getMessage())
                                .show();
                    }
                }
            };
            http.execute();

        } catch (Exception e) {
            // Catching Exception here also covers NumberFormatException from the quantity parsing
            // above. A bad quantity therefore stops the save before any request is sent.
            new SweetAlertDialog(this , SweetAlertDialog.ERROR_TYPE)
                    .setTitleText("Can not connect server.")
                    .setContentText(e.getMessage())
                    .show();
        }
    }

    /**
     * Waits 1000 ms, then opens the schedule list and finishes this screen, so the success dialog
     * stays visible for that second.
     */
    private void backschedule(){
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                startActivity(new Intent(OutboundLoadingDetail_Activity.this, OutboundLoading_Activity.class));
                finish();
            }
        }, 1000);
    }

    @Override
    public void onClick(View v) {
        // Back leaves without saving, clear resets the screen to order-number entry, and confirm
        // runs the quantity check and then the save.
        switch (v.getId()){
            case R.id.imb_back:
                finish();
                break;
            case R.id.btn_clear:
                clear_data();
                break;
            case R.id.btn_confirm:
                confirm();
                break;
        }
    }

    @Override
    public void onClickRow(String line_id, String part_name, String qty, String tire_week, String location, String row, String check_status) {
    }

    @Override
    public void SelectionItemRow(String row_no, String item_id, String tire_week, String ticket_no, String location_id, String qty, String unit_qty) {
    }


    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Only key codes between P1 and P4 are mapped. P1 leaves the screen and the others do
        // nothing, and every key still reaches the base class.
        if (keyCode >= KeyMapping.P1.getId() && keyCode <= KeyMapping.P4.getId()) {
            KeyMapping keyMap = KeyMapping.fromId(keyCode);
            switch (keyMap) {
                case P1:
                    finish();
                    break;
                case P2:
                    break;
                case P3:
                    break;
                case P4:
                    break;
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void processData(String value, DecodeResult.Result result, String codeType) {
        // Blank scans are dropped before any state is checked.
        if (value.trim().equals("")) return;

        // The "-" written by clear_data is the only sign that the screen is waiting for an order
        // number. In that case the scanned value becomes the new document and is loaded; in any
        // other state the scan is sent as a tire code.
        if (txt_document_no.getText().toString().equals("-")){
            txt_document_no.setText(value);
            str_document_no = value;
            load_data_loading_det(value);
        }
        else{
            scan_ticket_no(value);
        }
    }

}
