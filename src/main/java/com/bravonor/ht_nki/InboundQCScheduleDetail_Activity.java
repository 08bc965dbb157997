/*
 * Shows the inbound QC schedule lines for one ticket, lets the operator change a line's quantity
 * and confirms the ticket on the web API. onStart reads the ticket and a state flag from the
 * intent extras. It then sends INBOUND/QC/DETAIL and fills map_inboundQC_Detail_item with the
 * lines and the two running totals. set_view_schedule or set_view_schedule_scan copies that map
 * into the numbered list the RecyclerView adapter shows. Tapping a row opens a quantity popup, and
 * its OK button writes the value back into the list and rebuilds the map from it. Confirm sends
 * one INBOUND/QC/CONFIRM record per map entry, so the map must be loaded before confirming.
 */
package com.bravonor.ht_nki;

import android.graphics.Color;
import android.os.Bundle;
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

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.keyence.autoid.sdk.scan.DecodeResult;
import com.bravonor.ht_nki.Adapter.InboundQCItem_Detail_Adapter;
import com.bravonor.ht_nki.ListData.InboundQC_DetailItem_list;
import com.bravonor.ht_nki.ListData.Inbound_QC_LabelItem_list;
import com.bravonor.ht_nki.ListData.Location_list;
import com.bravonor.ht_nki.lib.ActionType;
import com.bravonor.ht_nki.lib.KeyMapping;
import com.bravonor.ht_nki.lib.Scanner;
import com.bravonor.ht_nki.lib.Settings;
import com.bravonor.ht_nki.lib.common.AsyncHttpClient;

import java.text.DecimalFormat;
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
 * Activity that gets decoded barcodes from Scanner through processData and row taps from its
 * adapter through ClickRowQCScheculeDetail; all state between the network callbacks and the UI
 * lives in the fields below.
 */
public class InboundQCScheduleDetail_Activity extends Scanner implements View.OnClickListener, ClickRowQCScheculeDetail {

    Button btn_confirm, btn_cancel, btn_ok;
    TextView txt_user, txt_device, txt_actual_plan, txt_part_name, txt_ticket_no, txt_header, txt_qty_total;
    RecyclerView view_data;
    InboundQCItem_Detail_Adapter adapter;
    Map<String, Inbound_QC_LabelItem_list> map_label;
    Bundle bundle;
    boolean b_confirm, confirm_true_data, clear_data, incorrect_data;
    /**
     * Rows handed to the adapter, rebuilt from the map after each load; each copy carries its
     * 1-based position as the line number.
     */
    List<InboundQC_DetailItem_list> list_inboundQC_Detail_label;
    /**
     * Schedule lines keyed by id; being a LinkedHashMap (see onCreate), it keeps the server's
     * order, so numbering and the confirm payload follow the response order.
     */
    Map<String, InboundQC_DetailItem_list> map_inboundQC_Detail_item;
    /**
     * str_id holds the key of the row being edited, built as line_no + bc_tire in
     * SelectionItemRow; str_ticket_no is the ticket currently loaded or scanned.
     */
    String str_action_act_qty,str_event, str_id, str_ticket_no, str_unit_qty, str_bc_tire, str_qty, str_parts_no, str_status,str_location_list,str_state;
    /**
     * sum_total is the summed actual quantity and sum_total_order the summed planned quantity for
     * the ticket; both feed the Actual / Plan label and the confirm payload.
     */
    Integer sum_total = 0, sum_total_order = 0;
    /**
     * Unit text appended to the Actual / Plan label after a confirm; only the scan view fills it,
     * while set_view_schedule and event_clear reset it to empty.
     */
    String pub_unit = "";
    DecimalFormat decimalFormat;
    EditText edt_qty;
    private RelativeLayout popupLayout4;
    String button_click;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inbound_qc_detail);
        list_inboundQC_Detail_label = new ArrayList<>();
        map_inboundQC_Detail_item = new LinkedHashMap<>();
        map_label = new LinkedHashMap<>();
        b_confirm = false;
        clear_data = false;
        incorrect_data = false;
        confirm_true_data = false;
        btn_confirm = findViewById(R.id.btn_confirm);
        txt_user = findViewById(R.id.txt_user);
        txt_user.setText("User : " + Settings.getLoginUser().getName());
        txt_device = findViewById(R.id.txt_device);
        txt_device.setText("Device : " + Settings.getDeviceNo());
        view_data = findViewById(R.id.view_data_inboundQC_detail);
        view_data.setHasFixedSize(true);
        view_data.setRecycledViewPool(new RecyclerView.RecycledViewPool());
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        view_data.setLayoutManager(layoutManager);
        txt_actual_plan = findViewById(R.id.txt_actual_plan);
        txt_part_name = findViewById(R.id.txt_part_name);
        button_click = ActionType.ButtonClick.NULL.toString();
        popupLayout4 = findViewById(R.id.popupLayout4);
        // The quantity popup stays hidden until a row is selected through SelectionItemRow.
        popupLayout4.setVisibility(View.GONE);
        btn_ok = findViewById(R.id.btn_ok);
        btn_cancel = findViewById(R.id.btn_cancel);
        txt_qty_total = findViewById(R.id.txt_qty_total);
        edt_qty = findViewById(R.id.txt_qty);
        // Enter in the quantity field confirms the popup
        edt_qty.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                    // Reacting only to ACTION_DOWN makes one Enter press fire OK once, rather than
                    // once for the down event and again for the up event.
                    if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
                        btn_ok.performClick();
                        return true;
                    }
                return false;
            }
        });


        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

              // An empty entry does nothing and leaves the popup open, so the operator can keep
              // typing.
              if(edt_qty.getText().toString().length() >  0)
              {
                  popupLayout4.setVisibility(View.GONE);
                  // The total is summed again from every line below, and the map is cleared so it
                  // can be refilled from the edited list; confirm reads the map, not the list.
                  sum_total = 0;

                  map_inboundQC_Detail_item.clear();

                  //************* Edit Qty

                  String unit = "";
                  for(int i=0; i < list_inboundQC_Detail_label.size(); i++)
                  {
                      Double qty = Double.parseDouble(list_inboundQC_Detail_label.get(i).getQty());

                      // Rebuilds the same key SelectionItemRow stores in str_id, for example row
                      // index 0 with bc_tire "A1" gives "1A1". It matches when the adapter's
                      // line_no is the row's 1-based position.
                      String count_key = String.valueOf(i+1)+ list_inboundQC_Detail_label.get(i).getBc_tire();
                      unit = list_inboundQC_Detail_label.get(i).getUnit_qty();

                              if(count_key.equals(str_id))
                              {
                                  // With a line qty of 10, entering 12 shows the warning and keeps
                                  // 10, while entering 8 stores "8". When the line qty is 0, any
                                  // entry is accepted because the check needs qty > 0.
                                  if(Double.parseDouble(edt_qty.getText().toString()) > qty && qty > 0) {
                                      new SweetAlertDialog(InboundQCScheduleDetail_Activity.this, SweetAlertDialog.WARNING_TYPE)
                                              .setTitleText("WARNING")
                                              .setContentText("The specified quantity is too high.")
                                              .show();
                                  }
                                  else
                                  {
                                      list_inboundQC_Detail_label.get(i).setQty(edt_qty.getText().toString());
                                  }
                              }

                      // The line-number argument is left empty here, unlike set_view_schedule,
                      // which numbers each row; the list itself still holds the numbered rows.
                      InboundQC_DetailItem_list itemList =  new InboundQC_DetailItem_list(
                              list_inboundQC_Detail_label.get(i).getId().trim(),
                              "",
                              list_inboundQC_Detail_label.get(i).getOrder_no().trim(),
                              list_inboundQC_Detail_label.get(i).getTicket_no().trim(),
                              list_inboundQC_Detail_label.get(i).getParts_no().trim(),
                              list_inboundQC_Detail_label.get(i).getParts_name().trim(),
                              list_inboundQC_Detail_label.get(i).getQty().trim(),
                              list_inboundQC_Detail_label.get(i).getUnit_qty().trim(),
                              list_inboundQC_Detail_label.get(i).getAction_act_qty().trim(),
                              list_inboundQC_Detail_label.get(i).getStatus().trim(),
                              list_inboundQC_Detail_label.get(i).getLot_no().trim(),
                              list_inboundQC_Detail_label.get(i).getBc_tire().trim()
                      );
                      map_inboundQC_Detail_item.put(
                              list_inboundQC_Detail_label.get(i).getId(),
                              itemList);
                      // Truncates to an int before adding, so a qty of "7.50" adds 7 to sum_total.
                      Integer count_qty = (int) Double.parseDouble(list_inboundQC_Detail_label.get(i).getQty());
                      sum_total += count_qty;
                  }

                  //**********************
                  adapter = new InboundQCItem_Detail_Adapter(list_inboundQC_Detail_label, InboundQCScheduleDetail_Activity.this, InboundQCScheduleDetail_Activity.this);
                  view_data.setAdapter(adapter);
                  // The unit comes from the last line looped over, and the planned side is the
                  // total from the last load, not the edited sum.
                  txt_actual_plan.setText("Actual / Plan :\n"  + "0" + " / " + sum_total_order.toString() + " " + unit);
              }

            }
        });

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancelling only hides the popup and clears the input; the list and map are left
                // as they were.
                popupLayout4.setVisibility(View.GONE);
                edt_qty.setText("");
            }
        });

    }

    @Override
    protected void onStart() {
        super.onStart();

        // Expects the ticket_no and state extras. onStart runs on every return to this screen, so
        // the schedule is fetched again and any edited quantities are replaced.
        bundle = getIntent().getExtras();
        str_ticket_no = bundle.getString("ticket_no");
        str_state = bundle.getString("state");
        txt_ticket_no = findViewById(R.id.txt_ticket_no);
        txt_ticket_no.setText(str_ticket_no);

        // State "click" uses the plain loader. Any other value, null included since Objects.equals
        // accepts null, uses the scan loader, which warns with a dialog when the ticket has no
        // lines.
        if(Objects.equals(str_state, "click"))
        {
            load_inbound_qc_detail();
        }else {
            load_inbound_qc_detail_scan();
        }
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.imb_back:
                finish();
                break;
            case R.id.btn_confirm:
                event_confirm();
                // Recorded after event_confirm returns, while the confirm request is still running
                // in the background.
                button_click = ActionType.ButtonClick.CONFIRM.toString();
                break;
            case R.id.btn_clear:
                event_clear();
                break;
        }
    }

    /**
     * Fetches the ticket's lines, fills the map and totals in the callback, and then always hands
     * off to set_view_schedule, even when the result is empty.
     */
    private void load_inbound_qc_detail() {
        map_inboundQC_Detail_item.clear();
        // The totals are zeroed before the request because the callback only adds to them.
        sum_total = sum_total_order = 0;
        try {
            JSONObject obj = new JSONObject();
            obj.put("cmd", "INBOUND/QC/DETAIL");
            obj.put("ticket_no", str_ticket_no);
            // The endpoint is the management list's web_api base plus /ht_api.php; the JSON body
            // carries the command and the ticket number.
            new AsyncHttpClient(getApplicationContext(), Settings.getMgmtList().get("web_api") + "/ht_api.php", obj.toString()) {
                @Override
                protected void onFinished(String result, int code) {
                    InboundQC_DetailItem_list mapData = null;
                    Log.d(getString(R.string.tag), "response inbound detail: " + result);
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // The lines arrive under "value", which is read as text and parsed as an
                        // array.
                        String strJson = jsonObject.getString("value");
                        JSONArray jsonArray = new JSONArray(strJson);
                        // An empty array only shows a toast; set_view_schedule then finds an empty
                        // map and shows 0 / 0 PCS.
                        if (jsonArray.length() == 0) {
                            Toast.makeText(InboundQCScheduleDetail_Activity.this, "Not found schedule", Toast.LENGTH_SHORT).show();
                        } else {

                            txt_ticket_no.setText(str_ticket_no);
                            Toast.makeText(InboundQCScheduleDetail_Activity.this, "schedule", Toast.LENGTH_SHORT).show();
                            Log.d("TOT","Data length  sum: " + jsonArray.length());
                            // Map
                            for (int i = 0; i < jsonArray.length(); i++) {
                                Log.d("TOT","Data length : " + jsonArray.get(i));
                                // Totals start from 0 on each load. A non-numeric qty or
                                // action_act_qty throws JSONException, which ends up in the error
                                // dialog.
                                sum_total += jsonArray.getJSONObject(i).getInt("action_act_qty");
                                sum_total_order += jsonArray.getJSONObject(i).getInt("qty");
                                // The shown qty depends on status. A line whose status contains
                                // WORKING uses its action_act_qty, so planned 10 with 4 done shows
                                // 4, while any other status shows the planned qty.
                                mapData = new InboundQC_DetailItem_list(
                                        jsonArray.getJSONObject(i).getString("id").trim(),
                                        "",
                                        jsonArray.getJSONObject(i).getString("order_no").trim(),
                                        jsonArray.getJSONObject(i).getString("ticket_no").trim(),
                                        jsonArray.getJSONObject(i).getString("parts_no").trim(),
                                        jsonArray.getJSONObject(i).getString("parts_name").trim(),
                                        jsonArray.getJSONObject(i).getString("status").trim().contains("WORKING") ? jsonArray.getJSONObject(i).getString("action_act_qty").trim() : jsonArray.getJSONObject(i).getString("qty").trim(),
                                        jsonArray.getJSONObject(i).getString("unit_qty").trim(),
                                        jsonArray.getJSONObject(i).getString("action_act_qty").trim(),
                                        jsonArray.getJSONObject(i).getString("status").trim(),
                                        jsonArray.getJSONObject(i).getString("lot_no").trim(),
                                        jsonArray.getJSONObject(i).getString("bc_tire").trim()
                                );
                                // A repeated id replaces the earlier line's data at its first
                                // position, but both lines have already been added into the
                                // totals.
                                map_inboundQC_Detail_item.put(
                                        jsonArray.getJSONObject(i).getString("id").trim(),
                                        mapData
                                );
                            }
                        }
                        // Runs for both empty and filled results, so the list and label are always
                        // rebuilt from the map.
                        set_view_schedule();
                    } catch (JSONException e) {
                        new SweetAlertDialog(InboundQCScheduleDetail_Activity.this, SweetAlertDialog.ERROR_TYPE)
                                .setTitleText("ERROR")
                                .setContentText(e.getMessage())
                                .show();
                    }

                }

            }.execute();

        } catch (JSONException e) {
            // Reached only if building the request JSON fails; no request is sent then.
            new SweetAlertDialog(InboundQCScheduleDetail_Activity.this, SweetAlertDialog.ERROR_TYPE)
                    .setTitleText("ERROR")
                    .setContentText(e.getMessage())
                    .show();
        }

    }


    /**
     * Same request and parsing as load_inbound_qc_detail. It differs in showing the "Ticket No do
     * not match" dialog on an empty result and in finishing with set_view_schedule_scan, which
     * also sets the unit text.
     */
    private void load_inbound_qc_detail_scan() {
        map_inboundQC_Detail_item.clear();
        sum_total = sum_total_order = 0;
        try {
            JSONObject obj = new JSONObject();
            obj.put("cmd", "INBOUND/QC/DETAIL");
            obj.put("ticket_no", str_ticket_no);
            new AsyncHttpClient(getApplicationContext(), Settings.getMgmtList().get("web_api") + "/ht_api.php", obj.toString()) {
                @Override
                protected void onFinished(String result, int code) {
                    InboundQC_DetailItem_list mapData = null;
                    String status = "";
                    Log.d(getString(R.string.tag), "response inbound detail: " + result);
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String strJson = jsonObject.getString("value");
                        JSONArray jsonArray = new JSONArray(strJson);
                        if (jsonArray.length() == 0) {
                             // Unlike the plain loader, an empty result opens a warning dialog,
                             // and set_view_schedule_scan still runs afterward with the empty map.
                             dialog_message_not_match();
                        } else {
                            status = jsonArray.getJSONObject(0).getString("status").trim();

                            // Map
                            for (int i = 0; i < jsonArray.length(); i++) {
                                Log.d("TOT","Data length : " + jsonArray.get(i));
                                sum_total += jsonArray.getJSONObject(i).getInt("action_act_qty");
                                sum_total_order += jsonArray.getJSONObject(i).getInt("qty");
                                mapData = new InboundQC_DetailItem_list(
                                        jsonArray.getJSONObject(i).getString("id").trim(),
                                        "",
                                        jsonArray.getJSONObject(i).getString("order_no").trim(),
                                        jsonArray.getJSONObject(i).getString("ticket_no").trim(),
                                        jsonArray.getJSONObject(i).getString("parts_no").trim(),
                                        jsonArray.getJSONObject(i).getString("parts_name").trim(),
                                        jsonArray.getJSONObject(i).getString("status").trim().contains("WORKING") ? jsonArray.getJSONObject(i).getString("action_act_qty").trim() : jsonArray.getJSONObject(i).getString("qty").trim(),
                                        jsonArray.getJSONObject(i).getString("unit_qty").trim(),
                                        jsonArray.getJSONObject(i).getString("action_act_qty").trim(),
                                        jsonArray.getJSONObject(i).getString("status").trim(),
                                        jsonArray.getJSONObject(i).getString("lot_no").trim(),
                                        jsonArray.getJSONObject(i).getString("bc_tire").trim()
                                );
                                map_inboundQC_Detail_item.put(
                                        jsonArray.getJSONObject(i).getString("id").trim(),
                                        mapData
                                );
                            }
                        }
                        set_view_schedule_scan();
                    } catch (JSONException e) {
                        new SweetAlertDialog(InboundQCScheduleDetail_Activity.this, SweetAlertDialog.ERROR_TYPE)
                                .setTitleText("ERROR")
                                .setContentText(e.getMessage())
                                .show();
                    }

                }

            }.execute();

        } catch (JSONException e) {
            new SweetAlertDialog(InboundQCScheduleDetail_Activity.this, SweetAlertDialog.ERROR_TYPE)
                    .setTitleText("ERROR")
                    .setContentText(e.getMessage())
                    .show();
        }

    }
    private void event_confirm() {
        confirm_inbound_qc();
    }

    /**
     * Resets the screen and all totals. Emptying the map also re-enables processData, so the next
     * scan loads a new ticket.
     */
    private void event_clear() {
        txt_ticket_no.setText("");
        txt_actual_plan.setText("Actual / Plan :\n0.00 / 0.00  PCS");
        txt_part_name.setText("");
        txt_part_name.setBackgroundResource(R.drawable.button_background_gray);
        txt_part_name.setTextColor(Color.BLACK);
        b_confirm = false;
        clear_data = true;
        incorrect_data = false;
        confirm_true_data = false;
        map_inboundQC_Detail_item.clear();
        list_inboundQC_Detail_label.clear();
        // The adapter is null until the first load finishes, hence the check.
        if (adapter != null) adapter.notifyDataSetChanged();
        sum_total = 0;
        sum_total_order = 0;
        pub_unit ="";
    }

    /**
     * Builds one JSON record per line in the map and posts them together as INBOUND/QC/CONFIRM;
     * the result decides which dialog appears.
     */
    private void confirm_inbound_qc() {
        try {
            JSONObject obj = new JSONObject();
            String location_id = "";
            Map<String, Object> value = new HashMap<String, Object>();
            JSONArray mArray = new JSONArray();

            // Location: first QC area
            for (String key : Settings.getMap_location().keySet()) {
                Location_list mapData = Settings.getMap_location().get(key);
                if(mapData.getQc_area().trim().equals("1"))
                {
                    location_id = mapData.getId();
                    Log.d(getString(R.string.tag),"*****>>> id List : "+ location_id);
                    break;
                }
            }

                // Condition  total value
                if(sum_total == 0)
                {
                    sum_total = sum_total_order;
                }

                // Map
                for (String key : map_inboundQC_Detail_item.keySet()) {
                    InboundQC_DetailItem_list mapData = map_inboundQC_Detail_item.get(key);
                    Log.d("Log data " ,  mapData.getId().trim());
                        value.put("ref_sch_id", mapData.getId());
                        value.put("create_user_id", Settings.getLoginUser().getName());
                        value.put("item_id", mapData.getParts_no());
                        value.put("unit_qty", mapData.getUnit_qty());
                        value.put("item_name", mapData.getParts_name());
                        value.put("package_id", mapData.getUnit_qty());
                        value.put("location_id", location_id);
                        value.put("location_name", location_id);
                        // package_qty and qty both carry the line's current qty, including any
                        // value edited in the popup.
                        value.put("package_qty", mapData.getQty());
                        value.put("lot_no", mapData.getLot_no());
                        // An order number containing the text "null" is sent as an empty string.
                        value.put("order_no", mapData.getOrder_no().contains("null") ? "" : mapData.getOrder_no());
                        value.put("qty",  mapData.getQty());
                        value.put("slip_divide", "0");
                        value.put("ng", "0");
                        value.put("supplier_name", "");
                        value.put("inspection_flg", "0");
                        value.put("supplier_id", "0");
                        value.put("label_id", "1");
                        value.put("status", "1");
                        value.put("ticket_no", mapData.getTicket_no().trim());
                        value.put("bc_tire", mapData.getBc_tire().trim());
                        value.put("process_type", "QC");
                        // act_qty and order_qty are the ticket-wide totals, repeated identically
                        // on every line's record.
                        value.put("act_qty", sum_total.toString());
                        value.put("order_qty", sum_total_order.toString());
                        value.put("userid", Settings.getLoginUser().getName());

                    JSONObject jsonObject = new JSONObject(value);
                        mArray.put(jsonObject);

            }

            obj.put("cmd", "INBOUND/QC/CONFIRM");
            obj.put("value", mArray);
            new AsyncHttpClient(getApplicationContext(), Settings.getMgmtList().get("web_api") + "/ht_api.php", obj.toString()) {
                @Override
                protected void onFinished(String result, int code) {
                    Log.e("T-T", "Data Response : " + result);
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // Zero affected rows opens the "Insufficient information" dialog. A
                        // response without affected_rows throws JSONException and opens the
                        // connection error dialog.
                        int iAffected = jsonObject.getInt("affected_rows");
                        if (iAffected == 0) {
                            Log.d("JSON", "Affected rows: " + iAffected);
                            dialog_message_insufficient();
                        } else {
                            Log.d("JSON", "Operation completed!");
                            dialog_message_complete();
                        }
                    } catch (JSONException e) {
                        new SweetAlertDialog(InboundQCScheduleDetail_Activity.this, SweetAlertDialog.ERROR_TYPE)
                                .setTitleText("Can not connect server.")
                                .setContentText(e.getMessage())
                                .show();
                    }

                }

            }.execute();
        } catch (Exception e) {
            new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE)
                    .setTitleText("Can not connect server.")
                    .setContentText(e.getMessage())
                    .show();
        }

    }

    private void location_list() {
        for (String key : Settings.getMap_location().keySet()) {
            Location_list mapData = Settings.getMap_location().get(key);
            for(int i=0; i < key.length(); i++)
            {
                String list_location = Settings.getList_location().get(i);
                Log.d(getString(R.string.tag),"Location" +i+" : " + list_location);
            }
        }
    }

    /**
     * Copies the map into the adapter list with 1-based line numbers and rebuilds the adapter. Any
     * WORKING line turns the status label yellow, but other statuses leave the label as it was.
     */
    private void set_view_schedule() {
        boolean IS_CHECK_DATA = false;
        list_inboundQC_Detail_label.clear();
        int i = 0;
        for (String key : map_inboundQC_Detail_item.keySet()) {
            i++;
            InboundQC_DetailItem_list mapData = map_inboundQC_Detail_item.get(key);
            txt_ticket_no.setText(mapData.getTicket_no());
            if(mapData.getStatus().contains("WORKING")){
                txt_part_name.setText("Working");
                txt_part_name.setBackgroundResource(R.drawable.button_background_yellow);
                txt_part_name.setTextColor(Color.BLACK);
            }
            InboundQC_DetailItem_list itemList =  new InboundQC_DetailItem_list(
                    mapData.getId(),
                    String.valueOf(i),
                    mapData.getOrder_no(),
                    mapData.getTicket_no(),
                    mapData.getParts_no(),
                    mapData.getParts_name(),
                    mapData.getQty(),
                    mapData.getUnit_qty(),
                    mapData.getAction_act_qty(),
                    mapData.getStatus(),
                    mapData.getLot_no(),
                    mapData.getBc_tire()
                    );
            list_inboundQC_Detail_label.add(itemList);
            IS_CHECK_DATA = true;
        }

        confirm_true_data = true;
        pub_unit = "";

        if(IS_CHECK_DATA)
        {
            // The unit is left blank on this path, so 4 actual of 10 planned reads "4 / 10 ".
            txt_actual_plan.setText("Actual / Plan :\n"  + sum_total.toString() + " / " + sum_total_order.toString() + " " + "");
        }else {
            txt_ticket_no.setText("");
            txt_actual_plan.setText("Actual / Plan :\n0 / 0  PCS");
        }

        Log.d("TOT","Data Map List  set view :" +list_inboundQC_Detail_label.size());
        adapter = new InboundQCItem_Detail_Adapter(list_inboundQC_Detail_label, this,InboundQCScheduleDetail_Activity.this);
        view_data.setAdapter(adapter);
    }

    /**
     * Same as set_view_schedule, except that the ticket label is taken from the scanned value and
     * the unit from the last line in map order. That unit is also stored in pub_unit for later
     * confirms.
     */
    private void set_view_schedule_scan() {

        boolean IS_CHECK_DATA = false;
        list_inboundQC_Detail_label.clear();
        int i = 0;
        String unit = "";
        for (String key : map_inboundQC_Detail_item.keySet()) {
            i++;
            InboundQC_DetailItem_list mapData = map_inboundQC_Detail_item.get(key);
            unit = String.valueOf(mapData.getUnit_qty());
            if(mapData.getStatus().contains("WORKING")){
                txt_part_name.setText("Working");
                txt_part_name.setBackgroundResource(R.drawable.button_background_yellow);
                txt_part_name.setTextColor(Color.BLACK);
            }
            InboundQC_DetailItem_list itemList =  new InboundQC_DetailItem_list(
                    mapData.getId(),
                    String.valueOf(i),
                    mapData.getOrder_no(),
                    mapData.getTicket_no(),
                    mapData.getParts_no(),
                    mapData.getParts_name(),
                    mapData.getQty(),
                    mapData.getUnit_qty(),
                    mapData.getAction_act_qty(),
                    mapData.getStatus(),
                    mapData.getLot_no(),
                    mapData.getBc_tire()
            );
            list_inboundQC_Detail_label.add(itemList);
            IS_CHECK_DATA = true;
        }
        // Shows the requested ticket number rather than one read from the lines; it is blanked
        // below when nothing was found.
        txt_ticket_no.setText(str_ticket_no);
        pub_unit = unit;
        if(IS_CHECK_DATA)
        {
            txt_actual_plan.setText("Actual / Plan :\n"  + sum_total.toString() + " / " + sum_total_order.toString() + " " + unit);
        }else {
            txt_ticket_no.setText("");
            txt_actual_plan.setText("Actual / Plan :\n0 / 0  PCS");
        }

        Log.d("TOT","Data Map List  set view :" +list_inboundQC_Detail_label.size());
        adapter = new InboundQCItem_Detail_Adapter(list_inboundQC_Detail_label, this,InboundQCScheduleDetail_Activity.this);
        view_data.setAdapter(adapter);
    }

    /**
     * Red warning used when a scanned ticket returns no schedule lines.
     */
    private void dialog_message_not_match() {
        TextView textView = new TextView(this);
        textView.setText("Ticket No do not match");
        textView.setTextColor(Color.RED);
        textView.setTextSize(16);
        textView.setGravity(Gravity.CENTER);
        new SweetAlertDialog(InboundQCScheduleDetail_Activity.this, SweetAlertDialog.WARNING_TYPE)
                .setTitleText("WARNING")
                .setCustomView(textView)
                .setConfirmText("NG")
                .setConfirmButtonBackgroundColor(Color.RED)
                .show();
    }

    /**
     * Red warning used when the confirm request reports zero affected rows.
     */
    private void dialog_message_insufficient() {

        TextView textView = new TextView(this);
        textView.setText("Insufficient information");
        textView.setTextColor(Color.RED);
        textView.setTextSize(16);
        textView.setGravity(Gravity.CENTER);
        new SweetAlertDialog(InboundQCScheduleDetail_Activity.this, SweetAlertDialog.WARNING_TYPE)
                .setTitleText("WARNING")
                .setCustomView(textView)
                .setConfirmText("NG")
                .setConfirmButtonBackgroundColor(Color.RED)
                .show();

    }

    /**
     * Success dialog after a confirm. The label below updates as soon as the dialog shows, while
     * the status colour changes only when its button is pressed.
     */
    private void dialog_message_complete() {

        new SweetAlertDialog(InboundQCScheduleDetail_Activity.this, SweetAlertDialog.SUCCESS_TYPE)
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {

                        // Objects.equals compares the Integer values, unlike ==, which can compare
                        // references for boxed values outside the small cache. For example, 4 of
                        // 10 shows Working and 10 of 10 shows CONFIRMED.
                        if(!Objects.equals(sum_total, sum_total_order))
                        {
                            txt_part_name.setText("Working");
                            txt_part_name.setBackgroundResource(R.drawable.button_background_yellow);
                            txt_part_name.setTextColor(Color.BLACK);
                            sweetAlertDialog.dismiss();
                        }
                        else
                        {
                            txt_part_name.setText("CONFIRMED");
                            txt_part_name.setBackgroundResource(R.drawable.button_background_green);
                            txt_part_name.setTextColor(Color.BLACK);
                            sweetAlertDialog.dismiss();
                        }
                    }
                })
                .setTitleText("INFORMATION")
                .setContentText("Operation complete!")
                .show();

        txt_actual_plan.setText("Actual / Plan :\n"  + sum_total.toString() + " / " + sum_total_order.toString() + " " + pub_unit);
    }

    /**
     * Among hardware keys P1 to P4, only P1 does anything: it cancels the popup when the popup is
     * open and closes the screen otherwise. Every key is still passed on to Scanner.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {

        if (keyCode >= KeyMapping.P1.getId() && keyCode <= KeyMapping.P4.getId()){
            if(popupLayout4.getVisibility() == View.VISIBLE) {
                switch (KeyMapping.fromId(keyCode)) {
                    case P1:
                        btn_cancel.performClick();
                        break;
                }
            }
            else
            {
                switch (KeyMapping.fromId(keyCode)) {
                    case P1:
                        finish();
                        break;
                }
            }
        }

        return super.onKeyUp(keyCode, event);
    }

    /**
     * The scanned value becomes the ticket number and goes through the plain loader and
     * set_view_schedule. Scans that arrive while a ticket is loaded are ignored until event_clear
     * empties the map.
     */
    @Override
    public void processData(String selected_ticket_no, DecodeResult.Result result, String codeType) {

        // A scanned ticket is only loaded while nothing is loaded yet
        if (map_inboundQC_Detail_item.size() == 0) {
                this.str_ticket_no = selected_ticket_no;
                load_inbound_qc_detail();
        }
    }

    /**
     * Opens the quantity popup for the tapped row and remembers the row's key in str_id for the OK
     * handler.
     */
    @Override
    public void SelectionItemRow(String line_no, String str_part_name, String str_bc_tire, String str_qty, String str_unit) {

        popupLayout4.setVisibility(View.VISIBLE);

        if(popupLayout4.getVisibility() == View.VISIBLE) {
            edt_qty.setText("");
            // TYPE_NULL stops the soft keyboard from appearing, so the quantity is typed on the
            // device keys; focus is requested so those keys reach this field.
            edt_qty.setInputType(InputType.TYPE_NULL);
            edt_qty.requestFocus();
           str_id = line_no+str_bc_tire;
            // An empty or ".00" quantity is shown as 0. Otherwise every ".00" is removed, so
            // "12.00" displays as "/12".
            if(str_qty.equals(".00") ||  str_qty.equals("")){
                str_qty = "0";
            }
            txt_qty_total.setText("/"+str_qty.replace(".00",""));
        }
    }

    /**
     * Required by ClickRowQCScheculeDetail; row taps are handled in SelectionItemRow, so this does
     * nothing.
     */
    @Override
    public void onClickRow(String line_no, String str_part_name, String str_bc_tire, String str_qty, String str_unit) {

    }


}
