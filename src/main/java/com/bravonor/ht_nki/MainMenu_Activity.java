/*
 * Shows the main menu and, on start, loads five master tables from the web API, then opens the
 * inbound, outbound and stock menus or ends the process. onCreate shows the logged-in user and
 * device number, then starts five requests in turn, each posting a small JSON command to an
 * address built from the "web_api" entry of Settings.getMgmtList(). Each request's onFinished
 * callback parses a JSON array into this activity's map and list fields, then publishes them
 * through the Settings setters so other screens can read them. All five loaders share one
 * AlertProgress: each shows it before sending and dismisses it once its response is parsed or
 * fails. The close button, the P1 key and the back key all finish the task's activities and exit
 * the process.
 */
package com.bravonor.ht_nki;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bravonor.ht_nki.ListData.Factory_list;
import com.bravonor.ht_nki.ListData.ItemMaster_list;
import com.bravonor.ht_nki.ListData.Location_list;
import com.bravonor.ht_nki.ListData.PackingStandard_list;
import com.bravonor.ht_nki.ListData.Supplier_list;
import com.bravonor.ht_nki.lib.AlertProgress;
import com.bravonor.ht_nki.lib.KeyMapping;
import com.bravonor.ht_nki.lib.Settings;
import com.bravonor.ht_nki.lib.common.AsyncHttpClient;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Main menu screen. On creation it loads the location, item, supplier, packing and factory masters
 * from the web API and publishes them through Settings. The buttons and keys open the inbound,
 * outbound and stock menus, or end the whole process.
 */
public class MainMenu_Activity extends AppCompatActivity implements View.OnClickListener{

    /**
     * Maps are LinkedHashMaps, so iterating them gives entries in the order the server returned
     * them. Each map is keyed by the same code that goes into the matching list.
     */
    Map<String,Supplier_list> map_supplier;
    Map<String,ItemMaster_list> map_item;
    Map<String,Location_list> map_location;
    Map<String,PackingStandard_list> map_packing;
    Map<String,Factory_list> map_factory;
    /**
     * Short item codes cut from each item id, with "All" first; only a de-duplicated copy is
     * published to Settings.
     */
    List<String> sub_item;
    List<String> list_supplier;
    List<String> list_item;
    List<String> list_location;
    List<String> list_factory;
    /**
     * Reused by onClick for whichever menu screen is being opened.
     */
    Intent intent;
    /**
     * Formats packing quantities with exactly two decimals.
     */
    DecimalFormat decimalFormat;
    /**
     * One progress dialog shared by all five loaders; each loader shows it and dismisses it when
     * its own request ends.
     */
    AlertProgress alert;
    TextView txt_user,txt_device;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        this.map_supplier = new LinkedHashMap<>();
        this.map_item = new LinkedHashMap<>();
        this.map_location = new LinkedHashMap<>();
        this.map_packing = new LinkedHashMap<>();
        this.map_factory = new LinkedHashMap<>();
        this.sub_item = new ArrayList<>();
        this.list_item = new ArrayList<>();
        this.list_supplier = new ArrayList<>();
        this.list_location = new ArrayList<>();
        this.list_factory = new ArrayList<>();
        // Pattern "##0.00" always prints two decimals and at least one integer digit, with no
        // grouping: 5 gives "5.00" and 1234 gives "1234.00".
        decimalFormat = new DecimalFormat("##0.00");
        alert = new AlertProgress(MainMenu_Activity.this);

        txt_user = findViewById(R.id.txt_user);
        // Expects a logged-in user to be stored in Settings before this screen starts.
        txt_user.setText("User : " + Settings.getLoginUser().getName());
        txt_device = findViewById(R.id.txt_device);
        txt_device.setText("Device : " + Settings.getDeviceNo());

        // Each call only starts a request and returns, so the lists are filled later, in their
        // callbacks. Until a callback has run, Settings holds whatever it held before for that
        // table.
        Location_Master();
        Items_Master();
        Supplier_Master();
        PackingStandard_Master();
        Factory_Master();

    }
    @Override
    public void onClick(View v) {
         // Routes clicks by view id; ids not listed here are ignored.
         switch (v.getId()) {
             case R.id.btn_inbound:
                 intent = new Intent(MainMenu_Activity.this,InboundMenu_Activity.class);
                 startActivity(intent);
                 break;
             case R.id.btn_outbound:
                 intent = new Intent(MainMenu_Activity.this,OutbountMenu_Activity.class);
                 startActivity(intent);
                 break;
             case R.id.btn_stock_management:
                 intent = new Intent(MainMenu_Activity.this,StockMenu_Activity.class);
                 startActivity(intent);
                 break;
             case  R.id.btn_close:
                 // finishAffinity finishes this activity and the ones below it in the task;
                 // System.exit(0) then ends the process, so static state held in Settings is lost
                 // too.
                 finishAffinity();
                 System.exit(0);
                 break;
             default: break;
         }
    }

    /**
     * Posts {"cmd":"LOCATION"} to ht_api.php. Both collections are cleared first, so a repeated
     * call starts from empty lists instead of appending.
     */
    private void Location_Master(){
        list_location.clear();
        map_location.clear();
        // The spaces pad the message inside the progress dialog.
        alert.setMessage("           "+"Loading environment....         ");
        alert.show();

        try {
            JSONObject json = new JSONObject();
            json.put("cmd","LOCATION");
            // The request body is the JSON text of the command object, sent to the base address
            // plus the script name.
            new AsyncHttpClient(getApplicationContext(),Settings.getMgmtList().get("web_api")+"/ht_api.php",json.toString()) {
                @Override
                protected void onFinished(String jsonLocation, int statusCode) {
                    Log.d(getString(R.string.tag),"Location response: "+jsonLocation);
                    try {
                        // The response must be a JSON array. Empty text or an object throws
                        // JSONException, which the catch below turns into an error dialog; rows
                        // added before the failure stay in the fields but are not published.
                        JSONArray array = new JSONArray(jsonLocation);
                        for(int i=0; i<array.length(); i++) {
                            // The list gets every trimmed id in response order. The map is keyed
                            // by the same id, so a duplicate id appears twice in the list but
                            // keeps only its last row in the map.
                            list_location.add(array.getJSONObject(i).getString("id").trim());
                            // The text "null" (which getString returns for a JSON null) becomes an
                            // empty string for name, factory_code and description. The fourth
                            // argument is always empty and qc_area is passed as read. A missing
                            // key throws JSONException.
                            map_location.put(array.getJSONObject(i).getString("id").trim(),
                                             new Location_list(array.getJSONObject(i).getString("id").trim(),
                                                               array.getJSONObject(i).getString("name").trim().equals("null") ? "":array.getJSONObject(i).getString("name").trim(),
                                                               array.getJSONObject(i).getString("factory_code").trim().equals("null") ? "":array.getJSONObject(i).getString("factory_code").trim(),"",
                                                               array.getJSONObject(i).getString("description").trim().equals("null") ? "":array.getJSONObject(i).getString("description").trim(),
                                                               array.getJSONObject(i).getString("qc_area").trim()));
                        }
                        // Store in global param
                        Settings.setMap_location(map_location);
                        Settings.setList_location(list_location);
                        alert.dismiss();
                    } catch (JSONException e) {
                        alert.dismiss();
                        // The error dialog shows the exception message after the progress dialog
                        // is closed.
                        new SweetAlertDialog(MainMenu_Activity.this, SweetAlertDialog.ERROR_TYPE)
                                .setTitleText("ERROR")
                                .setContentText(e.getMessage())
                                .show();
                    }
                }
            }.execute();
        } catch (JSONException e) {
            // Handles a JSONException from building the request body, before any request is sent.
            alert.dismiss();
            new SweetAlertDialog(MainMenu_Activity.this, SweetAlertDialog.ERROR_TYPE)
                    .setTitleText("ERROR")
                    .setContentText(e.getMessage())
                    .show();
        }
    }
    /**
     * Posts {"cmd":"list"} to item_master.php and fills the item map, the item id list and the
     * short-code list.
     */
    private void Items_Master(){
        map_item.clear();
        list_item.clear();
        alert.setMessage("           "+"Loading environment....         ");
        alert.show();

        try {
            JSONObject json = new JSONObject();
            json.put("cmd","list");
            new AsyncHttpClient(getApplicationContext(),Settings.getMgmtList().get("web_api")+"/item_master.php",json.toString()) {
                @Override
                protected void onFinished(String jsonItem, int statusCode) {
                    Log.d(getString(R.string.tag),"Items response: "+jsonItem);
                    try {
                        // "All" is added before the rows, so it is the first short code.
                        sub_item.add("All");
                        JSONArray array = new JSONArray(jsonItem);
                        for(int i=0; i<array.length(); i++) {
                            String item_no = array.getJSONObject(i).getString("id").trim();
                            String desc = array.getJSONObject(i).getString("name").trim();
                            String l_fix = array.getJSONObject(i).getString("location_fix_id").trim();
                            String unit = array.getJSONObject(i).getString("control_unit").trim();
                            // Unlike the location loader, fields here are only trimmed, so a JSON
                            // null is stored as the text "null".
                            map_item.put(item_no,new ItemMaster_list(item_no,desc,l_fix,unit));
                            list_item.add(item_no);
                            // Takes characters 4 to 10 of the id, so ids are expected to be at
                            // least 11 characters long. Example: "ABCD1234567-X" gives "1234567".
                            sub_item.add(item_no.substring(4,11).trim());
                        }
                        Settings.setMap_items(map_item);
                        Settings.setList_item(list_item);
                        final List<String> sub_items = new ArrayList<>();
                        // distinct keeps the first occurrence of each code in order:
                        // ["All","1234567","1234567","7654321"] becomes
                        // ["All","1234567","7654321"]. The copy is published; sub_item itself
                        // keeps the repeats.
                        sub_items.addAll(sub_item.stream().distinct().collect(Collectors.toList()));
                        Settings.setSub_item(sub_items);
                        alert.dismiss();
                    } catch (JSONException e) {
                        alert.dismiss();
                        new SweetAlertDialog(MainMenu_Activity.this, SweetAlertDialog.ERROR_TYPE)
                                .setTitleText("ERROR")
                                .setContentText(e.getMessage())
                                .show();
                    }
                }
            }.execute();

        } catch (JSONException e) {
            alert.dismiss();
            new SweetAlertDialog(MainMenu_Activity.this, SweetAlertDialog.ERROR_TYPE)
                    .setTitleText("ERROR")
                    .setContentText(e.getMessage())
                    .show();
        }
    }
    /**
     * Posts {"cmd":"list"} to supplier_master.php and fills the supplier map and display list.
     */
    private void Supplier_Master() {
        map_supplier.clear();
        list_supplier.clear();
        alert.setMessage("           "+"Loading environment....         ");
        alert.show();
        try {
            JSONObject json = new JSONObject();
            json.put("cmd","list");
            new AsyncHttpClient(getApplicationContext(),Settings.getMgmtList().get("web_api")+"/supplier_master.php",json.toString()) {
                @Override
                protected void onFinished(String jsonSupplier, int statusCode) {
                    Log.d(getString(R.string.tag),"Supplier response: "+jsonSupplier);
                    try {
                        JSONArray array = new JSONArray(jsonSupplier);
                        // "All" is placed first in both the list and the map, with an empty name
                        // and alias, so a selection of "All" can still be looked up.
                        list_supplier.add("All");
                        map_supplier.put("All",new Supplier_list("All","",""));
                        for(int i=0; i<array.length(); i++) {
                            // List entries are display strings of id, two spaces and alias, while
                            // map keys are the bare id. Example: id "S01", alias "ABC" gives the
                            // entry "S01  ABC" and the key "S01", so a caller must take the id
                            // part of an entry before looking it up.
                            list_supplier.add(array.getJSONObject(i).getString("id").trim()+"  "+array.getJSONObject(i).getString("alias").trim());
                            // "null" names become empty, but the alias is passed untrimmed and
                            // unconverted.
                            map_supplier.put(array.getJSONObject(i).getString("id").trim(),
                                             new Supplier_list(array.getJSONObject(i).getString("id").trim(),
                                                               array.getJSONObject(i).getString("name").trim().equals("null") ? "":array.getJSONObject(i).getString("name").trim(),
                                                               array.getJSONObject(i).getString("alias")));
                        }
                        // Store in global param
                        Settings.setMap_supplier(map_supplier);
                        Settings.setList_supplier(list_supplier);
                        alert.dismiss();
                    } catch (JSONException e) {
                        alert.dismiss();
                        new SweetAlertDialog(MainMenu_Activity.this, SweetAlertDialog.ERROR_TYPE)
                                .setTitleText("ERROR")
                                .setContentText(e.getMessage())
                                .show();
                    }
                }
            }.execute();
        } catch (JSONException e) {
            alert.dismiss();
            new SweetAlertDialog(MainMenu_Activity.this, SweetAlertDialog.ERROR_TYPE)
                    .setTitleText("ERROR")
                    .setContentText(e.getMessage())
                    .show();
        }
    }
    /**
     * Posts {"cmd":"list"} to packing_standard_master.php and keeps only "BOX" rows, keyed by
     * item. No list is built for this table.
     */
    private void PackingStandard_Master(){
        map_packing.clear();
        alert.setMessage("           "+"Loading environment....         ");
        alert.show();
        try {
            JSONObject json = new JSONObject();
            json.put("cmd","list");
            new AsyncHttpClient(getApplicationContext(),Settings.getMgmtList().get("web_api")+"/packing_standard_master.php",json.toString()) {
                @Override
                protected void onFinished(String jsonPackingTableData, int statusCode) {
                    Log.d(getString(R.string.tag),"PackingStandard response : "+jsonPackingTableData);
                    try {
                        JSONArray array = new JSONArray(jsonPackingTableData);
                        for(int i=0; i<array.length(); i++) {
                            // Rows whose trimmed package_id is anything other than "BOX" are
                            // skipped.
                            if (array.getJSONObject(i).getString("package_id").trim().equals("BOX")){
                                // item_id is used untrimmed as the key, so a later BOX row for the
                                // same item replaces an earlier one. qty is read as an int and
                                // formatted with two decimals: 24 becomes "24.00".
                                map_packing.put(array.getJSONObject(i).getString("item_id"),
                                                new PackingStandard_list(array.getJSONObject(i).getString("item_id"),
                                                                         array.getJSONObject(i).getString("package_id"),
                                                                         decimalFormat.format(array.getJSONObject(i).getInt("qty")),
                                                                         array.getJSONObject(i).getString("unit_qty")));
                            }
                        }
                        // Store in global param
                        Settings.setMap_packing(map_packing);
                        // Logs how many items have a BOX standard.
                        Log.d(getString(R.string.tag),String.valueOf(map_packing.size()));
                        alert.dismiss();
                    } catch (JSONException e) {
                        alert.dismiss();
                        new SweetAlertDialog(MainMenu_Activity.this, SweetAlertDialog.ERROR_TYPE)
                                .setTitleText("ERROR")
                                .setContentText(e.getMessage())
                                .show();
                    }
                }
            }.execute();
        } catch (JSONException e) {
            alert.dismiss();
            new SweetAlertDialog(MainMenu_Activity.this, SweetAlertDialog.ERROR_TYPE)
                    .setTitleText("ERROR")
                    .setContentText(e.getMessage())
                    .show();
        }
    }
    /**
     * Posts {"cmd":"FACTORY_CODE/LIST"} to ht_api.php and fills the factory map and list.
     */
    private void Factory_Master() {
        map_factory.clear();
        list_factory.clear();
        alert.setMessage("           "+"Loading environment....         ");
        alert.show();
        try {
            JSONObject json = new JSONObject();
            json.put("cmd","FACTORY_CODE/LIST");
            new AsyncHttpClient(getApplicationContext(),Settings.getMgmtList().get("web_api")+"/ht_api.php",json.toString()) {
                @Override
                protected void onFinished(String jsonFactory, int statusCode) {
                    Log.d(getString(R.string.tag),"response: "+jsonFactory);
                    try {
                        JSONArray array = new JSONArray(jsonFactory);
                        // "All" is first in the list but has no entry in the factory map, so a
                        // lookup for "All" returns null.
                        list_factory.add("All");
                        for(int i=0; i<array.length(); i++) {
                            list_factory.add(array.getJSONObject(i).getString("factory_code").trim());
                            // Keyed by the trimmed factory code; a duplicate code appears twice in
                            // the list but once in the map.
                            map_factory.put(array.getJSONObject(i).getString("factory_code").trim(),
                                            new Factory_list(array.getJSONObject(i).getString("factory_code").trim()));
                        }
                        // Store in global param
                        Settings.setMap_factory(map_factory);
                        Settings.setList_factory(list_factory);
                        alert.dismiss();
                    } catch (JSONException e) {
                        alert.dismiss();
                        new SweetAlertDialog(MainMenu_Activity.this, SweetAlertDialog.ERROR_TYPE)
                                .setTitleText("ERROR")
                                .setContentText(e.getMessage())
                                .show();
                    }
                }
            }.execute();
        } catch (JSONException e) {
            alert.dismiss();
            new SweetAlertDialog(MainMenu_Activity.this, SweetAlertDialog.ERROR_TYPE)
                    .setTitleText("ERROR")
                    .setContentText(e.getMessage())
                    .show();
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The range check keeps fromId to key codes between P1 and P4. Only P1 acts here: it exits
        // like the close button, and P2 to P4 fall through to the default handling.
        if(keyCode >= KeyMapping.P1.getId() && keyCode <= KeyMapping.P4.getId()) {
            switch(KeyMapping.fromId(keyCode)) {
                case P1:
                    finishAffinity();
                    System.exit(0);
                    break;
            }
        }

        // Reached for every key except P1, since System.exit does not return.
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // Back ends the whole process, the same as the close button, instead of returning to an
        // earlier screen.
        finishAffinity();
        System.exit(0);
    }
}
