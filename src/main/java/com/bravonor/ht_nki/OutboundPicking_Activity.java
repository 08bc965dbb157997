/*
 * Lists outbound picking schedules for a date range, and opens one delivery order's detail when a
 * barcode is scanned. Both dates start at today and change only through date pickers. onStart, the
 * not-completed checkbox and swipe-to-refresh all call load_outbound_picking, which checks the
 * range and posts a request; its reply callback folds the returned rows into map_item, one entry
 * per DO number. set_view_data then copies map_item into list_item and binds a fresh adapter. Both
 * collections are shared fields rebuilt on each reply, so the list shows whichever reply arrived
 * last.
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
import com.bravonor.ht_nki.Adapter.Outbound_Picking_Adapter;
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

public class OutboundPicking_Activity extends Scanner implements View.OnClickListener {
    EditText edt_date_from, edt_date_to;
    /**
     * Selected range as yyyy-MM-dd text; the loader parses and sends these strings, not the
     * EditText contents.
     */
    String str_date_from, str_date_to;
    SwipeRefreshLayout swipeContainer;
    RecyclerView view_outbound_picking;
    Intent intent;
    Outbound_Picking_Adapter adapter_label;
    Calendar calendar, calendar_from, calendar_to;
    DecimalFormat decimalFormat;
    /**
     * Shared yyyy-MM-dd formatter, used to write today's date into the fields and to parse the
     * range before each load.
     */
    SimpleDateFormat date;
    /**
     * list_item holds the rows handed to the adapter; set_view_data clears it and refills it from
     * map_item.
     */
    List<OutboundPicking_item> list_item, list_data_item;
    List<String> locationQcList;
    HashMap<String, OutboundPicking_item> map_list_item;
    /**
     * Keyed by trimmed DO number; as a LinkedHashMap it keeps DOs in the order of their first row
     * in the reply, because re-putting an existing key does not move it.
     */
    Map<String, OutboundPicking_item> map_item;

    CheckBox checkbox_not_completed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_outbound_picking);
        Log.e("T-T", "OutboundPicking_Activity");

        list_item = new ArrayList<>();
        map_item = new LinkedHashMap<>();
        map_list_item = new HashMap<>();

        decimalFormat = new DecimalFormat("##0.00");

        calendar = Calendar.getInstance();
        calendar_from = Calendar.getInstance();
        calendar_to = Calendar.getInstance();

        date = new SimpleDateFormat("yyyy-MM-dd");

        // Both ends default to today, so the first load covers a single day.
        str_date_from = date.format(calendar_from.getTime());
        str_date_to = date.format(calendar_to.getTime());
        //set date From
        edt_date_from = findViewById(R.id.edt_date_from);
        edt_date_from.setText(str_date_from);
        // TYPE_NULL keeps the soft keyboard from opening, so the date changes only through the
        // picker.
        edt_date_from.setInputType(InputType.TYPE_NULL);
        edt_date_from.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens on today's date, not on the date already in the field.
                Calendar cal = Calendar.getInstance();
                DatePickerDialog datePickerDialog = new DatePickerDialog(OutboundPicking_Activity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int selectedYear, int selectedMonth, int selectedDay) {

                        // Pads to two digits: day 5 formats as " 5" and becomes "05", which
                        // matches the yyyy-MM-dd pattern the loader parses.
                        String str_day_start = String.format("%2s", selectedDay).replace(' ', '0');
                        // DatePicker months are zero-based, so January arrives as 0 and is written
                        // as "01".
                        String str_month_start = String.format("%2s", (selectedMonth + 1)).replace(' ', '0');

                        str_date_from = selectedYear + "-" + str_month_start + "-" + str_day_start;

                        // Picking a date only updates the text; the list reloads on the next
                        // checkbox click, swipe or start.
                        edt_date_from.setText(str_date_from);

                    }
                }, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
                datePickerDialog.show();
            }
        });
        //set date To
        edt_date_to = findViewById(R.id.edt_date_to);
        edt_date_to.setText(str_date_to);
        edt_date_to.setInputType(InputType.TYPE_NULL);
        edt_date_to.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar cal = Calendar.getInstance();
                DatePickerDialog datePickerDialog = new DatePickerDialog(OutboundPicking_Activity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int selectedYear, int selectedMonth, int selectedDay) {

                        String str_day_start = String.format("%2s", selectedDay).replace(' ', '0');
                        String str_month_start = String.format("%2s", (selectedMonth + 1)).replace(' ', '0');

                        // Same padding as the from field; this sets the upper bound of the range.
                        str_date_to = selectedYear + "-" + str_month_start + "-" + str_day_start;

                        edt_date_to.setText(str_date_to);

                    }
                }, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
                datePickerDialog.show();
            }
        });
        //set checkbox
        checkbox_not_completed = findViewById(R.id.checkbox_cheese);
        checkbox_not_completed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each toggle reloads at once, so the list matches the new filter.
                load_outbound_picking();
            }
        });
        // swipe to refresh
        swipeContainer = findViewById(R.id.swipeContainer2);
        swipeContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d(getString(R.string.tag),"swipeContainer click:click");
            }
        });

        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Waits 2000 ms, then hides the spinner before starting the reload, so the spinner
                // does not follow the request itself.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        swipeContainer.setRefreshing(false);
                        load_outbound_picking();
                    }
                }, 2000);
            }
        });
        swipeContainer.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

        view_outbound_picking = findViewById(R.id.view_schedule_outbound_picking);
        view_outbound_picking.setHasFixedSize(true);
        RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
        view_outbound_picking.setRecycledViewPool(viewPool);
        // define a layout
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        // specify layout manager for recycler view
        view_outbound_picking.setLayoutManager(layoutManager);
        // add lines between view holders.
        view_outbound_picking.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        // create a default animator
        RecyclerView.ItemAnimator animator = new DefaultItemAnimator();
        // add the animator to recycler view
        view_outbound_picking.setItemAnimator(animator);

    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Only key codes between the P1 and P4 ids are mapped; of those, only P1 closes the
        // screen, and every key still goes to super.
        if (keyCode >= KeyMapping.P1.getId() && keyCode <= KeyMapping.P4.getId()) {
            switch (KeyMapping.fromId(keyCode)) {
                case P1:
                    finish();
                    break;
                default:
                    break;
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Reloads each time the screen becomes visible, including on return from another screen.
        load_outbound_picking();
    }

    private void load_outbound_picking() {
        try{

            // Empties the previous result first, so a bad range or a failed parse leaves map_item
            // empty while the list still shows the rows last bound.
            map_item.clear();
            // Parses the stored strings; a ParseException goes to the date error dialog at the
            // end.
            Date date_from = date.parse(str_date_from);
            Date date_to = date.parse(str_date_to);

            Log.d(getString(R.string.tag),"check date from-to: "+str_date_from+"-"+str_date_to );


            // Equal dates pass; only a to date earlier than the from date is refused, and then no
            // request is sent.
            if(date_to.before(date_from)){
                new SweetAlertDialog(OutboundPicking_Activity.this, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("WARNING")
                        .setContentText("Selected incorrect date")
                        .show();
            }else{
                try {
                    JSONObject request = new JSONObject();
                    request.put("cmd", "OUTBOUND/PICKING/SCHEDULE");
                    request.put("action_plan_date_from", str_date_from);
                    request.put("action_plan_date_to", str_date_to);
                    // A checked box sends NOT_COMPLETED, an unchecked one sends an empty string.
                    request.put("except_complete", checkbox_not_completed.isChecked()? "NOT_COMPLETED" : "");


                    // The endpoint is the web_api entry from Settings plus /ht_api.php. onFinished
                    // receives the reply text and a status code; statusCode is not checked, so a
                    // body that is not JSON surfaces as a JSONException in the dialog below.
                    AsyncHttpClient async = new AsyncHttpClient(getApplicationContext(), Settings.getMgmtList().get("web_api") + "/ht_api.php", request.toString()) {
                        @Override
                        protected void onFinished(String result, int statusCode) {

                            Log.d(getString(R.string.tag),"response outbound : "+result);

                            try {
                                JSONObject res_json = new JSONObject(result);
                                // The rows arrive as a JSON array encoded inside the string field
                                // value, so that string is parsed a second time.
                                String re_value = res_json.getString("value");
                                JSONArray response;
                                response = new JSONArray(re_value);

                                Log.e("ToT","+++++++++> Length :"+response.length());
                                // Each reply replaces the rows, so two loads that overlap are not
                                // merged.
                                map_item.clear();

                                // An empty array still falls through to set_view_map and
                                // set_view_data below, which bind an empty list and so clear the
                                // screen.
                                if (response.length() == 0) {
                                    Toast.makeText(OutboundPicking_Activity.this, "Not found schedule", Toast.LENGTH_SHORT).show();
                                }else{

                                    // Running totals per DO number, keyed by the untrimmed do_no
                                    // read below.
                                    Map<String, Double> qtyMap_SUM = new HashMap<>();
                                    Map<String, Double> actQtyMap_SUM = new HashMap<>();
                                    for (int i = 0; i < response.length(); i++) {
                                        try {
                                            JSONObject jsonObject = response.getJSONObject(i);
                                            String doNo = jsonObject.getString("do_no");
                                            // qty and action_act_qty must be numeric text.
                                            // Otherwise Double.parseDouble throws
                                            // NumberFormatException, which the outer handler
                                            // shows as an error.
                                            double qty = Double.parseDouble(jsonObject.getString("qty"));
                                            double actQty = Double.parseDouble(jsonObject.getString("action_act_qty"));

                                            // อัปเดต qtyMap_SUM และ actQtyMap_SUM
                                            double currentQtyTotal = qtyMap_SUM.getOrDefault(doNo, 0.0) + qty;
                                            qtyMap_SUM.put(doNo, currentQtyTotal);
                                            // Totals become text via String.valueOf: rows with qty
                                            // "3" and "2" for one DO give "3.0" and then "5.0".
                                            // Each row overwrites the DO's entry, so the last
                                            // row's text, the full sum, is what stays.
                                            String qty_sum = String.valueOf(currentQtyTotal);

                                            // Same accumulation for the actual quantity. The put
                                            // below replaces the DO's item on every row, so fields
                                            // such as id, parts_no and status end up taken from
                                            // the DO's last row, while the two totals cover all
                                            // its rows. A location_id whose text contains "null"
                                            // is stored as blank.
                                            double currentActQtyTotal = actQtyMap_SUM.getOrDefault(doNo, 0.0) + actQty;
                                            actQtyMap_SUM.put(doNo, currentActQtyTotal);
                                            String actQty_sum = String.valueOf(currentActQtyTotal);

                                            // อัปเดต map_item ด้วยยอดรวมใหม่
                                            map_item.put(response.getJSONObject(i).getString("do_no").trim(),
                                                    new OutboundPicking_item(
                                                            response.getJSONObject(i).getString("id").trim(),
                                                            response.getJSONObject(i).getString("invoice_no").trim(),
                                                            response.getJSONObject(i).getString("order_no").trim(),
                                                            response.getJSONObject(i).getString("do_no").trim(),
                                                            response.getJSONObject(i).getString("parts_no").trim(),
                                                            response.getJSONObject(i).getString("parts_name").trim(),

                                                            qty_sum,
                                                            response.getJSONObject(i).getString("unit_qty").trim(),

                                                            response.getJSONObject(i).getString("action_type").trim(),
                                                            actQty_sum,
                                                            response.getJSONObject(i).getString("status").trim(),
                                                            response.getJSONObject(i).getString("ref_id").trim(),
                                                            response.getJSONObject(i).getString("ref_type").trim(),
                                                            response.getJSONObject(i).getString("shipping_limit").trim(),
                                                            response.getJSONObject(i).getString("lot_no").trim(),
                                                            response.getJSONObject(i).getString("trucker_no").trim(),
                                                            response.getJSONObject(i).getString("cont_no").trim(),
                                                            "", "", "",
                                                            response.getJSONObject(i).getString("location_id").trim().contains("null") ? "" : response.getJSONObject(i).getString("location_id").trim()
                                                    )
                                            );
                                        } catch (JSONException e) {
                                            // A row missing any of the read fields goes on to the
                                            // outer handler, which shows the error dialog.
                                            throw e;
                                        }
                                    }

                                    Log.e("Map Size", "จำนวนข้อมูลใน map_item: " + map_item.size());
                                }
                                // set_view_map only recomputes and prints per-DO qty sums.
                                // set_view_data must run after the loop because it reads map_item.
                                set_view_map(response);
                                set_view_data();

                            } catch (JSONException | NumberFormatException e) {
                                // Parse and number errors share the connection error title, with
                                // the exception message as the detail.
                                new SweetAlertDialog(OutboundPicking_Activity.this, SweetAlertDialog.ERROR_TYPE)
                                        .setTitleText("Can't connect server.")
                                        .setContentText(e.getMessage())
                                        .show();
                            }
                        }
                    };

                    // Starts the request; the reply is handled only in onFinished above, so
                    // nothing after this line sees it.
                    async.execute();
                } catch (JSONException e) {
                    // Only request.put can throw here, before any request is sent.
                    new SweetAlertDialog(OutboundPicking_Activity.this, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText("Can't connect server.")
                            .setContentText(e.getMessage())
                            .show();

                }

            }

        }catch(ParseException e) {
            // Shown when either stored date string fails to parse.
            new SweetAlertDialog(OutboundPicking_Activity.this, SweetAlertDialog.ERROR_TYPE)
                    .setTitleText("ERROR : check date from-to ")
                    .setContentText(e.getMessage())
                    .show();
        }// end try

    }

    /**
     * Sums qty per do_no over the raw rows and prints the totals to standard output; it changes no
     * field or view. A row lacking do_no or qty throws a RuntimeException wrapping the
     * JSONException, and a non-numeric qty throws NumberFormatException.
     */
    private void set_view_map(JSONArray response) {
        Log.i("ToT","======>>>>   :"+response.length());
        Map<String, Double> qtyMap = new HashMap<>();
        for (int i = 0; i < response.length(); i++) {
            try {
                JSONObject jsonObject = response.getJSONObject(i);
                String doNo = jsonObject.getString("do_no");
                double qty = Double.parseDouble(jsonObject.getString("qty"));

                // บวก qty
                qtyMap.put(doNo, qtyMap.getOrDefault(doNo, 0.0) + qty);
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
        }

        // แสดงผลลัพธ์
        System.out.println("======>>>>   :"+"ผลรวม QTY ตาม DO_NO:");
        for (Map.Entry<String, Double> entry : qtyMap.entrySet()) {
            System.out.println("======>>>>   :"+"DO_NO: " + entry.getKey() + " => Total QTY: " + entry.getValue());
        }

    }

    /**
     * Copies map_item into list_item in the map's order, substituting defaults for null fields
     * (N/A, "0" or PCS), and binds a new adapter. An invoice_no equal to the text "null" becomes
     * "0000000000". The eighteenth constructor argument is the fixed text "TBC", where the loader
     * passed "".
     */
    private void set_view_data() {
        // Cleared in place, so the list object the previous adapter holds is emptied too before
        // the new adapter replaces it.
        list_item.clear();
        for (String mapKey : map_item.keySet()) {
            OutboundPicking_item item = map_item.get(mapKey);
            list_item.add(new OutboundPicking_item(
                    item.getId() != null ? item.getId() : "N/A",
                    !Objects.equals(item.getInvoice_no(), "null") ? item.getInvoice_no() : "0000000000",
                    item.getOrder_no() != null ? item.getOrder_no() : "N/A",
                    item.getDo_no() != null ? item.getDo_no() : "N/A",
                    item.getParts_no() != null ? item.getParts_no() : "N/A",
                    item.getParts_name() != null ? item.getParts_name() : "N/A",
                    item.getQty() != null ? item.getQty() : "0",
                    item.getUnit_qty() != null ? item.getUnit_qty() : "PCS",
                    item.getAction_type() != null ? item.getAction_type() : "N/A",
                    item.getAction_act_qty() != null ? item.getAction_act_qty() : "0",
                    item.getStatus() != null ? item.getStatus() : "N/A",
                    item.getRef_id() != null ? item.getRef_id() : "N/A",
                    item.getRef_type() != null ? item.getRef_type() : "N/A",
                    item.getShipping_limit() != null ? item.getShipping_limit() : "N/A",
                    item.getLot_no() != null ? item.getLot_no() : "N/A",
                    item.getTrucker_no() != null ? item.getTrucker_no() : "N/A",
                    item.getCont_no() != null ? item.getCont_no() : "N/A",
                    "TBC",
                    item.getCount_do_no(),
                    item.getCount_status(),
                    item.getLocation_id()
            ));
        }
        // Calculate total quantity for each DO_NO
        HashMap<String, Integer> sumQty = calculateSumQty(list_item);
        // The per-DO sums are only logged; the adapter receives list_item unchanged.
        Log.e("ToT","Sum QTY  : "+sumQty);

        // A new adapter is created on every load; the old one is not notified of changes.
        adapter_label = new Outbound_Picking_Adapter(list_item, OutboundPicking_Activity.this);
        view_outbound_picking.setAdapter(adapter_label);
    }

    /**
     * Sums whole units of qty per DO number: each qty text is parsed and floored before adding, so
     * "5.0" counts as 5 and "2.9" as 2. list_item already holds one item per DO carrying its
     * total, so each DO's sum is that total floored. A non-numeric qty throws
     * NumberFormatException.
     */
    private HashMap<String, Integer> calculateSumQty(List<OutboundPicking_item> list_item) {
        HashMap<String, Integer> sumQtyMap = new HashMap<>();
        for (OutboundPicking_item item : list_item) {
            String doNo = item.getDo_no();
            int qty = (int) Math.floor(Double.parseDouble(item.getQty()));
            if (sumQtyMap.containsKey(doNo)) {
                qty += sumQtyMap.get(doNo);
            }
            sumQtyMap.put(doNo, qty);
        }
        return sumQtyMap;
    }


    @Override
    public void onClick(View v) {
        // Only the back button is handled; clicks on other views do nothing.
        if (v.getId() == R.id.imb_back) {
            finish();
        }
    }


    @Override
    public void processData(String barcode, DecodeResult.Result result, String codeType) {
        // Blank or whitespace-only scans are ignored.
        if (barcode.trim().equals("")) {
            return;
        }
        intent = new Intent(OutboundPicking_Activity.this, OutboundPickingDetail_Activity.class);
        // The barcode is passed untrimmed as the DO number, together with event S.
        intent.putExtra("do_no", barcode);
        intent.putExtra("event", "S");
        startActivity(intent);
        // Finishing here means backing out of the detail screen does not return to this list;
        // onStart reloads only when this screen is opened again.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
