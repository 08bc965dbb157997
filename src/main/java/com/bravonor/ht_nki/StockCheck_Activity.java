/*
 * Looks up stock rows for a part number and optional tire week and lists them with a formatted
 * quantity total. On creation it fetches the item id list with the LIST/ITEMS command and stores
 * it in Settings, where the part search dialog reads it. Each start, each OK press and each
 * accepted scan runs the ITEM/STOCK/CHECK lookup, whose reply refills list_item and sum_total
 * before ViewData redraws them. Both requests go to the web_api setting plus /ht_api.php.
 * list_item and sum_total are the shared state that the lookup, clear and redraw steps rebuild in
 * turn.
 */
package com.bravonor.ht_nki;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.keyence.autoid.sdk.scan.DecodeResult;
import com.bravonor.ht_nki.Adapter.Stock_Check_Adapter;
import com.bravonor.ht_nki.ListData.StockCheck_list_item;
import com.bravonor.ht_nki.lib.AlertProgress;
import com.bravonor.ht_nki.lib.KeyMapping;
import com.bravonor.ht_nki.lib.Scanner;
import com.bravonor.ht_nki.lib.Settings;
import com.bravonor.ht_nki.lib.common.AsyncHttpClient;
import com.bravonor.ht_nki.lib.common.Utils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Scan results arrive through processData and key releases through onKeyUp, both overridden here.
 */
public class StockCheck_Activity extends Scanner implements View.OnClickListener{

    Map<String, StockCheck_list_item> map_item;
    /**
     * Rows shown in the list. The same list object is handed to each new adapter, so it is cleared
     * and refilled in place rather than replaced.
     */
    List<StockCheck_list_item> list_item;

    EditText edt_tire_week;
    TextView txt_part_no,txt_total;
    RecyclerView view_stock_data;
    Stock_Check_Adapter stock_check_adapter;

    /**
     * Sum of the qty values of the current rows. It is reset to zero at the start of each reply,
     * by the parse error path and by clear.
     */
    Double sum_total = 0.0;
    Dialog dialog;
    List<String> load_list_item ;

    AlertProgress alert;
    Set<String> uniqueItemIds;
    DecimalFormat decimalFormat;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stock_check);

        map_item = new LinkedHashMap<>();
        list_item = new ArrayList<>();
        load_list_item = new ArrayList<>();

        uniqueItemIds = new HashSet<>();

        alert = new AlertProgress(this);

        // Groups thousands and keeps at least two integer digits and exactly two decimals, so
        // 1234.5 shows as 1,234.50 and 5 shows as 05.00.
        decimalFormat = new DecimalFormat("#,#00.00");

        txt_part_no = findViewById(R.id.txt_part_no);
        edt_tire_week = findViewById(R.id.edt_tire_week);
        txt_total = findViewById(R.id.txt_total);

        view_stock_data = findViewById(R.id.view_data_stock_check);
        view_stock_data.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        view_stock_data.setHasFixedSize(true);
        view_stock_data.setRecycledViewPool(new RecyclerView.RecycledViewPool());
        view_stock_data.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        view_stock_data.setItemAnimator(new DefaultItemAnimator());

        // Loads the ids that the part search dialog offers.
        Items_Master();

        // Tapping the part number opens the search dialog. Picking an entry only fills the field;
        // the lookup runs on OK or on a scan.
        txt_part_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                search_part();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, including the first, when both fields are empty, so that request
        // carries an empty item_id and tire_week. Coming back from another screen repeats the
        // lookup with the current fields.
        Check_Stock();
    }

    private void Items_Master() {
        // Also clears the screen's rows, so the list stays empty until a stock lookup refills it.
        map_item.clear();
        list_item.clear();

        alert.setMessage("           Loading environment....         ");
        alert.show();
        JSONObject request = new JSONObject();
        try {
            request.put("cmd", "LIST/ITEMS");
            new AsyncHttpClient(
                    getApplicationContext(),
                    Settings.getMgmtList().get("web_api") + "/ht_api.php",
                    request.toString()
            )
            {
                protected void onFinished(String response, final int responseCode)
                {
                    Log.d(getString(R.string.tag),"Items response: "+response );
                    try
                    {

                        List<String> itemIds = new ArrayList<>();
                        // Expects a JSON array of objects that each hold item_id. Any other shape,
                        // or a row without item_id, goes to the catch below, which closes the
                        // progress dialog and shows the parse message without changing Settings.
                        JSONArray list = new JSONArray(response);
                        for (int i = 0; i < list.length(); i++)
                        {
                            itemIds.add(list.getJSONObject(i).getString("item_id"));
                        }

                        alert.dismiss();
                        // Replaces the stored id list that the search dialog's adapter uses as its
                        // source.
                        Settings.setStock_check_item(itemIds);

                    }
                    catch (JSONException  e) {
                        alert.dismiss();
                        SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(StockCheck_Activity.this, SweetAlertDialog.ERROR_TYPE)
                                .setTitleText("ERROR")
                                .setContentText(e.getMessage());
                        sweetAlertDialog.show();
                    }
                }
            }.execute();
        } catch (JSONException e) {
            // Reached when building the request fails; in that case nothing is sent.
            alert.dismiss();
            SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(StockCheck_Activity.this, SweetAlertDialog.ERROR_TYPE)
                    .setTitleText("ERROR")
                    .setContentText(e.getMessage());
            sweetAlertDialog.show();
        }
    }

    /**
     * Sends both fields exactly as typed, and either may be empty. The reply rebuilds the rows and
     * the total.
     */
    private void Check_Stock() {

        JSONObject request = new JSONObject();
        try {
            request.put("cmd", "ITEM/STOCK/CHECK");
            request.put("item_id", txt_part_no.getText().toString());
            request.put("tire_week", edt_tire_week.getText().toString());

            new AsyncHttpClient(
                    getApplicationContext(),
                    Settings.getMgmtList().get("web_api") + "/ht_api.php",
                    request.toString()
            ) {
                @SuppressLint("SetTextI18n")
                protected void onFinished(String response, final int responseCode) {
                    Log.d(getString(R.string.tag),"response: "+response );
                    // Rows and total are reset when a response arrives, so each response rebuilds
                    // them from zero, also when an earlier lookup answers first.
                    list_item.clear();
                    sum_total = 0.0;

                    try {
                        JSONArray data = new JSONArray(response);

                        if(data.length() == 0) {

                            SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(StockCheck_Activity.this, SweetAlertDialog.WARNING_TYPE)
                                    .setTitleText("WARNING")
                                    .setContentText("Stock data not found!!");
                            sweetAlertDialog.show();

                        }else{
                            for (int i = 0; i < data.length(); i++) {
                                // Rows are numbered from 1 in reply order. The sixth field is
                                // fixed at "0", and qty is passed on as the text sent.
                                list_item.add(new StockCheck_list_item(
                                        String.valueOf(i + 1),
                                        data.getJSONObject(i).getString("item_id"),
                                        data.getJSONObject(i).getString("tire_week"),
                                        data.getJSONObject(i).getString("location_id"),
                                        data.getJSONObject(i).getString("lot_no"),
                                        "0",
                                        data.getJSONObject(i).getString("qty")
                                ));

                                // When a part number is selected, show the tire week returned for it
                                if(!txt_part_no.getText().toString().trim().equals("")){
                                    // With several rows each one overwrites the field, so the
                                    // field ends with the last row's tire week.
                                    edt_tire_week.setText(data.getJSONObject(i).getString("tire_week"));
                                }

                                // qty arrives as text and is parsed as a double. For rows with qty
                                // 10 and 2.5 the total becomes 12.5, which shows as 12.50.
                                Double qty = Double.valueOf(data.getJSONObject(i).getString("qty"));
                                sum_total += qty;

                            }
                        }
                        // Runs only when every row was read; otherwise the handler below empties
                        // the view.
                        ViewData();

                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A reply that is not a list of stock rows leaves no rows or total shown.
                        list_item.clear();
                        sum_total = 0.0;
                        ViewData();
                        new SweetAlertDialog(StockCheck_Activity.this, SweetAlertDialog.ERROR_TYPE)
                                .setTitleText("ERROR")
                                .setContentText(e.getMessage())
                                .show();
                    }
                }
            }.execute();


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void ViewData() {
        // Formats the current sum, so an empty result shows 00.00.
        txt_total.setText(decimalFormat.format(sum_total));
        // A new adapter over the same list is set on every call, so the RecyclerView redraws all
        // rows instead of updating single ones.
        stock_check_adapter = new Stock_Check_Adapter(list_item,StockCheck_Activity.this);
        view_stock_data.setAdapter(stock_check_adapter);

    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; any id not listed here is ignored.
        switch (v.getId()) {
            case R.id.imb_back:
                finish();
                break;
            case R.id.btn_ok:
                event_ok();
                break;
            case R.id.btn_clear:
                event_clear();
                break;

        }
    }

    private void search_part() {
        dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_searchable_spinner);
        // Window.setLayout takes raw pixels, so the dialog is 300 by 300 pixels whatever the
        // screen density.
        dialog.getWindow().setLayout(300,300);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();

        EditText editText = dialog.findViewById(R.id.edit_text);
        ListView listView = dialog.findViewById(R.id.list_view);
        // Lists the ids last stored by Items_Master.
        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(StockCheck_Activity.this, android.R.layout.simple_list_item_1, Settings.getStock_check_item());
        listView.setAdapter(adapter);

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Narrows the list with the adapter's own filter on each keystroke.
                adapter.getFilter().filter(charSequence);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // getItem reads from the filtered list, so position i matches the row the user
                // sees after typing.
                String txt_data = adapter.getItem(i);
                Log.d("TOT", "Data item Code   :  " + txt_data);


                txt_part_no.setText(txt_data);
                dialog.dismiss();


            }
        });
    }

    /**
     * Shows a red-text warning that is closed with a red NG button.
     */
    private void dialog_message_not_match() {
        TextView txt = new TextView(StockCheck_Activity.this);
        txt.setText("Ticket No do not match");
        txt.setTextColor(Color.RED);
        txt.setTextSize(16);
        txt.setGravity(Gravity.CENTER);
        SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(StockCheck_Activity.this, SweetAlertDialog.WARNING_TYPE)
                .setTitleText("WARNING")
                .setCustomView(txt)
                .setConfirmText("NG")
                .setConfirmButtonBackgroundColor(Color.RED);

        sweetAlertDialog.show();
    }

    private void dialog_message_insufficient() {
        TextView txt = new TextView(StockCheck_Activity.this);
        txt.setText("Insufficient information");
        txt.setTextColor(Color.RED);
        txt.setTextSize(16);
        txt.setGravity(Gravity.CENTER);
        SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(StockCheck_Activity.this, SweetAlertDialog.WARNING_TYPE)
                .setTitleText("WARNING")
                .setCustomView(txt)
                .setConfirmText("NG")
                .setConfirmButtonBackgroundColor(Color.RED);

        sweetAlertDialog.show();
    }

    /**
     * Success dialog whose confirm button only dismisses it.
     */
    private void dialog_message_complete() {
        SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(StockCheck_Activity.this, SweetAlertDialog.SUCCESS_TYPE)
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismiss();
                    }
                });
        sweetAlertDialog.setTitleText("INFORMATION")
                .setContentText("Operation complete!")
                .show();
    }

    /**
     * Empties both fields, the rows and the total. ViewData then rewrites the total from the zero
     * sum as 00.00, which replaces the 0.00 set here.
     */
    private void event_clear() {
        txt_part_no.setText("");
        edt_tire_week.setText("");
        txt_total.setText("0.00");
        sum_total = 0.0;
        list_item.clear();
        ViewData();
    }

    private void event_ok(){
        String text_part_no = txt_part_no.getText().toString();
        String txt_tire_week = edt_tire_week.getText().toString();

        // Only the part number is required. The tire week may be empty and is sent as it is.
        if (text_part_no.isEmpty()){
            Log.e("ToT", "=====>>>>> Data On if");

            TextView txt = new TextView(StockCheck_Activity.this);
            txt.setText("Please Complete The Information");
            txt.setTextColor(Color.GRAY);
            txt.setTextSize(14);
            txt.setGravity(Gravity.CENTER);
            SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(StockCheck_Activity.this, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText("WARNING")
                    .setCustomView(txt)
                    .setConfirmText("OK")
                    .setConfirmButtonBackgroundColor(Color.GREEN);
            sweetAlertDialog.show();
        }else{
            Log.e("ToT", "=====>>>>> Data On else");
            Check_Stock();

        }
    }


    @Override
    public void processData(String value, DecodeResult.Result result, String codeType) {
        // Blank scans are ignored and leave the fields untouched.
        if (value.trim().equals(""))
        {
            return;
        }

        try
        {
            Log.d(getString(R.string.tag),"data scan: "+value );
            // The delimiter resource is read as a regular expression, and the -1 limit keeps
            // trailing empty fields. A scan that ends in the delimiter therefore splits into two
            // parts and is refused, where a plain split would leave one part.
            String [] sep = value.split(getString(R.string.DELIMITER_SCAN_TOKEN), -1);
            Log.d(getString(R.string.tag), Arrays.deepToString(sep));
            String sname = sep[0];
            // Only a scan with no delimiter counts as a part number. It replaces the field and
            // starts the lookup with the current tire week.
            if(sep.length == 1)
            {
                txt_part_no.setText(value);
                Check_Stock();
            }
            else
            {
                new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("WARNING")
                        .setContentText("Invalid QR code!")
                        .show();
            }
            // default_view comes from the superclass. The keyboard is hidden after both the
            // accepted case and the refused case.
            Utils.hideKeyboardFrom(getApplicationContext(),default_view);
        }
        catch (Exception e)
        {
            // Any failure in this block is only logged, and no dialog is shown.
            Log.e(getString(R.string.tag),"ERROR: "+e.getMessage());
        }

    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Only key codes from the P1 id to the P4 id are mapped, and of these only P1 acts by
        // closing the screen. The event still goes to super in every case.
        if(keyCode >= KeyMapping.P1.getId() && keyCode <= KeyMapping.P4.getId())
        {
            switch (KeyMapping.fromId(keyCode))
            {
                case P1:
                    finish();
                    break;
                default:
            }
        }
        return super.onKeyUp(keyCode, event);
    }

}
