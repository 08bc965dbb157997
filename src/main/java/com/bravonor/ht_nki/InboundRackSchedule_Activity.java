/*
 * Shows an inbound rack schedule for a chosen date range and opens a detail screen when a scanned
 * code holds one token. onCreate sets both dates to today and wires the date fields, the checkbox
 * and swipe-to-refresh. onStart, a checkbox click and a swipe each call
 * load_inbound_rack_schedule, which checks the dates, posts a JSON command to the web API, and in
 * its callback fills map_inboundRack_item with one item per ticket_no. set_view_data then turns
 * that map into the list the RecyclerView shows. The date strings set by the pickers are the state
 * shared between the pickers and the loader.
 */
package com.bravonor.ht_nki;

import android.app.DatePickerDialog;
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
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.keyence.autoid.sdk.scan.DecodeResult;
import com.bravonor.ht_nki.Adapter.Inbound_Rack_Adapter;
import com.bravonor.ht_nki.ListData.InbounRackSchedule_item;
import com.bravonor.ht_nki.lib.KeyMapping;
import com.bravonor.ht_nki.lib.Scanner;
import com.bravonor.ht_nki.lib.Settings;
import com.bravonor.ht_nki.lib.common.AsyncHttpClient;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends Scanner, so scan results arrive through processData. It implements View.OnClickListener
 * only for the back button handled in onClick.
 */
public class InboundRackSchedule_Activity extends Scanner implements View.OnClickListener {
    /**
     * Rows handed to the adapter; set_view_data rebuilds it from map_inboundRack_item on every
     * load.
     */
    List<InbounRackSchedule_item> list_item;
    Inbound_Rack_Adapter adapter_label;
    Calendar calendar;
    SimpleDateFormat date;
    SwipeRefreshLayout swipeContainer;
    TextView txt_device, txt_user;
    boolean isCheck = true;
    /**
     * Both fields are display-only: TYPE_NULL below stops the soft keyboard, and dates change only
     * through the picker dialogs.
     */
    EditText edt_date_from, edt_date_to;
    CheckBox checkbox_rack_inbound;
    /**
     * The yyyy-MM-dd strings sent to the API; they are the source of truth, not the EditText
     * contents.
     */
    String str_date_from, str_date_to;
    /**
     * Keyed by ticket_no, so a ticket yields one row. A LinkedHashMap keeps tickets in the order
     * they first appear in the response.
     */
    Map<String, InbounRackSchedule_item> map_inboundRack_item;
    DecimalFormat decimalFormat;
    RecyclerView view_inbound_Rack;
    Calendar calendar_from, calendar_to;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inbound_rack);
        list_item = new ArrayList<>();
        map_inboundRack_item = new LinkedHashMap<>();
        decimalFormat = new DecimalFormat("##0.00");
        calendar = Calendar.getInstance();
        calendar_from = Calendar.getInstance();
        calendar_to = Calendar.getInstance();
        // This pattern must match the strings built in onDateSet, because
        // load_inbound_rack_schedule parses str_date_from and str_date_to back with it.
        date = new SimpleDateFormat("yyyy-MM-dd");
        str_date_from = date.format(calendar_from.getTime());
        str_date_to = date.format(calendar_to.getTime());
        edt_date_from = findViewById(R.id.edt_date_from);
        edt_date_from.setText(str_date_from);
        edt_date_from.setInputType(InputType.TYPE_NULL);
        edt_date_from.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens on today's date each time, not on the date already in the
                // field.
                Calendar mcurrentDate = Calendar.getInstance();
                int mYear = mcurrentDate.get(Calendar.YEAR);
                int mMonth = mcurrentDate.get(Calendar.MONTH);
                int mDay = mcurrentDate.get(Calendar.DAY_OF_MONTH);
                DatePickerDialog dialog = new DatePickerDialog(InboundRackSchedule_Activity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // monthOfYear is zero-based, hence the +1. "%2s" pads to width two with a
                        // space, which replace turns into a zero. For example, year 2024, index 2
                        // and day 5 give "2024-03-05".
                        str_date_from = year + "-" +
                                String.format("%2s", (monthOfYear + 1)).replace(' ', '0') + "-" +
                                String.format("%2s", dayOfMonth).replace(' ', '0');
                        edt_date_from.setText(str_date_from);
                    }
                }, mYear, mMonth, mDay);
                dialog.show();
            }
        });
        edt_date_to = findViewById(R.id.edt_date_to);
        edt_date_to.setText(str_date_to);
        edt_date_to.setInputType(InputType.TYPE_NULL);
        edt_date_to.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar mcurrentDate = Calendar.getInstance();
                int mYear = mcurrentDate.get(Calendar.YEAR);
                int mMonth = mcurrentDate.get(Calendar.MONTH);
                int mDay = mcurrentDate.get(Calendar.DAY_OF_MONTH);
                DatePickerDialog dialog = new DatePickerDialog(InboundRackSchedule_Activity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // Same zero-padded yyyy-MM-dd build as the from date. For example, index
                        // 11 and day 31 give "12-31".
                        str_date_to = year + "-" +
                                String.format("%2s", (monthOfYear + 1)).replace(' ', '0') + "-" +
                                String.format("%2s", dayOfMonth).replace(' ', '0');
                        edt_date_to.setText(str_date_to);
                    }
                }, mYear, mMonth, mDay);
                dialog.show();
            }
        });
        checkbox_rack_inbound = findViewById(R.id.checkbox_rack_inbound);
        // A click reloads at once, so the new checked state goes straight into the except_complete
        // filter.
        checkbox_rack_inbound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                load_inbound_rack_schedule();
            }
        });
        swipeContainer = findViewById(R.id.swipeContainer2);
        swipeContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(getString(R.string.tag), "swipeContainer click:click");
            }
        });
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // After a two-second wait on a Handler of the creating thread, the spinner is
                // hidden and then the reload starts. The reload itself shows no progress
                // indicator.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        swipeContainer.setRefreshing(false);
                        load_inbound_rack_schedule();
                    }
                }, 2000);
            }
        });
        swipeContainer.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        view_inbound_Rack = findViewById(R.id.view_schedule_Inbound_rack);
        // The adapter is replaced on every load, while the layout manager, divider and animator
        // set here stay for the activity's lifetime.
        view_inbound_Rack.setHasFixedSize(true);
        view_inbound_Rack.setRecycledViewPool(new RecyclerView.RecycledViewPool());
        view_inbound_Rack.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        view_inbound_Rack.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        view_inbound_Rack.setItemAnimator(new DefaultItemAnimator());
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs each time the screen becomes visible, so coming back from the detail screen
        // refetches with the current dates and checkbox.
        load_inbound_rack_schedule();
    }

    /**
     * Validates the range, sends the query, and on the response aggregates qty per ticket before
     * refreshing the list. A from date after the to date only warns and sends nothing. Equal dates
     * pass, because before() is strict. Unparseable date strings show the ParseException message.
     */
    private void load_inbound_rack_schedule() {
        Date CurrentDateFrom = null;
        Date CurrentDateTo = null;
        try {
            // Set the format and the parsing of the dates to compare later
            CurrentDateFrom = date.parse(str_date_from);
            CurrentDateTo = date.parse(str_date_to);
            Log.d(getString(R.string.tag), "check date from-to: " + str_date_from + "-" + str_date_to);
            if (CurrentDateTo.before(CurrentDateFrom)) {
                new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("WARNING")
                        .setContentText("Selected incorrect date")
                        .show();


            } else {
                try {
                    JSONObject obj = new JSONObject();
                    // The request body is the command plus the range. For example, both dates
                    // 2024-03-05 with the box checked send except_complete "NOT_COMPLETED".
                    // Unchecked, it is an empty string.
                    obj.put("cmd", "INBOUND/RACK/SCHEDULE");
                    obj.put("action_plan_date_from", str_date_from);
                    obj.put("action_plan_date_to", str_date_to);
                    obj.put("except_complete", checkbox_rack_inbound.isChecked() ? "NOT_COMPLETED" : "");
                    // 2. call Web API to get data
                    new AsyncHttpClient(getApplicationContext(),
                            Settings.getMgmtList().get("web_api") + "/ht_api.php",
                            obj.toString()) {
                        @Override
                        protected void onFinished(String response, int mStatus) {
                            Log.d(getString(R.string.tag), "----> RACK response: " + response);
                            try {
                                // The reply must be an object whose "value" field is read as a
                                // string and parsed as a JSON array. If it is missing or not array
                                // text, the JSONException leads to the ERROR-01 dialog.
                                JSONObject obj = new JSONObject(response);

                                // 1-1. API return in JSON format

                                String data = obj.getString("value");

                                // 1-2. Parse the string to JSONArray
                                JSONArray mJsonArray = new JSONArray(data);
                                // Cleared when a response arrives, so each response shows only
                                // its own rows, also when two loads overlap.
                                map_inboundRack_item.clear();

                                // No items found
                                if (mJsonArray.length() == 0) {
                                    Toast.makeText(InboundRackSchedule_Activity.this
                                            , "Not found schedule", Toast.LENGTH_SHORT).show();
                                } else {
                                    Log.d("TOT", "Count Data Rack  : " + mJsonArray.length());
                                    // 1-3. Get each values from JOSNArray object
                                    String ticket_no = "";
                                    String status = "";
                                    // Running totals per ticket_no within this response. A ticket
                                    // that reappears later in the array keeps adding to its
                                    // earlier sums.
                                    Map<String, Double> ticketQtyMap = new HashMap<>();
                                    Map<String, Double> ticketActQtyMap = new HashMap<>();
                                    for (int i = 0; i < mJsonArray.length(); i++) {
                                        try {
                                            JSONObject jObject = mJsonArray.getJSONObject(i);
                                            // 1-4. Binding API values to each item's fields
                                            if (ticket_no.equals("")) {
                                                ticket_no = mJsonArray.getJSONObject(i).getString("ticket_no");
                                                status = mJsonArray.getJSONObject(i).getString("status");
                                            } else {
                                                if (!ticket_no.equals(mJsonArray.getJSONObject(i).getString("ticket_no"))) {
                                                    ticket_no = mJsonArray.getJSONObject(i).getString("ticket_no");
                                                    status = mJsonArray.getJSONObject(i).getString("status");
                                                }
                                            }
                                            // getDouble accepts numbers or numeric strings.
                                            // Anything else throws and ends the whole response in
                                            // the error dialog.
                                            double jsonQty = jObject.getDouble("qty");
                                            double jsonActQty = 0;

                                            // Only rows with the ticket's first status count towards the actual qty
                                            if (mJsonArray.getJSONObject(i).getString("status").equals(status)) {
                                                jsonActQty = jObject.getDouble("action_act_qty");
                                            }
                                            // The cumulative totals go into each new item as
                                            // strings. For example, two rows of T1 with qty 5 and
                                            // 3 and act qty 2 and 1, same status, leave the item
                                            // for T1 with qty "8.0" and act qty "3.0"
                                            // (String.valueOf formatting).
                                            double sumQty = ticketQtyMap.getOrDefault(ticket_no, 0.0) + jsonQty;
                                            ticketQtyMap.put(ticket_no, sumQty);
                                            String last_qty = String.valueOf(sumQty);
                                            double sumActQty = ticketActQtyMap.getOrDefault(ticket_no, 0.0) + jsonActQty;
                                            ticketActQtyMap.put(ticket_no, sumActQty);
                                            String act_last_qty = String.valueOf(sumActQty);
                                            // Apart from qty, act qty and status, fields come from
                                            // the current row. Because the map keeps only the last
                                            // item per ticket, the id, order and part values shown
                                            // are those of the ticket's last row. The last
                                            // argument is tire_week, which set_view_data reads
                                            // back through getLot_no.
                                            InbounRackSchedule_item item = new InbounRackSchedule_item(
                                                    mJsonArray.getJSONObject(i).getString("id").trim(),
                                                    mJsonArray.getJSONObject(i).getString("order_no").trim().contains("null") ? "" : mJsonArray.getJSONObject(i).getString("order_no").trim(),
                                                    mJsonArray.getJSONObject(i).getString("ticket_no").trim(),
                                                    mJsonArray.getJSONObject(i).getString("parts_no").trim(),
                                                    mJsonArray.getJSONObject(i).getString("parts_name").trim(),
                                                    last_qty,
                                                    mJsonArray.getJSONObject(i).getString("unit_qty").trim(),
                                                    status.contains("QC") ? "0" : act_last_qty,
                                                    status,
                                                    mJsonArray.getJSONObject(i).getString("supplier_id").trim(),
                                                    mJsonArray.getJSONObject(i).getString("tire_week").trim()

                                            );

                                            // The key is the untrimmed ticket_no, while the item
                                            // stores the trimmed one. put on an existing key
                                            // replaces the item but keeps its first-insertion
                                            // position.
                                            map_inboundRack_item.put(mJsonArray.getJSONObject(i).getString("ticket_no"), item);
                                        } catch (JSONException e) {
                                            // A bad row, a non-numeric qty or action_act_qty
                                            // included, is passed on to the error dialog below.
                                            throw e;
                                        }


                                    }
                                }
                                // These totals add every row's action_act_qty without the status
                                // rule above (one that is not a number gives NaN). They are only
                                // printed, and nothing on screen uses them.
                                set_view_map(mJsonArray);
                                // Runs after an empty array too. The map was cleared above, so the
                                // list becomes empty as well as showing the "Not found" toast.
                                set_view_data();

                            } catch (JSONException e) {
                                new SweetAlertDialog(InboundRackSchedule_Activity.this, SweetAlertDialog.ERROR_TYPE)
                                        .setTitleText("ERROR-01")
                                        .setContentText(e.getMessage())
                                        .show();
                            }
                        }

                    }.execute();
                } catch (JSONException e) {
                    new SweetAlertDialog(InboundRackSchedule_Activity.this, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText("ERROR-02")
                            .setContentText(e.getMessage())
                            .show();
                }
            }
        } catch (ParseException pe) {
            new SweetAlertDialog(InboundRackSchedule_Activity.this, SweetAlertDialog.ERROR_TYPE)
                    .setTitleText("ERROR : check date from-to ")
                    .setContentText(pe.getMessage())
                    .show();
        }
    }

    /**
     * Copies each map value into a new item in map order, then binds a fresh adapter. Because
     * list_item is cleared first, the screen always mirrors the latest map contents.
     */
    private void set_view_data() {
        // 2-1. Clear data on current ListView
        list_item.clear();
        Set<String> ticket_no = map_inboundRack_item.keySet();

        // Iterate over the Map's keys using the keySet() method
        for (String key : ticket_no) {
            InbounRackSchedule_item value = map_inboundRack_item.get(key);

            Log.d("TOT", "Data Status ====> : " + value.getStatus());
            Log.d("TOT", "Data Status ====> :  true");
            InbounRackSchedule_item item = new InbounRackSchedule_item(
                    value.getId(),
                    value.getOrder_no(),
                    value.getTicket_no(),
                    value.getParts_no(),
                    value.getParts_name(),
                    value.getQty(),
                    value.getUnit_qty(),
                    value.getAction_act_qty(),
                    value.getStatus(),
                    value.getSupplier_id(),
                    value.getLot_no()

            );
            list_item.add(item);
        }
        // 2-4. Binding new item data to ListView
        adapter_label = new Inbound_Rack_Adapter(list_item, this);
        view_inbound_Rack.setAdapter(adapter_label);
    }

    /**
     * Sums qty (parsed from its string form) and action_act_qty per ticket_no over all rows and
     * writes only the act totals to standard output. optDouble yields NaN for a missing value.
     */
    private void set_view_map(JSONArray mJsonArray) {
        Log.i("ToT", "======>>>>   :" + mJsonArray.length());
        Map<String, Double> ticketQtyMap = new HashMap<>();
        Map<String, Double> ticketActQtyMap = new HashMap<>();
        for (int i = 0; i < mJsonArray.length(); i++) {
            JSONObject jObject;
            String ticketNo;
            try {
                jObject = mJsonArray.getJSONObject(i);
                ticketNo = jObject.getString("ticket_no");
                double qty = Double.parseDouble(jObject.getString("qty"));
                double actQty = jObject.optDouble("action_act_qty");
                double sumQty = ticketQtyMap.getOrDefault(ticketNo, 0.0) + qty;
                ticketQtyMap.put(ticketNo, sumQty);
                double sumActQty = ticketActQtyMap.getOrDefault(ticketNo, 0.0) + actQty;
                ticketActQtyMap.put(ticketNo, sumActQty);
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }

        }
        // The log label is Thai for the sum of QTY by TICKET_NO.
        System.out.println("======>>>>   :ผลรวม QTY ตาม TICKET_NO:");

        for (Map.Entry<String, Double> entry : ticketActQtyMap.entrySet()) {
            System.out.println("======>>>>   :TICKET_NO: " + entry.getKey() + " => Total Action Act QTY: " + entry.getValue());
        }

    }

    @Override
    public void onClick(View v) {
        // Only the back button is checked; other views routed here do nothing.
        if (v.getId() == R.id.imb_back) {
            finish();
        }
    }

    @Override
    public void processData(String rawData, DecodeResult.Result result, String codeType) {

        if (rawData.trim().equals("")) {
            return;  // do nothing
        }
        try {
            // The -1 limit keeps trailing empty tokens, so a code ending in the delimiter splits
            // into two parts and gets the "Invalid QR code!" warning instead of opening the detail
            // screen.
            String[] qr_code_list = rawData.split(getString(R.string.DELIMITER_SCAN_TOKEN), -1);
            final String ticket_no = qr_code_list[0];

            if (qr_code_list.length == 1) {

                // The detail screen receives the first token untrimmed under the "ticket_no"
                // extra.
                Intent myIntent = new Intent(InboundRackSchedule_Activity.this, InboundRackScheduleDetail_Activity.class);
                myIntent.putExtra("ticket_no", ticket_no);
                startActivity(myIntent);
            } else {
                new SweetAlertDialog(InboundRackSchedule_Activity.this, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("WARNING")
                        .setContentText("Invalid QR code!")
                        .show();
            }
        } catch (Exception e) {
            Log.e(getString(R.string.tag), "ERROR: " + e.getMessage());
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Only key codes between the P1 and P4 ids, inclusive, are mapped. P1 closes the screen
        // and the others do nothing.
        if (keyCode >= KeyMapping.P1.getId() && keyCode <= KeyMapping.P4.getId()) {
            KeyMapping key = KeyMapping.fromId(keyCode);
            switch (key) {
                case P1:
                    finish();
                    break;
                default:
                    break;
            }
        }
        // Every key-up, handled or not, is still passed to the superclass.
        return super.onKeyUp(keyCode, event);
    }


}
