/*
 * Lists label schedule rows fetched from the web API and filters them by supplier, date range,
 * status and part number. Load_Schedule sends the supplier, dates and status to the server and
 * stores the reply in map_sch_item keyed by schedule id. update_map_sch then fills in supplier
 * names and quantities per box from the Settings maps, and set_view_data copies the rows that
 * match the part filter into list_item and binds a new adapter. Picking a part other than "All"
 * only refilters the stored rows. A new supplier or date range takes effect on the next load,
 * which runs in onStart, after a swipe refresh, or when the part filter is set back to "All".
 */
package com.bravonor.ht_nki;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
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
import com.bravonor.ht_nki.Adapter.ScheduleLabel_Adapter;
import com.bravonor.ht_nki.ListData.ScheduleLabel_Item;
import com.bravonor.ht_nki.lib.KeyMapping;
import com.bravonor.ht_nki.lib.Scanner;
import com.bravonor.ht_nki.lib.Settings;
import com.bravonor.ht_nki.lib.common.AsyncHttpClient;
import com.bravonor.ht_nki.lib.common.Utils;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Inherits scan handling from Scanner, which calls processData for each decoded barcode and
 * supplies default_view.
 */
public class LabelSchedule_Activity extends Scanner implements View.OnClickListener {
    TextView txt_supplier, txt_part_no;
    EditText edt_date_from, edt_date_to;
    RecyclerView view_schedule;
    SwipeRefreshLayout swipeContainer;
    Dialog dialog;
    ScheduleLabel_Adapter adapter_label;
    Calendar calendar, calendar_from, calendar_to;
    /**
     * The chosen dates as yyyy-MM-dd strings; these, not the EditText contents, are what
     * Load_Schedule parses and sends.
     */
    String str_date_from, str_date_to;
    SimpleDateFormat date;
    Spinner spinner_status;
    DecimalFormat decimalFormat;
    /**
     * Filtered rows handed to the adapter; rebuilt from map_sch_item on every set_view_data call.
     */
    List<ScheduleLabel_Item> list_item;
    /**
     * All rows from the last response, keyed by schedule id; LinkedHashMap keeps the server's
     * order for display.
     */
    Map<String, ScheduleLabel_Item> map_sch_item;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schedule_label);

        // The same default_view field is later passed to Utils.hideKeyboardFrom in processData.
        default_view = findViewById(R.id.txt_label_issue_tmp);
        decimalFormat = new DecimalFormat("##0.00");

        list_item = new ArrayList<>();
        map_sch_item = new LinkedHashMap<>();

        calendar = Calendar.getInstance();
        calendar_from = Calendar.getInstance();
        calendar_to = Calendar.getInstance();

        // One formatter both writes the initial dates and parses the picked strings back, so the
        // picker output must keep this exact pattern.
        date = new SimpleDateFormat("yyyy-MM-dd");
        // Both ends start at today, so the first load covers a single day.
        str_date_from = date.format(calendar_from.getTime());
        str_date_to = date.format(calendar_to.getTime());

        spinner_status = findViewById(R.id.spinner_status);

        txt_part_no = findViewById(R.id.txt_part_no);
        txt_part_no.setText("All");
        txt_part_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search_part();
            }
        });

        txt_supplier = findViewById(R.id.txt_supplier);
        txt_supplier.setText("All");
        txt_supplier.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search_supplier();
            }
        });

        edt_date_from = findViewById(R.id.edt_date_from);
        edt_date_from.setText(str_date_from);
        // TYPE_NULL keeps the soft keyboard from opening, so the date changes only through the
        // picker below.
        edt_date_from.setInputType(InputType.TYPE_NULL);
        edt_date_from.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker always opens on today's date, not on the date chosen before.
                final Calendar c = Calendar.getInstance();
                int mYear = c.get(Calendar.YEAR);
                int mMonth = c.get(Calendar.MONTH);
                int mDay = c.get(Calendar.DAY_OF_MONTH);

                DatePickerDialog datePickerDialog = new DatePickerDialog(LabelSchedule_Activity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // DatePicker months start at 0, hence the +1; "%2s" right-aligns to two
                        // characters and the space becomes a zero, so monthOfYear 6 gives "07" and
                        // day 5 gives "05". Choosing a date does not reload the list.
                        str_date_from = year + "-" + String.format("%2s", monthOfYear + 1).replace(' ', '0') + "-" + String.format("%2s", dayOfMonth).replace(' ', '0');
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
                int mYear = c.get(Calendar.YEAR);
                int mMonth = c.get(Calendar.MONTH);
                int mDay = c.get(Calendar.DAY_OF_MONTH);

                DatePickerDialog datePickerDialog = new DatePickerDialog(LabelSchedule_Activity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        str_date_to = year + "-" + String.format("%2s", monthOfYear + 1).replace(' ', '0') + "-" + String.format("%2s", dayOfMonth).replace(' ', '0');
                        edt_date_to.setText(str_date_to);
                    }
                }, mYear, mMonth, mDay);
                datePickerDialog.show();
            }
        });

        swipeContainer = findViewById(R.id.swipeContainer);
        swipeContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(getString(R.string.tag),"swipeContainer click:" + "click");
            }
        });

        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Waits 2000 ms, then hides the refresh spinner and reloads with the current
                // filters.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        swipeContainer.setRefreshing(false);
                        Load_Schedule();
                    }
                },2000);
            }
        });
        swipeContainer.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

        view_schedule = findViewById(R.id.view_schedule);
        view_schedule.setHasFixedSize(true);//ตั้งค่าให้ text view มีขนาดแน่นอนไม่เปลี่ยนตามจำนวนข้อมูล
        view_schedule.setRecycledViewPool(new RecyclerView.RecycledViewPool());
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        view_schedule.setLayoutManager(mLayoutManager);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        view_schedule.addItemDecoration(dividerItemDecoration);
        DefaultItemAnimator itemAnimator = new DefaultItemAnimator();
        view_schedule.setItemAnimator(itemAnimator);

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so returning to this screen refetches with the filters still on
        // screen.
        Load_Schedule();
    }

    @Override
    public void onClick(View v) {

        if(v.getId() == R.id.imb_back) {
            finish();
        }

    }

    @Override
    public void processData(String barcode, DecodeResult.Result result, String codeType) {

        // A blank or whitespace-only scan is ignored before anything is logged or shown.
        if(barcode.trim().equals("")) return;
        try {
            Log.d(getString(R.string.tag),"data read:" + barcode);

            // A scanned value is accepted only if it is a key of the supplier map; it replaces the
            // supplier filter but does not reload.
            if (Settings.getMap_supplier().containsKey(barcode.trim())) {
                txt_supplier.setText(barcode.trim());
            } else {
                SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(LabelSchedule_Activity.this, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("WARNING")
                        .setContentText("Invalid QR code!");
                sweetAlertDialog.show();
            }

            Utils.hideKeyboardFrom(getApplicationContext(), default_view);
        } catch (Exception e) {
            Log.e(getString(R.string.tag), "ERROR: " + e.getMessage());
        }

    }

    private void search_part(){
        dialog = new Dialog(LabelSchedule_Activity.this);
        dialog.setContentView(R.layout.dialog_searchable_spinner);
        // Window.setLayout takes pixels, so the dialog is 300 by 300 pixels whatever the screen
        // density.
        dialog.getWindow().setLayout(300, 300);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
        EditText editText = dialog.findViewById(R.id.edit_text);
        ListView listView = dialog.findViewById(R.id.list_view);

        // The adapter's filter narrows this list as the user types in the dialog's EditText.
        final ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, Settings.getSub_item());
        listView.setAdapter(adapter);

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                adapter.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getItem uses the filtered list, so position refers to what the user sees after
                // typing.
                String value = adapter.getItem(position);
                txt_part_no.setText(value);
                dialog.dismiss();
                // "All" refetches from the server; any other part only refilters the stored rows
                // in set_view_data.
                if(value.trim().equals("All")) {
                    Load_Schedule();
                }else{
                    set_view_data();
                }
            }
        });
    }

    private void search_supplier() {
        dialog = new Dialog(LabelSchedule_Activity.this);
        dialog.setContentView(R.layout.dialog_searchable_spinner);
        dialog.getWindow().setLayout(300, 300);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
        EditText editText = dialog.findViewById(R.id.edit_text);
        ListView listView = dialog.findViewById(R.id.list_view);

        final ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, Settings.getList_supplier());
        listView.setAdapter(adapter);

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                adapter.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                String value = adapter.getItem(position);
                // "All" is stored as shown; Load_Schedule turns it into an empty supplier code.
                if(value.trim().equals("All")) {
                    txt_supplier.setText(value);
                    dialog.dismiss();
                } else {
                    // the supplier code is the first five characters of the entry
                    String supcd = value.substring(0, 5);
                    Log.d(getString(R.string.tag), "supplier: " + supcd);
                    // If the five-character code is not a known supplier, nothing changes and the
                    // dialog stays open.
                    if (Settings.getMap_supplier().containsKey(supcd)) {
                        txt_supplier.setText(supcd);
                        dialog.dismiss();
                    }
                }
            }
        });
    }

    /**
     * Checks the date range, sends the filters as JSON to ht_api.php and rebuilds the list when
     * the reply arrives.
     */
    private void Load_Schedule(){
        String supcd = "";

        // "All" is sent as an empty supplier string.
        if(!txt_supplier.getText().toString().trim().equals("All")){
            supcd = txt_supplier.getText().toString().trim();
        }

        try {
            Date date_from = date.parse(str_date_from);
            Date date_to = date.parse(str_date_to);
            Log.d(getString(R.string.tag),"check date from-to: " + str_date_from + "-" + str_date_to);

            // before() is strict, so equal dates pass; only an end earlier than the start is
            // refused, and the old list stays on screen.
            if (date_to.before(date_from)) {
                SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(LabelSchedule_Activity.this, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("WARNING")
                        .setContentText("Selected incorrect date");
                sweetAlertDialog.show();
            } else {
                // Cleared before the request, but list_item and the view keep the old rows until
                // the reply is handled.
                map_sch_item.clear();

                try {
                    JSONObject obj = new JSONObject();
                    obj.put("cmd", "SCHEDULE/LABEL");
                    obj.put("action_plan_date_from", str_date_from);
                    obj.put("action_plan_date_to", str_date_to);
                    obj.put("supplier", supcd);
                    // Requires a logged-in user in Settings; the department restricts the rows by
                    // "incharge".
                    obj.put("incharge", Settings.getLoginUser().getDepartment());
                    // Sends the spinner's displayed text as is, so the spinner's entries must be
                    // values the server understands.
                    obj.put("except_complete", spinner_status.getSelectedItem().toString().trim());
                    AsyncHttpClient schedule = new AsyncHttpClient(getApplicationContext(), Settings.getMgmtList().get("web_api") + "/ht_api.php", obj.toString()) {
                        @Override
                        protected void onFinished(String result, int status_code) {
                            Log.d(getString(R.string.tag), "response: " + result);

                            try {
                                JSONObject jsonObject_result = new JSONObject(result);
                                // The reply must be an object whose "value" field parses as a JSON
                                // array, or the error dialog below is shown.
                                JSONArray json_value = new JSONArray(jsonObject_result.getString("value"));

                                // An empty array only shows a toast, then falls through to
                                // update_map_sch, which shows the now empty map as an empty list.
                                if (json_value.length() == 0) {
                                    Toast.makeText(LabelSchedule_Activity.this, "Not found schedule", Toast.LENGTH_SHORT).show();
                                } else {

                                    for (int i = 0; i < json_value.length(); i++) {
                                        JSONObject order_dt = json_value.getJSONObject(i).getJSONObject("order_dt");
                                        // Only the first ten characters of the order date string
                                        // are kept.
                                        String str_order_date = order_dt.getString("date").substring(0,10);
                                        Log.d(getString(R.string.tag), "str_order_date: " + str_order_date);

                                        // Supplier name and quantity per box are left empty here
                                        // and set by update_map_sch; location stays empty.
                                        ScheduleLabel_Item schedule_item = new ScheduleLabel_Item(json_value.getJSONObject(i).getString("id"), json_value.getJSONObject(i).getString("order_no").trim(), str_order_date,
                                                json_value.getJSONObject(i).getString("supplier_id").trim(),"", json_value.getJSONObject(i).getString("parts_no").trim(),
                                                json_value.getJSONObject(i).getString("parts_name").trim(), json_value.getJSONObject(i).getString("rank").trim(),
                                                "", json_value.getJSONObject(i).getString("qty").trim(), json_value.getJSONObject(i).getString("action_act_qty"),
                                                json_value.getJSONObject(i).getString("status").trim(), json_value.getJSONObject(i).getString("unit_qty"),"");

                                        // A repeated id replaces the earlier row's value, but
                                        // LinkedHashMap keeps the position where that id first
                                        // appeared.
                                        map_sch_item.put(json_value.getJSONObject(i).getString("id"),schedule_item);
                                    }
                                }

                                update_map_sch();
                                Log.d(getString(R.string.tag), String.valueOf(list_item.size()));


                            }catch (JSONException e) {
                                SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(LabelSchedule_Activity.this, SweetAlertDialog.ERROR_TYPE)
                                        .setTitleText("ERROR")
                                        .setContentText(e.getMessage());
                                sweetAlertDialog.show();
                            }

                        }
                    };
                    // Sends the request asynchronously; the map is refilled only when onFinished
                    // runs.
                    schedule.execute();
                }catch (JSONException e){
                    SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText("ERROR")
                            .setContentText(e.getMessage());
                    sweetAlertDialog.show();
                }
            }
        }catch (ParseException e) {
            SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE)
                    .setTitleText("ERROR : check date from-to ")
                    .setContentText(e.getMessage());
            sweetAlertDialog.show();
        }
    }

    /**
     * Adds supplier name and quantity per box to each stored row from the Settings lookup maps,
     * then redraws the list.
     */
    private void update_map_sch() {
        String supplier_name,qty_per_box,supplier_id, part_no;
        Log.d(getString(R.string.tag),String.valueOf(map_sch_item.size()));
        if (map_sch_item.size() > 0) {
            for (String key : map_sch_item.keySet()) {
                ScheduleLabel_Item value = map_sch_item.get(key);

                supplier_id = value.getSupplier_id();
                part_no = value.getPart_no();

                // A supplier id missing from the map gives an empty name instead of failing.
                supplier_name = (Settings.getMap_supplier().containsKey(supplier_id)) ? Settings.getMap_supplier().get(supplier_id).getName() : "";
                // The packing lookup is keyed by part number; an unknown part leaves the quantity
                // per box empty.
                qty_per_box = (Settings.getMap_packing().containsKey(part_no)) ? Settings.getMap_packing().get(part_no).getQty() : "";

                value.setSupplier_name(supplier_name);
                value.setQty_per_box(qty_per_box);

                // The key already exists, so this is not a structural change and does not break
                // the loop over keySet.
                map_sch_item.put(key, value);
            }

        }

        set_view_data();
    }

    /**
     * Builds list_item from map_sch_item, keeping every row for "All" and otherwise only the rows
     * whose part number matches.
     */
    private void set_view_data() {
        list_item.clear();
        // "All" becomes an empty string, which the loop treats as no part filter.
        String part_no_check = txt_part_no.getText().toString().trim();
        if(part_no_check.trim().equals("All")){
            part_no_check = "";
        }

        for (String key : map_sch_item.keySet()) {
            ScheduleLabel_Item value = map_sch_item.get(key);
            String check_no = value.getPart_no();
            // substring(4, 11) takes characters 4 to 10, so a part number such as "ABCD1234567XY"
            // is compared as "1234567"; each part number needs at least eleven characters.
            Log.d(getString(R.string.tag),check_no.substring(4, 11).trim() + "/" + part_no_check);

            if(part_no_check.trim().equals("")) {
                // Each shown row is a new copy, so the adapter does not share item objects with
                // map_sch_item.
                list_item.add(new ScheduleLabel_Item(value.getSchedule_id(), value.getOrder_no(), value.getOrder_date(),
                        value.getSupplier_id(), value.getSupplier_name(), value.getPart_no(), value.getPart_name(), value.getRank(),
                        value.getLocation(), value.getPlan_qty(), value.getAct_qty(), value.getStatus(), value.getUnit(), value.getQty_per_box()));
            }else{
                if (check_no.substring(4, 11).trim().equals(part_no_check)) {
                    list_item.add(new ScheduleLabel_Item(value.getSchedule_id(), value.getOrder_no(), value.getOrder_date(),
                            value.getSupplier_id(), value.getSupplier_name(), value.getPart_no(), value.getPart_name(), value.getRank(),
                            value.getLocation(), value.getPlan_qty(), value.getAct_qty(), value.getStatus(), value.getUnit(), value.getQty_per_box()));
                }
            }

        }

        Log.d(getString(R.string.tag),"no Check" + String.valueOf(list_item.size()));
        // A fresh adapter is created on every refresh instead of notifying the old one of changes.
        adapter_label = new ScheduleLabel_Adapter(list_item, LabelSchedule_Activity.this);
        view_schedule.setAdapter(adapter_label);
        Log.d(getString(R.string.tag),"set adapter");

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyUp(int keycode, KeyEvent e){
        // Only keys in the P1 to P4 range are mapped; P1 closes the screen and the others do
        // nothing here. The event still goes to super.
        if (keycode >= KeyMapping.P1.getId() && keycode <= KeyMapping.P4.getId()) {
            switch (KeyMapping.fromId(keycode)) {
                case P1:
                    finish();
                    break;
            }
        }
        return super.onKeyUp(keycode, e);
    }

}
