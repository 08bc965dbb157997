/*
 * Lists inbound QC schedules for a date range and opens a ticket's QC detail when a code is
 * scanned. onStart, the completed-filter checkbox and a swipe-refresh each call load_schedule,
 * which posts an INBOUND/QC/SCHEDULE request with the from/to dates. Its response is folded into
 * map_sch_inbound_qc_item, one entry per ticket with qty and action_act_qty summed, and
 * set_view_schedule then copies that map into the RecyclerView's list. processData, the scan
 * callback overridden from Scanner, looks up a single-token ticket with INBOUND/QC/DETAIL and
 * opens InboundQCScheduleDetail_Activity unless the status says completed.
 */
package com.bravonor.ht_nki;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.keyence.autoid.sdk.scan.DecodeResult;
import com.bravonor.ht_nki.Adapter.Inbound_QC_Adapter;
import com.bravonor.ht_nki.ListData.InboundQCSchedule_item;
import com.bravonor.ht_nki.lib.KeyMapping;
import com.bravonor.ht_nki.lib.Scanner;
import com.bravonor.ht_nki.lib.Settings;
import com.bravonor.ht_nki.lib.common.AsyncHttpClient;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InboundQCSchedule_Activity extends Scanner implements View.OnClickListener {

    SimpleDateFormat date;
    Calendar calendar,calendar_from,calendar_to;
    SwipeRefreshLayout swipeContainer;
    /**
     * The two date strings are in yyyy-MM-dd form; load_schedule both parses them and sends them.
     * pub_status holds the status from the most recent detail lookup.
     */
    String str_date_from,str_date_to,pub_status = "" ;
    EditText edt_date_from,edt_date_to;
    Spinner spinner_status;
    TextView txt_supplier,txt_part_no;

    CheckBox checkbox_inbound_qc;
    RecyclerView view_schedule_inbound_qc;
    Inbound_QC_Adapter adapter;
    List<InboundQCSchedule_item> list_item_sch_inbound_qc;
    /**
     * Keyed by trimmed ticket_no. Being a LinkedHashMap, it keeps tickets in the order of their
     * first row in the response, even though later rows of the same ticket replace the value.
     */
    Map<String, InboundQCSchedule_item> map_sch_inbound_qc_item;

    Dialog dialog;

    Double  sum_total;
    /**
     * Running qty total used by set_view_schedule, which resets it to 0 on each rebuild.
     */
    Double totalQty = 0.0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inbound_qc);

        map_sch_inbound_qc_item = new LinkedHashMap<>();
        list_item_sch_inbound_qc = new ArrayList<>();

        calendar = Calendar.getInstance();
        calendar_from = Calendar.getInstance();
        calendar_to = Calendar.getInstance();
        // Both dates start as today, so the first load asks for a single day.
        date = new SimpleDateFormat("yyyy-MM-dd");
        str_date_from = date.format(calendar_from.getTime());
        str_date_to = date.format(calendar_to.getTime());



        spinner_status = findViewById(R.id.spinner_status);

        //edit text date filter
        edt_date_from = findViewById(R.id.edt_date_from);
        edt_date_from.setText(str_date_from);
        // TYPE_NULL keeps the soft keyboard from opening, so the date changes only through the
        // picker.
        edt_date_from.setInputType(InputType.TYPE_NULL);
        edt_date_from.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker always opens on today's date, not on the date already chosen.
                final Calendar cal = Calendar.getInstance();
                int yy = cal.get(Calendar.YEAR);
                int mm = cal.get(Calendar.MONTH);
                int dd = cal.get(Calendar.DAY_OF_MONTH);
                DatePickerDialog datePickerDialog = new DatePickerDialog(InboundQCSchedule_Activity.this,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                // DatePicker months are zero-based, hence the +1. %2s left-pads
                                // with a space, which becomes a zero: monthOfYear 2 and day 5 give
                                // "-03-05". Picking a date doesn't reload; the new range is used
                                // on the next checkbox toggle, swipe or onStart.
                                str_date_from = year + "-" + String.format("%2s", monthOfYear + 1).replace(' ', '0') + "-" + String.format("%2s", dayOfMonth).replace(' ', '0');
                                edt_date_from.setText(str_date_from);
                            }
                        }, yy, mm, dd);
                datePickerDialog.show();
            }
        });

        edt_date_to = findViewById(R.id.edt_date_to);
        edt_date_to.setText(str_date_to);
        edt_date_to.setInputType(InputType.TYPE_NULL);
        edt_date_to.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Calendar cal = Calendar.getInstance();
                int yy = cal.get(Calendar.YEAR);
                int mm = cal.get(Calendar.MONTH);
                int dd = cal.get(Calendar.DAY_OF_MONTH);
                DatePickerDialog datePickerDialog = new DatePickerDialog(InboundQCSchedule_Activity.this,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                // Same formatting as the from date; the order of the two dates is
                                // only checked in load_schedule.
                                str_date_to = year + "-" + String.format("%2s", monthOfYear + 1).replace(' ', '0') + "-" + String.format("%2s", dayOfMonth).replace(' ', '0');
                                edt_date_to.setText(str_date_to);
                            }
                        }, yy, mm, dd);
                datePickerDialog.show();
            }
        });

       checkbox_inbound_qc = findViewById(R.id.checkbox_inbound_qc);
       checkbox_inbound_qc.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               // Each toggle reloads at once, so except_complete follows the new checked state.
               load_schedule();
           }
       });

        view_schedule_inbound_qc = findViewById(R.id.view_schedule_Inbound_qc);
        view_schedule_inbound_qc.setHasFixedSize(true);
        // A fresh view pool is given to this list alone rather than shared.
        view_schedule_inbound_qc.setRecycledViewPool(new RecyclerView.RecycledViewPool());
        view_schedule_inbound_qc.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        view_schedule_inbound_qc.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        view_schedule_inbound_qc.setItemAnimator(new DefaultItemAnimator());

        swipeContainer = findViewById(R.id.swipeContainer2);
        swipeContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(getString(R.string.tag) , "swipeContainer click:click");
            }
        });
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // reload after 2 seconds
                Handler handler = new Handler();
                // After a swipe, the load starts 2000 ms later, and the spinner is turned off just
                // before it starts, so the spinner doesn't stay up while the request runs.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        swipeContainer.setRefreshing(false);
                       load_schedule();
                    }
                }, 2000);
            }
        });

        swipeContainer.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);



    }
    @Override
    protected void onStart() {
        super.onStart();
        // Reloading here also refreshes the list whenever the user comes back to this screen.
        load_schedule();
    }
    /**
     * Checks the date range, then sends the schedule request. The list is updated only inside
     * onFinished, after the request completes.
     */
    private void load_schedule(){
        try {
            Date date1 = date.parse(str_date_from);
            Date date2 = date.parse(str_date_to);
            // Equal dates pass. A to-date before the from-date only shows a warning and sends
            // nothing.
            if(date2.before(date1)){
                SweetAlertDialog sw = new SweetAlertDialog(this ,SweetAlertDialog.WARNING_TYPE );
                sw.setTitleText("WARNING").setContentText("Selected incorrect date").show();
            }else {
            try {
                JSONObject root = new JSONObject();
                root.put("cmd", "INBOUND/QC/SCHEDULE");
                root.put("action_plan_date_from", str_date_from);
                root.put("action_plan_date_to", str_date_to);
                // When checked, the filter is sent as "NOT_COMPLETED"; otherwise it is an empty
                // string.
                root.put("except_complete", (checkbox_inbound_qc.isChecked() ? "NOT_COMPLETED" : ""));
                // The base address comes from the "web_api" entry of Settings.getMgmtList().
                String url = Settings.getMgmtList().get("web_api") + "/ht_api.php";
                AsyncHttpClient http = new AsyncHttpClient(getApplicationContext(), url, root.toString()) {
                    @Override
                    protected void onFinished(String response, int statusCode) {
                        Log.d(getString(R.string.tag), "response ===> : " + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // The response must be an object whose "value" is read as text and
                            // parsed again as a JSON array of schedule rows.
                            String strData = jsonObject.getString("value");
                            JSONArray jsonArray = new JSONArray(strData);
                            // Cleared when a response arrives, so each response shows only its
                            // own rows, also when two loads overlap.
                            map_sch_inbound_qc_item.clear();

                            // An empty array shows a toast, but the code still falls through to
                            // set_view_schedule. The map was just cleared, so the list goes empty.
                            if (jsonArray.length() == 0) {
                                Toast.makeText(InboundQCSchedule_Activity.this, "Not found schedule", Toast.LENGTH_SHORT).show();
                                } else {

                                // Per-ticket sums local to this response, so totals never carry
                                // over from an earlier load.
                                Map<String, Double> ticketTotals = new HashMap<>();
                                Map<String, Double> action_act_qty = new HashMap<>();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    try {
                                    JSONObject jsonObject_row = jsonArray.getJSONObject(i);

                                    String ticketNo = jsonObject_row.getString("ticket_no");
                                    // qty and action_act_qty must be numeric; null, empty or
                                    // other text throws JSONException.
                                    double qty = jsonObject_row.getDouble("qty");
                                    double act_qty  = jsonObject_row.getDouble("action_act_qty");

                                    // Running sum per ticket: rows of ticket T with qty 10 and 5
                                    // give "10.0" after the first row and "15.0" after the second.
                                    // Because the map entry is replaced each time, the final entry
                                    // carries 15.0.
                                    ticketTotals.put(ticketNo, ticketTotals.getOrDefault(ticketNo, 0.0) + qty);
                                    String sum_qty  = String.valueOf(ticketTotals.get(ticketNo));

                                    action_act_qty.put(ticketNo, action_act_qty.getOrDefault(ticketNo, 0.0) + act_qty);
                                    String sum_action_act_qty  = String.valueOf(action_act_qty.get(ticketNo));

                                    // put replaces any earlier entry for the ticket, so id, parts,
                                    // status and the other text fields come from that ticket's
                                    // last row. An order_no or supplier_id whose text contains
                                    // "null" is shown empty. The two trailing empty strings are
                                    // filled on rebuild; set_view_schedule puts the running total
                                    // in the first of them.
                                    map_sch_inbound_qc_item.put(jsonArray.getJSONObject(i).getString("ticket_no").trim(),
                                            new InboundQCSchedule_item(
                                                    jsonArray.getJSONObject(i).getString("id").trim(),
                                                    (jsonArray.getJSONObject(i).getString("order_no").trim().contains("null") ? "" : jsonArray.getJSONObject(i).getString("order_no").trim()),
                                                    jsonArray.getJSONObject(i).getString("ticket_no").trim(),
                                                    jsonArray.getJSONObject(i).getString("parts_no").trim(),
                                                    jsonArray.getJSONObject(i).getString("parts_name").trim(),

                                                    sum_action_act_qty,
                                                    sum_qty,

                                                    jsonArray.getJSONObject(i).getString("unit_qty").trim(),
                                                    (jsonArray.getJSONObject(i).getString("supplier_id").trim().contains("null") ? "" : jsonArray.getJSONObject(i).getString("supplier_id").trim()),
                                                    jsonArray.getJSONObject(i).getString("tire_week").trim(),
                                                    jsonArray.getJSONObject(i).getString("status").trim(),
                                                    jsonArray.getJSONObject(i).getString("bc_tire").trim(),
                                                    "",
                                                    ""
                                            ));
                                    } catch (JSONException e) {
                                        // A bad row is passed on to the error dialog below.
                                        throw e;
                                    }
                                }
                            }
                            // set_view_map reads the same array again only to log per-ticket qty
                            // totals; the screen does not use its result.
                            set_view_map(jsonArray);
                            // Runs for empty and non-empty responses alike, after the map holds
                            // this response's tickets.
                            set_view_schedule();
                        } catch (JSONException ex) {
                            // A malformed response, a missing "value" or a bad row lands here, and
                            // the list on screen is left as it was.
                            new SweetAlertDialog(InboundQCSchedule_Activity.this, SweetAlertDialog.ERROR_TYPE)
                                    .setTitleText("Data not found.")
                                    .setContentText(ex.getMessage())
                                    .show();
                        }
                    }
                };
                // Returns straight away; the rows arrive later through onFinished.
                http.execute();

            } catch (JSONException ex) {
                // Only a failure while building the request body shows this dialog; response
                // errors are handled inside onFinished.
                SweetAlertDialog sw = new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE);
                sw.setTitleText("Error connection server.").setContentText(ex.getMessage()).show();
            }
            }
        } catch (Exception e) {
            // The dates come only from the formatter and the pickers, so they parse in the same
            // format. Any exception that reaches here is rethrown unchecked.
            throw new RuntimeException(e);
        }
    }

    /**
     * Recomputes qty totals per untrimmed ticket_no and writes them to the log and to standard
     * output; nothing on screen depends on it. Print order follows the HashMap, not the response.
     * A row without a numeric qty would throw here, but such a row already makes load_schedule
     * fail before this is called.
     */
    private  void set_view_map(JSONArray jsonArray) {
        Log.i("ToT", "======>>>>   :" +jsonArray.length());
        Map<String, Double> ticketTotals = new HashMap<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                JSONObject jsonObject_row = jsonArray.getJSONObject(i);
                String ticketNo = jsonObject_row.getString("ticket_no");
                double qty = jsonObject_row.getDouble("qty");
                ticketTotals.put(ticketNo, ticketTotals.getOrDefault(ticketNo, 0.0) + qty);
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
        }
        System.out.println("======>>>>   :"+"ผลรวม QTY ตาม TICKET_NO:");
        for (Map.Entry<String, Double> entry : ticketTotals.entrySet()) {
            System.out.println("======>>>>   :"+"TICKET_NO: " + entry.getKey() + " => Total QTY: " + entry.getValue());
        }
    }
    private void set_view_schedule(){
        // The list object is kept and refilled, so it holds only the current map's tickets, in map
        // order.
        list_item_sch_inbound_qc.clear();
        totalQty = 0.0;
        for(String key : map_sch_inbound_qc_item.keySet() ){
            InboundQCSchedule_item item = map_sch_inbound_qc_item.get(key);

            // item.getQty() holds the per-ticket sum that load_schedule built with String.valueOf,
            // so it parses back to a double.
            double qtyValue = Double.parseDouble(item.getQty());
            // Each row gets a running qty sum through itself, from 0 on each rebuild; tickets of
            // 15 and 4 give "15.0" and "19.0".
            totalQty += qtyValue;
            Log.e("TOT","Data SumQTY 02 : " + totalQty );
            // Each item is copied with the running total in the thirteenth position, so every row
            // is built again on each rebuild.
            list_item_sch_inbound_qc.add(new InboundQCSchedule_item(
                    item.getId(),
                    item.getOrder_no(),
                    item.getTicket_no(),
                    item.getParts_no(),
                    item.getParts_name(),
                    item.getAction_act_qty(),
                    item.getQty(),
                    item.getUnit_qty(),
                    item.getSupplier_id(),
                    item.getLot_no(),
                    item.getStatus(),
                    item.getBc_tire(),
                    String.valueOf(totalQty),
                    item.getSumAction_act_qty()

            ));
        }
        Log.e("TOT", "Data SumQTY 02 out loop: " + totalQty);
        // A new adapter over the same list replaces the old one on every rebuild; the activity
        // itself is passed in as the second argument.
        adapter = new Inbound_QC_Adapter(list_item_sch_inbound_qc, this);
        view_schedule_inbound_qc.setAdapter(adapter);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Same key handling as the menu: P1 closes this screen, P2 to P4 do nothing, and every
        // event still goes to the superclass.
        if (keyCode >= KeyMapping.P1.getId() && keyCode <= KeyMapping.P4.getId()) {
            switch (KeyMapping.fromId(keyCode)) {
                case P1: //---------------- KEY P1 -------------------------
                    finish();
                    break;
                case P2: //---------------- KEY P2 -------------------------
                    break;
                case P3: //---------------- KEY P3 -------------------------
                    break;
                case P4: //---------------- KEY P4 -------------------------
                    break;
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        // Only the back button is handled here; other clicks are ignored.
        switch (v.getId()){
            case R.id.imb_back :
                finish();
                break;
        }
    }

    @Override
    public void processData(String qrcode, DecodeResult.Result result, String codeType) {
        // A blank or whitespace-only scan is dropped with no message.
        if (qrcode.trim().equals("")) return;
        try {
            // The -1 limit keeps trailing empty tokens, so a code ending in the delimiter splits
            // into two parts and is rejected below. Only a code with no delimiter at all counts as
            // a ticket number.
            String[] qr_code_list = qrcode.split(getString(R.string.DELIMITER_SCAN_TOKEN), -1);
            String ticket_no = qr_code_list[0];
            if (qr_code_list.length == 1) {
                try {
                    JSONObject jObj = new JSONObject();
                    jObj.put("cmd", "INBOUND/QC/DETAIL");
                    jObj.put("ticket_no", ticket_no);

                    String url = Settings.getMgmtList().get("web_api") + "/ht_api.php";
                    // The detail lookup runs asynchronously; onFinished decides whether to open
                    // the detail screen.
                    AsyncHttpClient http = new AsyncHttpClient(getApplicationContext(), url, jObj.toString()) {
                        @Override
                        protected void onFinished(String response, int statusCode) {
                            Log.d(getString(R.string.tag), "response inbound detail: " + response);
                            try {
                                  JSONObject jsonObject = new JSONObject(response);
                                  String strData = jsonObject.getString("value");
                                  JSONArray jsonArray = new JSONArray(strData);

                                // An empty result still shows the toast and then opens the detail
                                // screen, because an empty status doesn't contain COMPLETED.
                                if(jsonArray.length() == 0 ){
                                    Toast.makeText(InboundQCSchedule_Activity.this, "Not found schedule", Toast.LENGTH_SHORT).show();
                                    pub_status = "";
                                }else {
                                    // Only the first row's status is kept; a lookup with no rows
                                    // leaves it empty.
                                    pub_status = jsonArray.getJSONObject(0).getString("status").trim();
                                }
                                // Decided on this lookup's answer. Any status containing the text
                                // COMPLETED blocks opening the detail screen.
                                if(!pub_status.contains("COMPLETED")) {
                                    Intent intent = new Intent(InboundQCSchedule_Activity.this, InboundQCScheduleDetail_Activity.class);
                                    // The detail screen gets the scanned ticket and the state
                                    // "scan". finish() then closes this list, so going back
                                    // doesn't return here.
                                    intent.putExtra("ticket_no", ticket_no);
                                    intent.putExtra("state", "scan");
                                    startActivity(intent);
                                    finish();
                                }else {
                                    Toast.makeText(InboundQCSchedule_Activity.this, "Status complete! ", Toast.LENGTH_SHORT).show();
                                }
                            }catch (JSONException e) {
                                SweetAlertDialog sw = new SweetAlertDialog(InboundQCSchedule_Activity.this ,SweetAlertDialog.ERROR_TYPE );
                                // A malformed response, or a first row without "status", also
                                // lands in this dialog, not just a connection problem.
                                sw.setTitleText("Can not connect server").setContentText(e.getMessage()).show();

                            }
                        }
                    };
                    http.execute();
                }catch (JSONException ex){
                    SweetAlertDialog sw = new SweetAlertDialog(this ,SweetAlertDialog.ERROR_TYPE );
                    sw.setTitleText("Can not connect server").setContentText(ex.getMessage()).show();
                }
            }else{
                // A code with more than one token gets a warning and no request.
                SweetAlertDialog sw = new SweetAlertDialog(this ,SweetAlertDialog.WARNING_TYPE );
                sw.setTitleText("WARNING").setContentText("Invalid QR code!").show();
                return;
            }
        } catch (Exception e) {
            // Any failure in the scan path is only logged.
            Log.e(getString(R.string.tag), "ERROR: " + e.getMessage());
        }
    }
}
