/*
 * All state is static, so it lasts as long as the process and every screen shares it. init copies
 * the two stored preferences into memory. save writes them, with trailing slashes stripped from
 * the address, and then runs init again. The master-data getters return the live list or map, and
 * the setters replace the whole reference, so a change made through either is seen by every later
 * reader.
 */
package com.bravonor.ht_nki.lib;

import android.content.Context;
import android.content.SharedPreferences;

import com.bravonor.ht_nki.ListData.Factory_list;
import com.bravonor.ht_nki.ListData.ItemMaster_list;
import com.bravonor.ht_nki.ListData.Location_list;
import com.bravonor.ht_nki.ListData.PackingStandard_list;
import com.bravonor.ht_nki.ListData.Supplier_list;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's shared state: the device settings saved by Setting_Activity (web API address, device
 * number), the logged-in user and the master data the main menu loads. Lists and maps start empty.
 */
public class Settings {

    private static final String PREFERENCES = "settings";
    private static final String KEY_WEB_API = "web_api";
    private static final String KEY_DEVICE_NO = "device_no";

    /**
     * Final and filled only by init; here it only ever holds "web_api", read before init it
     * returns null.
     */
    private static final Map<String, String> mgmtList = new HashMap<>();
    private static String deviceNo = "";
    /**
     * Null until setLoginUser is called, so code that can run before login must handle null.
     */
    private static User loginUser;
    private static String actionType = "";

    /**
     * LinkedHashMap keeps the order in which entries were put; a setter can replace it with any
     * Map, which may not keep that order.
     */
    private static Map<String, Location_list> map_location = new LinkedHashMap<>();
    private static List<String> list_location = new ArrayList<>();
    private static Map<String, ItemMaster_list> map_items = new LinkedHashMap<>();
    private static List<String> list_item = new ArrayList<>();
    private static List<String> sub_item = new ArrayList<>();
    private static Map<String, Supplier_list> map_supplier = new LinkedHashMap<>();
    private static List<String> list_supplier = new ArrayList<>();
    private static Map<String, PackingStandard_list> map_packing = new LinkedHashMap<>();
    private static Map<String, Factory_list> map_factory = new LinkedHashMap<>();
    private static List<String> list_factory = new ArrayList<>();
    private static List<String> stock_check_item = new ArrayList<>();

    /** Loads the saved device settings; "web_api" is the API's base address, without a trailing slash. */
    public static void init(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        // Defaults to an empty string when nothing was saved, so a fresh install has no address
        // until settings mode is used.
        mgmtList.put(KEY_WEB_API, preferences.getString(KEY_WEB_API, ""));
        deviceNo = preferences.getString(KEY_DEVICE_NO, "");
    }

    /** Saves the device settings and uses them from now on. */
    public static void save(Context context, String webApi, String deviceNo) {
        // replaceAll("/+$", "") removes every trailing slash, e.g. "x//" becomes "x". apply
        // updates the in-memory preferences at once and writes to disk later, so the init that
        // follows already reads the new values.
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit()
                .putString(KEY_WEB_API, webApi.replaceAll("/+$", ""))
                .putString(KEY_DEVICE_NO, deviceNo)
                .apply();
        // Reloads so mgmtList and deviceNo match what was just saved.
        init(context);
    }

    public static Map<String, String> getMgmtList() {
        // Returns the live map; a caller's put changes the shared settings for everyone.
        return mgmtList;
    }

    public static String getDeviceNo() {
        return deviceNo;
    }

    public static User getLoginUser() {
        return loginUser;
    }

    public static void setLoginUser(User loginUser) {
        Settings.loginUser = loginUser;
    }

    public static void setActionType(String actionType) {
        Settings.actionType = actionType;
    }

    public static Map<String, Location_list> getMap_location() {
        return map_location;
    }

    /**
     * Replaces the reference; anyone still holding the old map keeps seeing the old data.
     */
    public static void setMap_location(Map<String, Location_list> map_location) {
        Settings.map_location = map_location;
    }

    public static List<String> getList_location() {
        return list_location;
    }

    public static void setList_location(List<String> list_location) {
        Settings.list_location = list_location;
    }

    public static void setMap_items(Map<String, ItemMaster_list> map_items) {
        Settings.map_items = map_items;
    }

    public static void setList_item(List<String> list_item) {
        Settings.list_item = list_item;
    }

    public static List<String> getSub_item() {
        return sub_item;
    }

    public static void setSub_item(List<String> sub_item) {
        Settings.sub_item = sub_item;
    }

    public static Map<String, Supplier_list> getMap_supplier() {
        return map_supplier;
    }

    public static void setMap_supplier(Map<String, Supplier_list> map_supplier) {
        Settings.map_supplier = map_supplier;
    }

    public static List<String> getList_supplier() {
        return list_supplier;
    }

    public static void setList_supplier(List<String> list_supplier) {
        Settings.list_supplier = list_supplier;
    }

    public static Map<String, PackingStandard_list> getMap_packing() {
        return map_packing;
    }

    public static void setMap_packing(Map<String, PackingStandard_list> map_packing) {
        Settings.map_packing = map_packing;
    }

    public static void setMap_factory(Map<String, Factory_list> map_factory) {
        Settings.map_factory = map_factory;
    }

    public static void setList_factory(List<String> list_factory) {
        Settings.list_factory = list_factory;
    }

    public static List<String> getStock_check_item() {
        // Returns the live list, so additions by one screen are visible to all others.
        return stock_check_item;
    }

    public static void setStock_check_item(List<String> stock_check_item) {
        Settings.stock_check_item = stock_check_item;
    }
}
