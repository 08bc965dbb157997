/*
 * Runs a handheld tire transfer screen. The first scan into an empty screen becomes the ticket
 * number. Each later scan asks the web API for that tire label's details and adds the label to
 * map_label. View_data rebuilds the shown list from map_label and enables Confirm only when labels
 * are held and no save is pending. Selecting a row opens a quantity popup that checks the entry
 * against the stock in map_stock_qty and writes qty and an OK/NG status into both the list and the
 * map, and Confirm posts every collected label with the ticket number.
 */
package com.bravonor.ht_nki;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.keyence.autoid.sdk.scan.DecodeResult;
import com.bravonor.ht_nki.Adapter.Tranfer_Adapter;
import com.bravonor.ht_nki.ListData.Tranfer_list;
import com.bravonor.ht_nki.lib.KeyMapping;
import com.bravonor.ht_nki.lib.Scanner;
import com.bravonor.ht_nki.lib.Settings;
import com.bravonor.ht_nki.lib.common.AsyncHttpClient;
import com.bravonor.ht_nki.lib.common.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Barcodes arrive through processData, overridden from Scanner, and default_view, assigned in
 * onCreate, is the view handed to Utils.hideKeyboardFrom after each scan.
 */
public class TireTransfer_Activity extends Scanner implements View.OnClickListener, ClickRowQCScheculeDetail {
    Button btn_confirm, btn_clear,btn_ok,btn_cancel;
    TextView txt_location, txt_user,txt_device,txt_ticket_no;
    RecyclerView view_data;
    Tranfer_Adapter label_adapter;
    /**
     * Display copy of map_label that View_data rebuilds; its ids are row numbers 1..n, not server
     * ids.
     */
    List<Tranfer_list> list_label;
    /**
     * Labels collected in scan order, keyed "part_no|bc_tire"; Confirm builds its request from
     * this map, so each item keeps the id the server sent.
     */
    Map<String, Tranfer_list> map_label;
    /**
     * Stock per label keyed part_no+bc_tire with no separator, the same form as str_id;
     * Clear_layout leaves it as is and a rescan overwrites the entry.
     */
    Map<String, String> map_stock_qty;
    RelativeLayout popupLayout4 ;
    /**
     * Key of the row whose quantity the popup is editing, set in SelectionItemRow and matched in
     * the OK handler.
     */
    String  str_id;
    /**
     * True from Block_button until Unblock_button; while set, scans are ignored and Confirm is not
     * started again.
     */
    boolean b_confirm;
    Dialog  dialog;
    TextView txt_qty_total;
    Calendar                            calendar;
    EditText edt_qty;
    String str_location;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tire_transfer);
        // Inherited field used by processData when hiding the keyboard.
        default_view = findViewById(R.id.txt_label_issue_tmp);
        b_confirm = false;
        map_label = new LinkedHashMap<>();
        map_stock_qty = new HashMap<>();
        list_label=new ArrayList<>();
        calendar     = Calendar.getInstance();
        txt_user= findViewById(R.id.txt_user);
        txt_user.setText("User : "+Settings.getLoginUser().getName());
        txt_device= findViewById(R.id.txt_device);
        txt_device.setText("Device : "+Settings.getDeviceNo());
        txt_ticket_no= findViewById(R.id.txt_ticket_no);
        btn_clear= findViewById(R.id.btn_clear);
        btn_confirm= findViewById(R.id.btn_confirm);
        view_data= findViewById(R.id.view_data);
        view_data.setHasFixedSize(true);
        view_data.setRecycledViewPool(new RecyclerView.RecycledViewPool());
        view_data.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, LinearLayoutManager.VERTICAL);
        view_data.addItemDecoration(dividerItemDecoration);
        view_data.setItemAnimator(new DefaultItemAnimator());
        popupLayout4 = findViewById(R.id.popupLayout4);
        popupLayout4.setVisibility(View.GONE);
        btn_ok = findViewById(R.id.btn_ok);
        btn_cancel = findViewById(R.id.btn_cancel);
        txt_qty_total=findViewById(R.id.txt_qty_total);
        edt_qty = findViewById(R.id.txt_real_qty);
        // Enter in the quantity field acts as OK, so the count can be committed from the keypad
        // alone.
        edt_qty.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN
                        && (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    btn_ok.performClick();
                    return true;
                }
                return false;
            }
        });
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty entry is ignored and the popup stays open.
                if(edt_qty.getText().toString().length()>0){
                    // The popup closes before the check, so it is also gone when the too-high
                    // warning appears.
                    popupLayout4.setVisibility(View.GONE);
                    for (int i=0;i<list_label.size();i++){

                        // The limit is the label's stock as the server sent it, not a count
                        // entered before; it may be a decimal such as "12.00", or "" for none.
                        String str_stock_qty = map_stock_qty.get(list_label.get(i).getPart_no()+list_label.get(i).getBc_tire());
                        // Example: "12.00" becomes 12 through Double then intValue, and "" becomes
                        // 0.
                        Integer int_stock_qty = str_stock_qty.isEmpty() ? 0 : Double.valueOf(str_stock_qty).intValue();
                        // Only the row whose part_no+bc_tire equals str_id is changed.
                        if((list_label.get(i).getPart_no()+list_label.get(i).getBc_tire()).equals(str_id)){
                            Integer int_qty= Integer.parseInt(edt_qty.getText().toString());
                            // A stock of 0 sets no upper limit. With stock 12, entering 15 warns
                            // and changes nothing, 10 is stored as NG and 12 as OK.
                            if ((int_qty > int_stock_qty) && (int_stock_qty > 0)) {
                                new SweetAlertDialog(TireTransfer_Activity.this, SweetAlertDialog.WARNING_TYPE)
                                        .setTitleText("WARNING")
                                        .setContentText("The specified quantity is too high." )
                                        .show();
                                // Leaves the loop, but the adapter below is still rebuilt with the
                                // unchanged rows.
                                break;
                            } else {
                                list_label.get(i).setQty(edt_qty.getText().toString());
                                // Any count below stock marks the row NG; with stock 0 no
                                // non-negative count is below it, so the row is OK.
                                if(int_qty<int_stock_qty){
                                    list_label.get(i).setStatus("NG");
                                }
                                else
                                    list_label.get(i).setStatus("OK");
                                // Confirm sends map_label, so the entered qty and status go there too.
                                for (Tranfer_list item : map_label.values()) {
                                    if ((item.getPart_no() + item.getBc_tire()).equals(str_id)) {
                                        item.setQty(list_label.get(i).getQty());
                                        item.setStatus(list_label.get(i).getStatus());
                                    }
                                }
                            }
                        }

                    }
                    // A new adapter is set so the edited qty and status show.
                    label_adapter=new Tranfer_Adapter(list_label,TireTransfer_Activity.this,TireTransfer_Activity.this);
                    view_data.setAdapter(label_adapter);
                    Log.d(getString(R.string.tag), "set adapter");
                }
            }

        }) ;

        // Cancel drops the entry without touching any row.
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupLayout4.setVisibility(View.GONE);
                edt_qty.setText("");
            }
        });
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.imb_back) {
            finish();
        }
        else if(v.getId() == R.id.btn_confirm) {
            // Guards against a second confirm while a save is pending.
            if (b_confirm == false) {
                Block_button();
                Confirm();
            }
        }
        else if(v.getId() == R.id.btn_clear){
            Clear_layout();

        }

    }

    /**
     * Unblocks first, then View_data disables Confirm again because the map is empty; the ticket
     * is cleared so the next scan is read as a ticket number.
     */
    private void Clear_layout() {
        Unblock_button();
        map_label.clear();
        list_label.clear();
        txt_ticket_no.setText("");
        View_data();
    }

    private void Block_button() {
        b_confirm = true;
        btn_confirm.setEnabled(false);
        btn_confirm.setBackgroundResource(R.drawable.button_background_gray);
    }

    private void Unblock_button() {
        b_confirm = false;
        btn_confirm.setEnabled(true);
        btn_confirm.setBackgroundResource(R.drawable.button_background_blue);

    }

    @Override
    public void processData(String barcode, DecodeResult.Result result, String codeType) {
        // Blank scans and scans during a pending save are dropped.
        if ((!barcode.trim().equals("")) && (b_confirm == false)) {
            try {
                Log.d(getString(R.string.tag), "data read:" + barcode);
            // A scan becomes the ticket only while no labels are held and the ticket is blank;
            // after that every scan is looked up as a tire label.
            if ((map_label.size() == 0) && (txt_ticket_no.getText().toString().equals(""))) {
                txt_ticket_no.setText(barcode);
            } else {
                Label_Inquiry(barcode);
            }
            Utils.hideKeyboardFrom(getApplicationContext(), default_view);
            }catch (Exception e) {
                // Any failure here is only logged; the scan is lost.
                Log.e(getString(R.string.tag), "ERROR: " + e.getMessage());

            }
        }
    }

    private void Label_Inquiry(String barcode) {
        try {
            JSONObject jsonObjSend = new JSONObject();
            // Asks the API for the detail of one tire barcode.
            jsonObjSend.put("cmd", "BC_TIRE/DETAIL");
            jsonObjSend.put("bc_tire", barcode);
            new AsyncHttpClient(getApplicationContext(), Settings.getMgmtList().get("web_api") + "/ht_api.php", jsonObjSend.toString()) {
                @Override
                protected void onFinished(String result, int code) {
                    Log.d(getString(R.string.tag), "response: " + result);
                    try {
                        JSONObject jsonObj = new JSONObject(result);
                        // "value" is a string that itself holds a JSON array; an empty array adds
                        // nothing and shows nothing, and only element 0 is read.
                        JSONArray value_Array = new JSONArray(jsonObj.getString("value"));

                        if (value_Array.length() != 0) {
                            final String id_label = value_Array.getJSONObject(0).getString("bc_tire").trim();
                            Log.d(getString(R.string.tag), "response: " + id_label);
                            // map_label is keyed by "part_no|bc_tire"
                            final String str_key_join= value_Array.getJSONObject(0).getString("lbl_part_no").trim()+"|"+value_Array.getJSONObject(0).getString("bc_tire");
                            // Rescanning a held label offers Delete, which removes it and
                            // refreshes the list, or Continue, which keeps it.
                            if (map_label.containsKey(str_key_join)) {
                                new SweetAlertDialog(TireTransfer_Activity.this, SweetAlertDialog.WARNING_TYPE)
                                        .setTitleText("WARNING")
                                        .setContentText("This Label has been scanned.")
                                        .setCancelText(" Delete")
                                        .showCancelButton(true)
                                        .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sDialog) {
                                                sDialog.dismiss();
                                                map_label.remove(str_key_join);
                                                Log.d(getString(R.string.tag), "map_label size = " + map_label.size());
                                                View_data();

                                            }
                                        }).setConfirmText("Continue")
                                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sDialog) {
                                                sDialog.dismiss();
                                            }
                                        })
                                        .show();
                            }
                            else {
                                       // The quantity starts as the server's stock_qty and the
                                       // status as its status_data, until the popup replaces them.
                                       map_label.put(str_key_join,new Tranfer_list(
                                                value_Array.getJSONObject(0).getString("id").trim(),
                                                value_Array.getJSONObject(0).getString("lbl_part_no").trim(),
                                                value_Array.getJSONObject(0).getString("bc_tire").trim(),
                                                value_Array.getJSONObject(0).getString("stock_qty").trim(),
                                                value_Array.getJSONObject(0).getString("status_data").trim()
                                        ));
                                        // Stock is kept apart from the item so the popup limit
                                        // stays the server's value after qty is edited.
                                        map_stock_qty.put(value_Array.getJSONObject(0).getString("lbl_part_no").trim()+value_Array.getJSONObject(0).getString("bc_tire").trim(),
                                                value_Array.getJSONObject(0).getString("stock_qty").trim());
                                        View_data();
                                    }
                                }
                            } catch(JSONException e){
                            // A malformed or missing field in the reply is shown as an error
                            // dialog and the label is not added.
                            new SweetAlertDialog(TireTransfer_Activity.this, SweetAlertDialog.ERROR_TYPE)
                                    .setTitleText("ERROR")
                                    .setContentText(e.getMessage())
                                    .show();
                        }

                    }
                }.

                execute();

            } catch(JSONException e){
            // Failure to build the request body is shown the same way; no request is sent.
            new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE)
                    .setTitleText("ERROR")
                    .setContentText(e.getMessage())
                    .show();
        }
        }

    /**
     * Rebuilds list_label from map_label and resets the adapter and the Confirm button.
     */
    private void View_data() {
        list_label.clear();
        int count = 0;
        Log.d(getString(R.string.tag), "mapItem" + String.valueOf(map_label.size()));
        for (String key : map_label.keySet()) {
            count = count + 1;
            Tranfer_list item = map_label.get(key);
            // Row ids are renumbered from 1 in map order, so after a Delete the later rows shift
            // up by one.
            list_label.add(new Tranfer_list(String.valueOf(count), item.getPart_no(),item.getBc_tire(), item.getQty(), item.getStatus()));
            Log.d(getString(R.string.tag), "getLabel_id" + item.getId());

        }
            label_adapter = new Tranfer_Adapter(list_label, this,this);
            view_data.setAdapter(label_adapter);
            Log.d(getString(R.string.tag), "set adapter");

            // Confirm is enabled only when labels are held and b_confirm is false; otherwise it is
            // grey and disabled.
            if (map_label.size() == 0) {
                btn_confirm.setEnabled(false);
                btn_confirm.setBackgroundResource(R.drawable.button_background_gray);

            } else {
                if (b_confirm == true) {
                    btn_confirm.setEnabled(false);
                    btn_confirm.setBackgroundResource(R.drawable.button_background_gray);
                } else {
                    btn_confirm.setEnabled(true);
                    btn_confirm.setBackgroundResource(R.drawable.button_background_blue);
                }


            }
            }
            /**
             * Row clicks have no effect here; quantity editing goes through SelectionItemRow.
             */
            @Override
            public void onClickRow (String id, String part_no, String bc_tire, String qty, String status){

            }
            @Override
            public void SelectionItemRow (String id, String part_no, String bc_tire, String qty, String
            status){
            // Opens the quantity popup for the selected row.
            popupLayout4.setVisibility(View.VISIBLE);
            if (popupLayout4.getVisibility() == View.VISIBLE) {
                edt_qty.setText("");
                // TYPE_NULL asks the input method for no editing support, and focus puts the field
                // ready for key input.
                edt_qty.setInputType(android.text.InputType.TYPE_NULL);
                edt_qty.requestFocus();
                str_id = part_no+bc_tire;
                // The popup shows the label's stock, also after a count was entered for the row.
                qty = map_stock_qty.get(str_id);
                if (qty.equals(".00") || qty.equals("")) {
                    qty = "0";
                }
                // Example: "12.00" shows as "/12"; ".00" or "" shows as "/0".
                txt_qty_total.setText("/" + qty.replace(".00", ""));
            }
            }
    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Only the P1–P4 keys are handled; others go straight to the superclass.
        if (keyCode >= KeyMapping.P1.getId() && keyCode <= KeyMapping.P4.getId()) {
            // While the popup is open, P1 cancels it and the other keys do nothing.
            if (popupLayout4.getVisibility() == View.VISIBLE) {
                switch (KeyMapping.fromId(keyCode)) {
                    case P1:
                        btn_cancel.performClick();
                        break;
                }

            } else {
                // With no popup, P1 leaves the screen, P3 clears it and P4 confirms.
                switch (KeyMapping.fromId(keyCode)) {
                    case P1:
                        finish();
                        break;
                    case P3:
                        Clear_layout();
                        break;
                    case P4:
                        if (!b_confirm) {
                            Block_button();
                            Confirm();
                        }
                        break;
                }
            }
        }
        // The superclass still gets every key-up, handled or not.
        return super.onKeyUp(keyCode, event);

    }
    private void Confirm() {
        // With nothing collected nothing is sent. The button stays disabled, as View_data leaves
        // it for an empty map, but scans are taken again.
        if (map_label.size() == 0) {
            b_confirm = false;
            return;
        }
        // Both callers already block; calling again keeps the button grey and disabled.
        Block_button();
        calendar     = Calendar.getInstance();
        String str_date;
        SimpleDateFormat format = new SimpleDateFormat("yyyyMM");
        // The yyyyMM date is only logged and is not sent.
        str_date = format.format(calendar.getTime());
        Log.d(getString(R.string.tag), "str_date: " + str_date);
        Log.d(getString(R.string.tag), "Confirm Tire Transfer" );
        try {
            JSONObject json_send = new JSONObject();
            json_send.put("cmd", "SAVE/TIRE_TRANSFER");
            JSONArray json_item = new JSONArray();
            for (String key : map_label.keySet()) {
                Tranfer_list  item = map_label.get(key);
                Map<String, Object> params = new HashMap<String, Object>();
                params.put("id", item.getId());
                params.put("item_id", item.getPart_no());
                // Every item carries the same ticket number, also sent once as "barcode".
                params.put("ticket_no", txt_ticket_no.getText().toString());
                params.put("bc_tire", item.getBc_tire());
                // An NG row sends quantity "0" whatever count was entered; other rows send their
                // stored qty.
                if(item.getStatus().equals("NG"))
                    params.put("qty","0");
                else
                params.put("qty", item.getQty());
                params.put("status",item.getStatus());
                params.put("userid",Settings.getLoginUser().getId());
                json_item.put(new JSONObject(params));
                // Putting "value" on each pass replaces it with the same growing array, so the
                // final body holds every item.
                json_send.put("value", json_item);
                json_send.put("barcode",txt_ticket_no.getText().toString());

            }
            new AsyncHttpClient (getApplicationContext(), Settings.getMgmtList().get("web_api")+"/ht_api.php", json_send.toString()) {
                @Override
                protected void onFinished(String result,int code) {
                    Log.d(getString(R.string.tag), "response: " + result);
                    try {
                        JSONObject jsonObj = new JSONObject(result);
                        // Only a reply whose trimmed status is "success" clears the screen; any
                        // other reply shows an error and keeps the collected labels.
                        if (jsonObj.getString("status").trim().equals("success")) {
                            showSuccess("Insert tire transfer completed!!");
                            Clear_layout();
                        }
                        else
                            showError("Can't tire transfer!!"  );

                    } catch (JSONException e) {
                        // An unreadable reply is treated as a failed transfer.
                        e.printStackTrace();
                        showError("Can't tire transfer!!"  );
                    }
                }
            }.execute();
        } catch (Exception ex) {
            // If building or starting the request throws, the button is re-enabled and the error
            // only logged.
            Unblock_button();
            Log.e(getString(R.string.tag), ex.getMessage());
        }

    }

}
