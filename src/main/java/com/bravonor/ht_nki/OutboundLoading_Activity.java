/*
 * Shows the outbound loading schedules for a chosen date range and opens a detail screen when an
 * order is scanned. onCreate wires two date fields, a "not completed" checkbox, pull-to-refresh
 * and the list. onStart, the checkbox and a refresh each call load_outbound_loading. That method
 * checks the dates in str_date_from and str_date_to, posts a JSON command to the web API, and in
 * the reply callback fills map_item with one row per order number. set_view_data then copies
 * map_item into list_item and binds a fresh adapter. The date pickers write the date strings that
 * the next load reads.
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
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.keyence.autoid.sdk.scan.DecodeResult;
import com.bravonor.ht_nki.Adapter.Outbound_Loading_Adapter;
import com.bravonor.ht_nki.ListData.OutboundPicking_item;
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
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OutboundLoading_Activity extends Scanner implements View.OnClickListener {

    SwipeRefreshLayout swipeContainer;
    RecyclerView view_outbound_loading;
    Intent intent;
    EditText edt_date_from,edt_date_to;
    Calendar calendar,calendar_from,calendar_to;
    SimpleDateFormat date;
    DecimalFormat decimalFormat;
    String str_date_from,str_date_to;
    Outbound_Loading_Adapter adapter_label;
    CheckBox checkbox_not_completed;

    /**
     * list_item holds the rows bound to the adapter and is rebuilt from map_item on each load.
     * map_item is keyed by the trimmed order_no and is a LinkedHashMap, so rows keep the order in
     * which each order number first appeared in the reply.
     */
    List<OutboundPicking_item> list_item;
    Map<String, OutboundPicking_item> map_item;
    List<OutboundPicking_item> list_data_item;
    HashMap<String, OutboundPicking_item> map_list_item;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_outbound_loading);

        list_item = new ArrayList<>();
        map_item  = new LinkedHashMap<>();
        map_list_item = new HashMap<>();

        // Keeps at least one integer digit and at most two decimals, so 3.456 formats as "3.46".
        decimalFormat = new DecimalFormat("##0.00");

        calendar = Calendar.getInstance();
        calendar_from = Calendar.getInstance();
        calendar_to = Calendar.getInstance();

        // Both range ends start as today's date in this pattern, and load_outbound_loading parses
        // them back with this same instance.
        date = new SimpleDateFormat("yyyy-MM-dd");
        str_date_from  = date.format(calendar_from.getTime());
        str_date_to  = date.format(calendar_to.getTime());

        edt_date_from = findViewById(R.id.edt_date_from);
        edt_date_from.setText(str_date_from);
        // With no input type the soft keyboard stays closed, so the field changes only through the
        // date picker below.
        edt_date_from.setInputType(InputType.TYPE_NULL);
        edt_date_from.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker always opens on today's date, not on the date the field currently
                // shows.
                final Calendar c = Calendar.getInstance();
                int mYear = c.get(Calendar.YEAR); // current year
                int mMonth = c.get(Calendar.MONTH); // current month
                int mDay = c.get(Calendar.DAY_OF_MONTH); // current day
                // date picker dialog
                DatePickerDialog datePickerDialog = new DatePickerDialog(OutboundLoading_Activity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        // DatePicker months are zero-based, hence the +1. "%2s" left-pads with a
                        // space, which is then swapped for '0', so month 2 and day 5 become
                        // "-03-05". The result must match the "yyyy-MM-dd" pattern because
                        // load_outbound_loading parses it with the same format.
                        str_date_from = year+"-"+String.format("%2s", monthOfYear+1).replace(' ', '0')+"-"+String.format("%2s", dayOfMonth).replace(' ', '0');
                        edt_date_from.setText(str_date_from);
                    }
                }, mYear, mMonth, mDay);
                datePickerDialog.show();
            }
        });
        edt_date_to = findViewById(R.id.edt_date_to);
        edt_date_to.setText(str_date_to);
        edt_date_to.setInputType(InputType.TYPE_NULL);
        edt_date_to.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Calendar c = Calendar.getInstance();
                int mYear = c.get(Calendar.YEAR); // current year
                int mMonth = c.get(Calendar.MONTH); // current month
                int mDay = c.get(Calendar.DAY_OF_MONTH); // current day
                // date picker dialog
                DatePickerDialog datePickerDialog = new DatePickerDialog(OutboundLoading_Activity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        // Same zero-padding as the from-date, so December 9 becomes "-12-09" and
                        // the string still parses with the shared format.
                        str_date_to = year+"-"+String.format("%2s", monthOfYear+1).replace(' ', '0')+"-"+String.format("%2s", dayOfMonth).replace(' ', '0');
                        edt_date_to.setText(str_date_to);
                    }
                }, mYear, mMonth, mDay);
                datePickerDialog.show();
            }
        });

        checkbox_not_completed = findViewById(R.id.checkbox_cheese);
        checkbox_not_completed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reloading on every tap makes the checkbox filter take effect at once, since its
                // state is read only when the request is built.
                load_outbound_loading();
            }
        });

        swipeContainer = findViewById(R.id.swipeContainer2);

        swipeContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(getString(R.string.tag),"swipeContainer click:click");
            }
        });
        // Setup refresh listener which triggers new data loading
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // After a 2-second delay the spinner is hidden first and then the load starts, so
                // no indicator shows while the request runs.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        swipeContainer.setRefreshing(false);
                        load_outbound_loading();
                    }
                },2000);
            }
        });
        // Configure the refreshing colors
        swipeContainer.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

        view_outbound_loading = findViewById(R.id.view_schedule_outbound_picking);
        // The list is set up with a vertical layout, divider lines and default animations;
        // set_view_data attaches the adapter later.
        view_outbound_loading.setHasFixedSize(true);
        final RecyclerView.RecycledViewPool recyclerViewPool = new RecyclerView.RecycledViewPool();
        view_outbound_loading.setRecycledViewPool(recyclerViewPool);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false);
        view_outbound_loading.setLayoutManager(linearLayoutManager);
        view_outbound_loading.addItemDecoration(new DividerItemDecoration(this,DividerItemDecoration.VERTICAL));
        view_outbound_loading.setItemAnimator(new DefaultItemAnimator());
    }
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Only keys from P1 to P4 are mapped. P1 closes the screen; the other keys, and every key
        // outside that range, go straight to the base handler.
        if (keyCode >= KeyMapping.P1.getId() && keyCode <= KeyMapping.P4.getId()) {
            KeyMapping km = KeyMapping.fromId(keyCode);
            switch (km) {
                case P1: //ยกเลิก
                    finish();
                    break;

            }
        }
        return super.onKeyUp(keyCode, event);
    }
    @Override
    protected void onStart() {
        super.onStart();
        // This runs each time the screen becomes visible, including on return from another screen,
        // so the list is refetched then too.
        load_outbound_loading();
    }
    private void load_outbound_loading() {
        try {
            // The map is cleared before the dates are checked. If the range is rejected, the list
            // on screen stays as it was, because set_view_data is not called on that path.
            map_item.clear();
                Date dateFrom = date.parse(str_date_from);
                Date dateTo = date.parse(str_date_to);
                Log.d(getString(R.string.tag), "check date from-to: " + str_date_from + "-" + str_date_to);
                // before() is false for equal dates, so a range that starts and ends on the same
                // day passes. Only an end date earlier than the start date shows the warning.
                if (dateTo.before(dateFrom)) {
                    new SweetAlertDialog(OutboundLoading_Activity.this, SweetAlertDialog.WARNING_TYPE).setTitleText("WARNING").setContentText("Selected incorrect date").show();
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("cmd", "OUTBOUND/LOADING/SCHEDULE");
                        jsonObject.put("action_plan_date_from", str_date_from);
                        jsonObject.put("action_plan_date_to", str_date_to);
                        // With the box unchecked an empty string is sent, so the server gets the
                        // key in both cases.
                        jsonObject.put("except_complete", checkbox_not_completed.isChecked() ? "NOT_COMPLETED" : "");

                        // The endpoint is the "web_api" entry from Settings followed by
                        // "/ht_api.php", and the body is the JSON text built above. onFinished
                        // ignores statusCode, so the reply is judged only by whether it parses.
                        new AsyncHttpClient(getApplicationContext(), Settings.getMgmtList().get("web_api") + "/ht_api.php", jsonObject.toString()) {
                            @Override
                            protected void onFinished(String response, int statusCode) {
                                Log.d(getString(R.string.tag), "response outbound : " + response);
                                try {

                                    JSONObject jsonObject = new JSONObject(response);
                                    // "value" is read as a string and parsed a second time. This
                                    // works whether the server sends the array as embedded JSON
                                    // text or as a real array, since getString returns an array's
                                    // text form.
                                    String value = jsonObject.getString("value");
                                    JSONArray jsonArray = new JSONArray(value);
                                    Log.e("ToT", "+++++++++>" + " Length :" + jsonArray.length());
                                    // Each reply replaces the rows, so two loads that overlap
                                    // are not merged.
                                    map_item.clear();

                                    if (jsonArray.length() == 0) {
                                        Toast.makeText(OutboundLoading_Activity.this, "Not found schedule", Toast.LENGTH_SHORT).show();

                                    } else {
                                        // These totals are per order number and are recreated for
                                        // each reply, so sums never carry over from an earlier
                                        // load.
                                        Map<String, Double> qtyMap = new HashMap<>();
                                        Map<String, Double> actQtyMap = new HashMap<>();// ตัวแปร act


                                        for (int i = 0; i < jsonArray.length(); i++) { // วนลูปข้อมูลใน JSONArray
                                            try {
                                                JSONObject obj = jsonArray.getJSONObject(i);

                                                // ดึงค่าจาก JSON Object
                                                String orderNo = obj.getString("order_no");
                                                // Both qty and action_act_qty must parse as numbers;
                                                // otherwise the outer handler shows the error.
                                                double qty = Double.parseDouble(obj.getString("qty")); // แปลง qty เป็น double
                                                double actQty = Double.parseDouble(obj.getString("action_act_qty")); // แปลง act_qty เป็น double

                                                // รวม qty
                                                double totalQty = qtyMap.getOrDefault(orderNo, 0.0) + qty;
                                                qtyMap.put(orderNo, totalQty);
                                                String totalQty_string = String.valueOf(totalQty);

                                                // รวม act_qty
                                                double totalActQty = actQtyMap.getOrDefault(orderNo, 0.0) + actQty;
                                                actQtyMap.put(orderNo, totalActQty);
                                                String totalActQty_string = String.valueOf(totalActQty);

                                                // The item carries the running totals rather than
                                                // this row's own quantities. The three empty strings
                                                // fill the constructor's later slots, and a
                                                // location_id containing "null" is replaced with an
                                                // empty string.
                                                OutboundPicking_item outboundPickingItem = new OutboundPicking_item(
                                                            jsonArray.getJSONObject(i).getString("id").trim(),
                                                            jsonArray.getJSONObject(i).getString("invoice_no").trim(),
                                                            jsonArray.getJSONObject(i).getString("order_no").trim(),
                                                            jsonArray.getJSONObject(i).getString("do_no").trim(),
                                                            jsonArray.getJSONObject(i).getString("parts_no").trim(),
                                                            jsonArray.getJSONObject(i).getString("parts_name").trim(),
                                                            totalQty_string.trim(),  // ใช้ค่าที่รวมจาก OrderNo
                                                            jsonArray.getJSONObject(i).getString("unit_qty").trim(),
                                                            jsonArray.getJSONObject(i).getString("action_type").trim(),
                                                            totalActQty_string.trim(),  // ใช้ค่าที่รวมจาก OrderNo
                                                            jsonArray.getJSONObject(i).getString("status").trim(),
                                                            jsonArray.getJSONObject(i).getString("ref_id").trim(),
                                                            jsonArray.getJSONObject(i).getString("ref_type").trim(),
                                                            jsonArray.getJSONObject(i).getString("shipping_limit").trim(),
                                                            jsonArray.getJSONObject(i).getString("lot_no").trim(),
                                                            jsonArray.getJSONObject(i).getString("trucker_no").trim(),
                                                            jsonArray.getJSONObject(i).getString("cont_no").trim(),
                                                            "",
                                                            "",
                                                            "",
                                                            jsonArray.getJSONObject(i).getString("location_id").trim().contains("null") ? "" : jsonArray.getJSONObject(i).getString("location_id").trim()
                                                    );

                                                    // ใช้ order_no เป็น key ใน map_item
                                                    map_item.put(jsonArray.getJSONObject(i).getString("order_no").trim(), outboundPickingItem);

                                            } catch (JSONException e) {
                                                // A malformed row goes on to the outer handler,
                                                // which shows the error and no partial list.
                                                throw e;
                                            }
                                        }
                                        // The size logged here is the number of distinct order
                                        // numbers, not the number of rows in the reply.
                                        Log.e("Map Size", "จำนวนข้อมูลใน map_item: " + map_item.size());
                                    }
                                    // This runs on an empty result as well. map_item was cleared
                                    // for this reply, so the list is emptied along with the
                                    // toast.
                                    set_view_data();
                                } catch (JSONException | NumberFormatException e) {
                                    // This also fires when the response is not JSON, lacks a
                                    // "value" field or has a malformed row, not only when the
                                    // connection fails.
                                    new SweetAlertDialog(OutboundLoading_Activity.this, SweetAlertDialog.ERROR_TYPE).setTitleText("Can't connect server.").setContentText(e.getMessage()).show();
                                }
                            }
                        }.execute();
                    } catch (JSONException e) {
                        new SweetAlertDialog(OutboundLoading_Activity.this, SweetAlertDialog.ERROR_TYPE).setTitleText("Can't connect server.").setContentText(e.getMessage()).show();
                    }
                }
        } catch (ParseException e) {
            new SweetAlertDialog(OutboundLoading_Activity.this, SweetAlertDialog.ERROR_TYPE).setTitleText("ERROR : check date from-to ").setContentText(e.getMessage()).show();
        }
    }
    /**
     * Each stored item is rebuilt with display defaults. Null fields become "N/A", "0" or "PCS".
     * Invoice_no is instead compared with the literal text "null", which the JSON reader returns
     * for a JSON null, and is then shown as "0000000000". The slot after cont_no is always set to
     * "TBC".
     */
    private void set_view_data() {
        list_item.clear();
        for (String key:map_item.keySet()) {
            OutboundPicking_item temp = map_item.get(key);
            OutboundPicking_item add = new OutboundPicking_item(
                    temp.getId() != null ? temp.getId() : "N/A",
                    !Objects.equals(temp.getInvoice_no(), "null") ? temp.getInvoice_no() : "0000000000",
                    temp.getOrder_no() != null ? temp.getOrder_no() : "N/A",
                    temp.getDo_no() != null ? temp.getDo_no() : "N/A",
                    temp.getParts_no() != null ? temp.getParts_no() : "N/A",
                    temp.getParts_name() != null ? temp.getParts_name() : "N/A",
                    temp.getQty() != null ? temp.getQty() : "0",
                    temp.getUnit_qty() != null ? temp.getUnit_qty() : "PCS",
                    temp.getAction_type() != null ? temp.getAction_type() : "N/A",
                    temp.getAction_act_qty() != null ? temp.getAction_act_qty() : "0",
                    temp.getStatus() != null ? temp.getStatus() : "N/A",
                    temp.getRef_id() != null ? temp.getRef_id() : "N/A",
                    temp.getRef_type() != null ? temp.getRef_type() : "N/A",
                    temp.getShipping_limit() != null ? temp.getShipping_limit() : "N/A",
                    temp.getLot_no() != null ? temp.getLot_no() : "N/A",
                    temp.getTrucker_no() != null ? temp.getTrucker_no() : "N/A",
                    temp.getCont_no() != null ? temp.getCont_no() : "N/A",
                    "TBC",
                    temp.getCount_do_no(),
                    temp.getCount_status(),
                    temp.getLocation_id()

            );
            // Entries are visited in map order, which is the order in which each order number
            // first appeared in the reply.
            list_item.add(add);
        }
            // เรียกใช้ฟังก์ชัน calculateSumQty เพื่อคำนวณยอดรวม QTY ของแต่ละ DO_NO
            Log.e("ToT","Sum QTY  : "+ calculateSumQty(list_item));
            // A new adapter is bound on every load instead of notifying the old one, which also
            // resets the scroll position.
            adapter_label = new Outbound_Loading_Adapter(list_item, OutboundLoading_Activity.this);
            view_outbound_loading.setAdapter(adapter_label);
    }

    /**
     * Groups rows by do_no and sums each quantity rounded down. Quantities "8.0" and "2.7" for the
     * same DO give 8 + 2 = 10. A qty that is not numeric throws NumberFormatException to the
     * caller.
     */
    private HashMap<String, Integer> calculateSumQty(List<OutboundPicking_item> list) {
        HashMap<String, Integer> sumQtyMap = new HashMap<>();
        for (OutboundPicking_item item : list) {
            String doNo = item.getDo_no();
            // The quantity is floored before summing, so fractions are dropped row by row. Two
            // rows of "0.5" add up to 0, not 1.
            int qty = (int) Math.floor(Double.parseDouble(item.getQty()));
            int currentQty = sumQtyMap.getOrDefault(doNo, 0);
            sumQtyMap.put(doNo, currentQty + qty);
        }
        return sumQtyMap;
    }

    @Override
    public void onClick(View v) {
        // Only the view with the imb_back id closes the screen; clicks from any other view are
        // ignored.
        if (v.getId() == R.id.imb_back) {
            finish();
        }
    }
    @Override
    public void processData(String data, DecodeResult.Result result, String codeType) {
        // Blank scans are ignored, but a scan that passes this check is sent on untrimmed, so
        // surrounding spaces reach the detail screen as part of the order number.
        if(data.trim().equals("")) return;
        intent = new Intent(this, OutboundLoadingDetail_Activity.class);
        intent.putExtra("order_no", data);
        // The detail screen receives the scanned order number together with the fixed event code
        // "S".
        intent.putExtra("event","S");
        startActivity(intent);
        // Finishing here removes the list from the back stack, so leaving the detail screen does
        // not return to this list.
        finish();
    }
    @Override
    protected void onDestroy() {
        // No extra cleanup is done here; the base class handles teardown.
        super.onDestroy();
    }
}
