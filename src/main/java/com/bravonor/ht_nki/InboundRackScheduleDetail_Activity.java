/*
 * Shows an inbound rack schedule for one ticket and sends its confirmation to the server. onStart
 * reads the ticket number and state from the intent and loads the ticket's rows with the
 * INBOUND/RACK/DETAIL command into a map keyed by row id. The location spinner and the total label
 * are then built from that map and from the location map in Settings. A location comes from the
 * spinner or from a scan, and an actual quantity may be typed in a popup. The confirm button then
 * posts every loaded row under INBOUND/RACK/CONFIRM. The map, the two totals and str_location are
 * shared by these steps, so a confirm sends whatever the last load and the last choices left in
 * them.
 */
package com.bravonor.ht_nki;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.keyence.autoid.sdk.scan.DecodeResult;
import com.bravonor.ht_nki.ListData.InboundRack_DetailItem_list;
import com.bravonor.ht_nki.ListData.Location_list;
import com.bravonor.ht_nki.lib.KeyMapping;
import com.bravonor.ht_nki.lib.Scanner;
import com.bravonor.ht_nki.lib.Settings;
import com.bravonor.ht_nki.lib.common.AsyncHttpClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * onClick handles the back, clear and confirm buttons by view id. processData and onKeyUp override
 * the Scanner superclass to react to scans and device keys.
 */
public class InboundRackScheduleDetail_Activity extends Scanner implements View.OnClickListener {

    Spinner dropdown;
    TextView txt_user, txt_device, txt_ticket_no, txt_qrt_total, txt_qty_total, edt_qty;
    /**
     * Display copy of the map's rows with a 1-based index filled in. It is rebuilt from scratch by
     * set_view_schedule and set_view_schedule_scan.
     */
    List<InboundRack_DetailItem_list> list_inbound_rack_detail_label;
    /**
     * Rows of the current ticket keyed by trimmed id. LinkedHashMap keeps the server's order, so
     * display indexes and the confirm payload follow it. A repeated id replaces the earlier row.
     */
    Map<String, InboundRack_DetailItem_list> map_inbound_rack_detail_item;
    /**
     * Quantity entry popup. While it is visible, P1 closes it instead of leaving the screen.
     */
    RelativeLayout popupLayout4;
    Button btn_cancel, btn_ok;
    Bundle bundle;

    SharedPreferences Preferences;
    /**
     * str_state picks the load path in onStart. str_ticket_no is emptied by event_clear, and an
     * empty ticket makes event_confirm send nothing.
     */
    String str_ticket_no, str_state;
    Boolean confirm_true_data, clear_data, incorrect_data;
    /**
     * sum_total_order is the sum of qty over the loaded rows. sum_total is the quantity typed in
     * the popup, where 0 means none was entered. Each load of a ticket starts both from 0.
     */
    Integer sum_total_order = 0, sum_total = 0;
    /**
     * str_unit_qty holds the unit of the last row loaded and is appended to a typed quantity.
     * str_location stays empty until a location is picked or scanned, and event_confirm refuses to
     * send while it is empty.
     */
    String str_unit_qty, str_location = "";
    String str_qty, str_event;
    Button btn_confirm;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inbound_rack_detail);
        list_inbound_rack_detail_label = new ArrayList<>();
        map_inbound_rack_detail_item = new LinkedHashMap<>();
        confirm_true_data = clear_data = false;

        txt_user = findViewById(R.id.txt_user);
        txt_user.setText("User : " + Settings.getLoginUser().getName());
        txt_device = findViewById(R.id.txt_device);
        txt_device.setText("Device : "+ Settings.getDeviceNo());
        dropdown = findViewById(R.id.spinner1);
        txt_qrt_total = findViewById(R.id.txt_qrt_total);

        txt_ticket_no = findViewById(R.id.txt_ticket_no);
        popupLayout4 = findViewById(R.id.popupLayout4);
        popupLayout4.setVisibility(View.GONE);
        btn_ok = findViewById(R.id.btn_ok);
        btn_cancel = findViewById(R.id.btn_cancel);
        edt_qty = findViewById(R.id.txt_qty);
        txt_qty_total = findViewById(R.id.txt_qty_total);

        // Tapping the total opens the popup with an empty field. It shows the ticket's ordered
        // total as the upper bound that OK enforces, e.g. "/8" for rows of 5 and 3.
        txt_qrt_total.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edt_qty.setText("");
                // TYPE_NULL keeps the soft keyboard closed, so digits come from the device keys.
                edt_qty.setInputType(InputType.TYPE_NULL);
                edt_qty.requestFocus();
                popupLayout4.setVisibility(View.VISIBLE);
                txt_qty_total.setText("/" + sum_total_order.toString().replace(".00", ""));
            }
        });
        edt_qty.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the ACTION_DOWN of Enter triggers OK, so one press submits once. Returning
                // true consumes it; any other key falls through to normal handling.
                if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    btn_ok.performClick();
                    return true;
                }
                return false;
            }
        });
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty field leaves the popup open and changes nothing. A value over the
                // ordered total is rejected with a warning, but the popup still closes and the
                // previous sum_total is kept. With 8 ordered, typing 10 warns, while 6 sets
                // sum_total to 6 and the label to "6 " plus the unit. Typing 0 is accepted, but
                // confirm then treats it as no entry and sends the full ordered total.
                if (edt_qty.getText().toString().length() > 0) {
                    popupLayout4.setVisibility(View.GONE);
                    Integer num = Integer.parseInt(edt_qty.getText().toString());
                    if (num > sum_total_order) {
                        new SweetAlertDialog(InboundRackScheduleDetail_Activity.this, SweetAlertDialog.WARNING_TYPE)
                                .setTitleText("WARNING")
                                .setContentText("The specified quantity is too high.").show();
                    } else {
                        sum_total = num;
                        txt_qrt_total.setText(num.toString() + " "+str_unit_qty);
                    }
                }
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel discards the typed text without touching sum_total or the label.
                popupLayout4.setVisibility(View.GONE);
                edt_qty.setText("");
            }
        });
    }
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Only the P1 to P4 key range is handled here, and only P1 has an action: it cancels the
        // popup when it is open, otherwise it closes the screen. Every key still goes on to the
        // superclass.
        if (keyCode >= KeyMapping.P1.getId() && keyCode <= KeyMapping.P4.getId()) {
            if(popupLayout4.getVisibility() == View.VISIBLE) {
                switch (KeyMapping.fromId(keyCode)) {
                    case P1: btn_cancel.performClick(); break;
                }
            } else {
                switch (KeyMapping.fromId(keyCode)) {
                    case P1: finish(); break;
                }
            }
        }
        return super.onKeyUp(keyCode, event);
    }
    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs each time the screen becomes visible again. So the ticket is reloaded from
        // the intent and the server on every return, which replaces a ticket set by scanning and
        // drops a typed quantity.
        bundle = getIntent().getExtras();
        str_ticket_no = bundle.getString("ticket_no");
        str_state = bundle.getString("state");
        txt_ticket_no.setText(str_ticket_no);
        // "click" means the ticket was chosen from a list. Any other state uses the scan flow.
        // In both, the spinner selection sets str_location.
        if (Objects.equals(str_state, "click")) {
            load_inbound_rack_detail();
        } else {
            load_inbound_rack_detail_scan();
        }

    }
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.imb_back) {
            finish();
        } else if (id == R.id.btn_clear) {
            event_clear();
        } else if (id == R.id.btn_confirm) {
            event_confirm();
        }
    }
    /**
     * Fetches the ticket's rows and rebuilds the map and the ordered total. It then builds the
     * spinner and total label, even when the server returns no rows.
     */
    private void load_inbound_rack_detail(){
        try {
            map_inbound_rack_detail_item.clear();
            // Both totals are reset before the request, so the sum built in the callback counts
            // only this response.
            sum_total_order = sum_total = 0;
            JSONObject JsonSendData = new JSONObject();
            JsonSendData.put("cmd", "INBOUND/RACK/DETAIL");
            JsonSendData.put("ticket_no", str_ticket_no);

            new AsyncHttpClient(getApplicationContext(), Settings.getMgmtList().get("web_api") + "/ht_api.php", JsonSendData.toString() ) {

                @Override
                protected void onFinished(String result, int statusCode) {

                    Log.d(getString(R.string.tag), "response inbound detail: " + result);
                    JSONObject json = null;
                    JSONArray list_inbound_rack_array = new JSONArray();

                    try {
                        json = new JSONObject(result);

                        // The rows arrive as a JSON string under "value", which is parsed a second
                        // time into an array. A missing key or malformed text lands in the catch
                        // below.
                        String str_value = json.getString("value");
                        list_inbound_rack_array = new JSONArray(str_value);

                        if (list_inbound_rack_array.length() == 0 ){
                            // With no rows the ticket label is blanked, but str_ticket_no keeps
                            // its value.
                            txt_ticket_no.setText("");
                            Toast.makeText(InboundRackScheduleDetail_Activity.this, "Not found schedule", Toast.LENGTH_SHORT).show();
                        } else {
                            for(int i = 0; i < list_inbound_rack_array.length(); i++) {
                                Log.d("TOT", "Data length : " + list_inbound_rack_array.get(i));
                                // Each row overwrites str_unit_qty, so the last row's unit is the
                                // one shown later.
                                str_unit_qty = list_inbound_rack_array.getJSONObject(i).getString("unit_qty").trim();
                                // The ordered total adds every row's qty, even for a row whose id
                                // repeats and so replaces an earlier map entry. For example, ids
                                // A=5 and A=3 leave one row with qty 3 but a total of 8.
                                sum_total_order = sum_total_order + (list_inbound_rack_array.getJSONObject(i).getInt("qty"));
                                // The index field is left empty here; set_view_schedule numbers
                                // the rows when it copies them.
                                map_inbound_rack_detail_item.put(list_inbound_rack_array.getJSONObject(i).getString("id").trim(),
                                        new InboundRack_DetailItem_list(list_inbound_rack_array.getJSONObject(i).getString("id").trim(),
                                                "",
                                                list_inbound_rack_array.getJSONObject(i).getString("order_no").trim(),
                                                list_inbound_rack_array.getJSONObject(i).getString("ticket_no").trim(),
                                                list_inbound_rack_array.getJSONObject(i).getString("parts_no").trim(),
                                                list_inbound_rack_array.getJSONObject(i).getString("parts_name").trim(),
                                                list_inbound_rack_array.getJSONObject(i).getString("qty").trim(),
                                                list_inbound_rack_array.getJSONObject(i).getString("unit_qty").trim(),
                                                list_inbound_rack_array.getJSONObject(i).getString("action_act_qty").trim(),
                                                list_inbound_rack_array.getJSONObject(i).getString("status").trim(),
                                                list_inbound_rack_array.getJSONObject(i).getString("lot_no").trim(),
                                                list_inbound_rack_array.getJSONObject(i).getString("bc_tire").trim()));
                            }
                        }
                        // Runs after both the empty and the filled case, so the spinner is rebuilt
                        // either way.
                        set_view_location_eventClick();
                    } catch (JSONException e) {
                        // When a row fails to parse, the rows read before it stay in the map and
                        // the spinner is not rebuilt. The ordered total may also include the
                        // failing row's qty, because qty is added before that row's other fields
                        // are read.
                        new SweetAlertDialog(InboundRackScheduleDetail_Activity.this, SweetAlertDialog.ERROR_TYPE)
                                .setTitleText("ERROR")
                                .setContentText(e.getMessage())
                                .show();
                    }
                }

            }.execute();
        } catch (JSONException e) {
            // Only put can throw here, and it does so before any request is sent.
            new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE)
                    .setTitleText("ERROR")
                    .setContentText(e.getMessage())
                    .show();
        }
    }
    /**
     * Fills the spinner with "-" followed by each location id from Settings whose qc_area,
     * trimmed, is "0", in that map's iteration order. It then refreshes the list and total label.
     */
    private void set_view_location_eventClick() {
        List<String> categories_spinner = new ArrayList<>();
        categories_spinner.add("-");
        for (String k : Settings.getMap_location().keySet()) {
            Location_list loc_list = Settings.getMap_location().get(k);
            if (loc_list.getQc_area().trim().equals("0")) {
                String str_lc_name = loc_list.getId();
                categories_spinner.add(str_lc_name);
                Log.d(getString(R.string.tag), "----- > Location List  on loop : " + str_lc_name);
            }
        }
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(InboundRackScheduleDetail_Activity.this,  android.R.layout.simple_list_item_1, categories_spinner);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        dropdown.setAdapter(dataAdapter);
        dropdown.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The choice is stored in preferences and, unless it is "-", taken as the
                // location as a scanned one is.
                String location_selected = parent.getItemAtPosition(position).toString();
                // save id of location in shared preference
                Preferences = getSharedPreferences("location", MODE_PRIVATE);
                SharedPreferences.Editor preferencesEditor = Preferences.edit();
                preferencesEditor.putString("location",location_selected);
                // An Editor applies clear before its puts whatever the call order. So after apply
                // the file holds only the "location" entry with the new choice.
                preferencesEditor.clear();
                preferencesEditor.apply();
                // "-" empties the location, so event_confirm asks for more information.
                // confirm_inbound_rack itself reads the stored preference rather than this field.
                str_location = location_selected.equals("-") ? "" : location_selected ;
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Runs after the adapter and listener are set, and rebuilds the display list and label
        // from the map.
        set_view_schedule();
    }
    /**
     * Builds the same spinner as set_view_location_eventClick. The scan flow calls it only after
     * rows were found.
     */
    private void set_view_location_eventScan() {
        List<String> categories_spinner = new ArrayList<>();
        categories_spinner.add("-");
        for (String k : Settings.getMap_location().keySet()) {
            Location_list loc_list = Settings.getMap_location().get(k);
            if (loc_list.getQc_area().trim().equals("0")) {
                String str_lc_name = loc_list.getId();
                categories_spinner.add(str_lc_name);
                Log.d(getString(R.string.tag), "----- > Location List  on loop : " + str_lc_name);
            }
        }
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(InboundRackScheduleDetail_Activity.this,  android.R.layout.simple_list_item_1, categories_spinner);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        dropdown.setAdapter(dataAdapter);
        dropdown.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String location_selected = parent.getItemAtPosition(position).toString();
                // save id of location in shared preference
                Preferences = getSharedPreferences("location", MODE_PRIVATE);
                SharedPreferences.Editor preferencesEditor = Preferences.edit();
                preferencesEditor.putString("location",location_selected);
                preferencesEditor.clear();
                preferencesEditor.apply();
                str_location = location_selected.equals("-") ? "" : location_selected ;
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        set_view_schedule();
    }
    /**
     * Sends the same request as load_inbound_rack_detail, with two differences. When there are no
     * rows it warns that the ticket does not match and clears the screen. The spinner is built
     * only when rows exist.
     */
    private void load_inbound_rack_detail_scan(){
        try {
            map_inbound_rack_detail_item.clear();
            sum_total_order = sum_total = 0;
            JSONObject JsonSendData = new JSONObject();
            JsonSendData.put("cmd", "INBOUND/RACK/DETAIL");
            JsonSendData.put("ticket_no", str_ticket_no);

            new AsyncHttpClient(getApplicationContext(), Settings.getMgmtList().get("web_api") + "/ht_api.php", JsonSendData.toString() ) {

                @Override
                protected void onFinished(String result, int statusCode) {

                    Log.d(getString(R.string.tag), "response inbound detail: " + result);
                    JSONObject json = null;
                    JSONArray list_inbound_rack_array = new JSONArray();

                    try {
                        json = new JSONObject(result);
                        String str_value = json.getString("value");
                        list_inbound_rack_array = new JSONArray(str_value);

                        if (list_inbound_rack_array.length() == 0 ){
                            Toast.makeText(InboundRackScheduleDetail_Activity.this, "Not found schedule", Toast.LENGTH_SHORT).show();
                            dialog_message_not_match();
                            // event_clear empties str_ticket_no, so confirm sends nothing until a
                            // ticket is loaded again.
                            event_clear();
                        } else {
                            Log.d("TOT", "Status ====> : " + list_inbound_rack_array.getJSONObject(0).getString("status").trim());
                            for(int i = 0; i < list_inbound_rack_array.length(); i++) {
                                Log.d("TOT", "Data length : " + list_inbound_rack_array.get(i));
                                str_unit_qty = list_inbound_rack_array.getJSONObject(i).getString("unit_qty").trim();
                                sum_total_order = sum_total_order + (list_inbound_rack_array.getJSONObject(i).getInt("qty"));
                                map_inbound_rack_detail_item.put(list_inbound_rack_array.getJSONObject(i).getString("id").trim(),
                                        new InboundRack_DetailItem_list(list_inbound_rack_array.getJSONObject(i).getString("id").trim(),
                                                "",
                                                list_inbound_rack_array.getJSONObject(i).getString("order_no").trim(),
                                                list_inbound_rack_array.getJSONObject(i).getString("ticket_no").trim(),
                                                list_inbound_rack_array.getJSONObject(i).getString("parts_no").trim(),
                                                list_inbound_rack_array.getJSONObject(i).getString("parts_name").trim(),
                                                list_inbound_rack_array.getJSONObject(i).getString("qty").trim(),
                                                list_inbound_rack_array.getJSONObject(i).getString("unit_qty").trim(),
                                                list_inbound_rack_array.getJSONObject(i).getString("action_act_qty").trim(),
                                                list_inbound_rack_array.getJSONObject(i).getString("status").trim(),
                                                list_inbound_rack_array.getJSONObject(i).getString("lot_no").trim(),
                                                list_inbound_rack_array.getJSONObject(i).getString("bc_tire").trim()));
                                Log.d("TOT", "Data length map ===> : " + map_inbound_rack_detail_item.get(i));
                            }
                            // Called once after the loop, so the spinner and label see every row.
                            set_view_location_eventScan();
                        }

                    } catch (JSONException e) {
                        new SweetAlertDialog(InboundRackScheduleDetail_Activity.this, SweetAlertDialog.ERROR_TYPE)
                                .setTitleText("ERROR")
                                .setContentText(e.getMessage())
                                .show();
                    }
                }

            }.execute();
        } catch (JSONException e) {
            new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE)
                    .setTitleText("ERROR")
                    .setContentText(e.getMessage())
                    .show();
        }
    }
    /**
     * Copies the map into the display list with 1-based indexes and shows the summed qty with the
     * last row's unit. The running sum is cast to int at each step, so fractions drop row by row:
     * 1.5 then 2.5 gives (int)1.5 = 1, then (int)(1 + 2.5) = 3.
     */
    private void set_view_schedule(){
        list_inbound_rack_detail_label.clear();
        int index = 0, sum = 0;
        Double qty = 0d;
        String unit = "";
        for(String k : map_inbound_rack_detail_item.keySet()){
            index = index + 1;
            InboundRack_DetailItem_list item = map_inbound_rack_detail_item.get(k);
            qty = Double.parseDouble(item.getQty());
            unit = String.valueOf(item.getUnit_qty());
            sum =  (int) (sum + qty);
            list_inbound_rack_detail_label.add(new InboundRack_DetailItem_list(
                    item.getId(),
                    String.valueOf(index),
                    item.getOrder_no(),
                    item.getTicket_no(),
                    item.getParts_no(),
                    item.getParts_name(),
                    item.getQty(),
                    item.getUnit_qty(),
                    item.getAction_act_qty(),
                    item.getStatus(),
                    item.getLot_no(),
                    item.getBc_tire()
            ));
        }
        Log.d("TOT", "Data Map List  set view :" + list_inbound_rack_detail_label.size());
        // A zero sum, including an empty map, shows "0 PCS" whatever the rows' unit is.
        if (sum == 0){
            txt_qrt_total.setText("0 PCS");
        }else {
            txt_qrt_total.setText(sum + "  " + unit);
        }
    }
    /**
     * Makes the same copy as set_view_schedule but sums in double, so fractions are kept. The
     * label shows Java's double text, e.g. rows of 5 and 3 give "8.0", two spaces and the unit.
     */
    private void set_view_schedule_scan() {
        list_inbound_rack_detail_label.clear();
        int index = 0;
        double sum = 0d;
        Double qty = 0d;
        String unit = "";
        for (String k : map_inbound_rack_detail_item.keySet()) {
            index = index + 1;
            InboundRack_DetailItem_list item = map_inbound_rack_detail_item.get(k);
            qty = Double.parseDouble(item.getQty());
            unit = String.valueOf(item.getUnit_qty());
            sum = (sum + qty);
            list_inbound_rack_detail_label.add(new InboundRack_DetailItem_list(
                    item.getId(),
                    String.valueOf(index),
                    item.getOrder_no(),
                    item.getTicket_no(),
                    item.getParts_no(),
                    item.getParts_name(),
                    item.getQty(),
                    item.getUnit_qty(),
                    item.getAction_act_qty(),
                    item.getStatus(),
                    item.getLot_no(),
                    item.getBc_tire()
            ));
        }
        Log.d("TOT", "Data Map List  set view :" + list_inbound_rack_detail_label.size());
        if (sum == 0){
            txt_qrt_total.setText("0  PCS");
        }else {
            txt_qrt_total.setText(sum + "  " + unit);
        }
    }
    /**
     * Only the ticket, spinner and total label are reset. The loaded rows and str_location keep
     * their values; the totals start afresh with the next ticket loaded.
     */
    private void event_clear() {
        clear_data = true;
        str_ticket_no = "";
        txt_ticket_no.setText("-");
        // The one-entry adapter drops the location list until the next load or location scan
        // rebuilds it.
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(InboundRackScheduleDetail_Activity.this,  android.R.layout.simple_list_item_1, new String[]{"-"});
        dropdown.setAdapter(dataAdapter);
        dropdown.setSelection(0);
        txt_qrt_total.setText(" 0 " + "PCS") ;
    }
    private void event_confirm() {
        // A location must be set first. With a location but an emptied ticket, the button does
        // nothing and shows no message.
        if (str_location.equals("")){
            dialog_message_insufficient();
        } else if (!str_ticket_no.equals("")) {
            confirm_inbound_rack();
        }
    }
    /**
     * Builds one JSON object per loaded row and posts them together. The location comes from the
     * stored preference, not from str_location. So the value sent is the last one a spinner
     * listener stored, which can differ from str_location.
     */
    private void confirm_inbound_rack(){
        try {
            JSONObject JsonSendData = new JSONObject();
            JSONArray Jsonvalue = new JSONArray();
            Map<String, String> data = new HashMap<>();
            // get location_id from shared preference
            Preferences = getSharedPreferences("location", MODE_PRIVATE);
            // An absent entry yields "", which is then sent as both location fields.
            String location_name = Preferences.getString("location","");
            Log.d(getString(R.string.tag), "location_name : " + location_name);
            // With no typed quantity, the full ordered total is sent as act_qty. For rows of 5 and
            // 3 with nothing typed, act_qty and order_qty are both 8. sum_total keeps that value
            // afterwards until the next load resets it.
            if (sum_total == 0){
                sum_total = sum_total_order ;
            }
            // One map is reused for every row, but each key is written again on each pass and
            // copied into a new JSONObject. So rows share only the constant and ticket-wide
            // fields.
            for (String k : map_inbound_rack_detail_item.keySet()) {
                InboundRack_DetailItem_list item = map_inbound_rack_detail_item.get(k);
                Log.d("Log data ", item.getId().trim() );
                data.put("ref_sch_id", item.getId());
                data.put("create_user_id", Settings.getLoginUser().getName());
                data.put("item_id", item.getParts_no());
                data.put("unit_qty", item.getUnit_qty());
                data.put("item_name", item.getParts_name());
                data.put("package_id", item.getUnit_qty());
                data.put("location_id", location_name);
                data.put("location_name", location_name);
                data.put("package_qty", item.getQty());
                data.put("lot_no", item.getLot_no());
                // getString turns a JSON null into the text "null", and that is sent as "". Any
                // order number containing that text is blanked as well.
                data.put("order_no", item.getOrder_no().contains("null") ? "" : item.getOrder_no());
                data.put("qty", item.getQty());
                data.put("slip_divide", "0");
                data.put("ng", "0");
                data.put("supplier_name", "");
                data.put("inspection_flg", "0");
                data.put("supplier_id", "0");
                data.put("label_id", "1");
                data.put("status", "2");
                data.put("ticket_no", item.getTicket_no().trim());
                data.put("bc_tire", item.getBc_tire().trim());
                data.put("process_type", "RACK");
                // act_qty and order_qty are ticket totals, repeated on each row rather than split
                // across the rows.
                data.put("act_qty", sum_total.toString());
                data.put("order_qty", sum_total_order.toString());
                data.put("userid", Settings.getLoginUser().getName());
                Jsonvalue.put(new JSONObject(data));
            }
            JsonSendData.put("cmd", "INBOUND/RACK/CONFIRM");
            JsonSendData.put("value", Jsonvalue);

            new AsyncHttpClient(getApplicationContext(), Settings.getMgmtList().get("web_api") + "/ht_api.php", JsonSendData.toString() ) {

                @Override
                protected void onFinished(String result, int responseCode) {
                    Log.e("T-T", "Data Response : " + result );
                    JSONObject JResult = null;

                    try {
                        JResult = new JSONObject(result);
                        // Zero affected rows is treated as a failed confirm. Both outcomes clear
                        // the screen, so the ticket must be loaded again before another confirm.
                        int affectedRows   = JResult.getInt("affected_rows");
                        if(affectedRows == 0 ){
                            Toast.makeText(InboundRackScheduleDetail_Activity.this, "Not found schedule", Toast.LENGTH_SHORT).show();
                            Log.d("JSON", "Affected rows: " + affectedRows);
                            dialog_message_insufficient();
                            event_clear();
                        } else {
                            Toast.makeText(InboundRackScheduleDetail_Activity.this, "complete", Toast.LENGTH_SHORT).show();
                            dialog_message_complete();
                            event_clear();
                        }
                    }catch (JSONException e) {
                        new SweetAlertDialog(InboundRackScheduleDetail_Activity.this, SweetAlertDialog.ERROR_TYPE)
                                .setTitleText("ERROR")
                                .setContentText(e.getMessage())
                                .show();
                    }
                }

            }.execute();
        } catch (Exception e) {
            // Catches any Exception raised while building the payload or starting the request and
            // shows its message.
            new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE)
                    .setTitleText("ERROR")
                    .setContentText(e.getMessage())
                    .show();
        }
    }
    /**
     * Red warning shown when the scan flow finds no rows for the ticket.
     */
    private void dialog_message_not_match() {
        TextView textView = new TextView(this);
        textView.setText("Ticket No do not match");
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

    /**
     * Red warning shown when no location is set or a confirm affected no rows.
     */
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
                .setTitleText("INFORMATION")
                .setContentText("Operation complete!")
                .show();
    }
    /**
     * Handles a decoded code. A single-token code is sent as a ticket number and, at the same
     * time, compared with the location ids. A code that splits into more tokens is rejected.
     */
    @Override
    public void processData(String code, DecodeResult.Result result, String codeType) {
        // Blank or whitespace-only codes are ignored.
        if(code.trim().equals("")){
            return;
        } else {
            // A limit of -1 keeps trailing empty tokens, so a code ending in the delimiter has two
            // parts and is rejected as invalid.
            String[] Data_scan = code.split(getString(R.string.DELIMITER_SCAN_TOKEN), -1);
            // the scanned value is either a ticket number or a location id
            String str_scan = Data_scan[0];
            Log.d("TOT", "Data Scan  : " + str_scan );
            Log.d("TOT", "Data Scan  : " + Data_scan.length);
            if (Data_scan.length == 1 ){
                try {
                    JSONObject JsonSendData = new JSONObject();
                    JsonSendData.put("cmd", "INBOUND/RACK/DETAIL");
                    JsonSendData.put("ticket_no", str_scan);

                    new AsyncHttpClient(getApplicationContext(), Settings.getMgmtList().get("web_api") + "/ht_api.php", JsonSendData.toString()) {

                        @Override
                        protected void onFinished(String result, int statusCode) {

                            Log.d(getString(R.string.tag), "response inbound detail: " + result);
                            JSONObject json = null;
                            JSONArray list_inbound_rack_array = new JSONArray();

                            try {
                                json = new JSONObject(result);

                                String str_value = json.getString("value");
                                list_inbound_rack_array = new JSONArray(str_value);

                                // No schedule for the scanned value means it is taken as a
                                // location, if the spinner took it as one below. The whole raw
                                // code is stored, not the first token.
                                if (list_inbound_rack_array.length() == 0) {
                                    str_location = code.equals(dropdown.getSelectedItem()) ? code : str_location;
                                } else {
                                    // The ticket number is taken from the response's first row,
                                    // not from the scanned text. The reload then replaces the
                                    // spinner with a fresh list starting with "-".
                                    str_ticket_no = list_inbound_rack_array.getJSONObject(0).getString("ticket_no").trim();
                                    txt_ticket_no.setText(str_ticket_no);
                                    // A ticket hit reloads through the click variant.
                                    load_inbound_rack_detail();
                                }
                            } catch (JSONException e) {
                                new SweetAlertDialog(InboundRackScheduleDetail_Activity.this, SweetAlertDialog.ERROR_TYPE)
                                        .setTitleText("Can not connect server")
                                        .setContentText(e.getMessage())
                                        .show();
                            }
                        }

                    }.execute();
                } catch (JSONException e) {
                    new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText("Can not connect server")
                            .setContentText(e.getMessage())
                            .show();
                }
                // This lookup runs right after the request is started and does not use its
                // response. So the spinner may already show the scanned location when the response
                // handler compares the code with the selected item.
                List<String> categories_spinner = new ArrayList<>();
                for (String k : Settings.getMap_location().keySet()) {
                    Location_list loc_list = Settings.getMap_location().get(k);
                    if (loc_list.getQc_area().trim().equals("0")) {
                        String str_lc_name = loc_list.getId();
                        categories_spinner.add(str_lc_name);
                        // Only a code that is one of these locations becomes the location.
                        if (str_lc_name.equals(str_scan)) {
                            str_location = code;
                        }
                    }
                }
                Log.d("====> ", "======> Data Location  :" + categories_spinner);
                // Only a matching code replaces the spinner. This list has no "-" entry, so the
                // spinner then offers locations only.
                if (categories_spinner.contains(str_scan)) {
                    ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(InboundRackScheduleDetail_Activity.this,  android.R.layout.simple_list_item_1, categories_spinner);
                    dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    dropdown.setAdapter(dataAdapter);
                    // For example, with locations R1 and R2 and a scan of R2, pos is 1.
                    int pos = categories_spinner.indexOf(str_scan);
                    dropdown.setSelection(pos);

                    // Unlike the other spinner listeners, this one only stores the choice and
                    // leaves str_location as the scan set it. So after a manual change, the
                    // preference read by confirm and str_location can differ.
                    dropdown.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            String location_selected = parent.getItemAtPosition(position).toString();
                            // save id of location in shared preference
                            Preferences = getSharedPreferences("location", MODE_PRIVATE);
                            SharedPreferences.Editor preferencesEditor = Preferences.edit();
                            preferencesEditor.putString("location",location_selected);
                            preferencesEditor.clear();
                            preferencesEditor.apply();
                        }
                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {
                            return;
                        }
                    });
                }
            } else {
                // Reached for any code that splits into more than one token.
                new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("WARNING")
                        .setContentText("Invalid QR code!")
                        .show();
            }
        }
    }

}
