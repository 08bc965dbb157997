/*
 * Tests the picking list by DO and the picking detail, and provides the package-level helpers that
 * OutboundLoadingTest reuses for its own screens. Both list screens keep their rows in
 * view_schedule_outbound_picking, and both detail screens keep theirs in rv_stock_fifo, with a
 * txt_total reading "actual/plan". Helpers read only what is shown, and each one waits for an
 * exact text or count, so an unexpected value ends in a timeout rather than a wrong read. A detail
 * screen sends two requests on start, and openDetail runs the looper long enough for both to
 * answer before any scan. Tests check what the screens change by reading WebApi tables through
 * api.select and api.table.
 */
package com.bravonor.ht_nki;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bravonor.ht_nki.lib.KeyMapping;
import com.bravonor.ht_nki.lib.Scanner;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

/** Outbound picking: the picking list by DO and the picking detail, from the outbound menu. */
public class OutboundPickingTest extends ScreenTestBase {

    /**
     * Opens a fresh outbound menu, presses the button and builds the screen it started through
     * next().
     */
    static <T extends Activity> T openFromMenu(int button, Class<T> screen) {
        OutbountMenu_Activity menu = open(OutbountMenu_Activity.class);
        menu.findViewById(button).performClick();
        return next(menu, screen);
    }

    /** A list screen's rows as shown: document and "actual / plan unit". */
    static List<String> listed(Activity list, int count) {
        // Waits for exactly `count` rows, so a list that grows past `count` times out rather than
        // being read early.
        RecyclerView rows = list.findViewById(R.id.view_schedule_outbound_picking);
        waitFor(() -> rowCount(rows) == count);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            // row() lays the list out on every call, so the view holder for each position exists
            // before it is read.
            shown.add(text(row(rows, i), R.id.txt_value_order_no) + " " + text(row(rows, i), R.id.txt_value_actual_plan));
        }
        return shown;
    }

    static void tapListRow(Activity list, String document) {
        RecyclerView rows = list.findViewById(R.id.view_schedule_outbound_picking);
        // Taps the first row whose document text matches exactly, and fails with an AssertionError
        // if none does.
        for (int i = 0; i < rowCount(rows); i++) {
            if (text(row(rows, i), R.id.txt_value_order_no).equals(document)) {
                row(rows, i).performClick();
                return;
            }
        }
        throw new AssertionError("no row " + document);
    }

    /** A detail screen's row as shown: part, "actual/plan unit" and status. */
    static String detailRow(Activity detail, int position) {
        View row = row(detail.findViewById(R.id.rv_stock_fifo), position);
        return text(row, R.id.txt_value_parts_no) + " " + text(row, R.id.txt_value_actual_plan) + " " + text(row, R.id.txt_value_status);
    }

    /** Opens a detail screen the list started, and lets both of its start requests answer. */
    static <T extends Activity> T openDetail(Activity list, Class<T> screen) {
        T detail = next(list, screen);
        // Rows appearing shows that the lines' reply has been handled; settle then runs the looper
        // long enough for the other reply before the caller scans.
        waitFor(() -> rowCount(detail.findViewById(R.id.rv_stock_fifo)) > 0);
        settle();
        return detail;
    }

    static void scanFor(Activity detail, String code, String total) {
        // Waiting for an exact total also checks that the scan was accepted and added the expected
        // amount.
        scan((Scanner) detail, code);
        waitFor(() -> text(detail, R.id.txt_total).equals(total));
    }

    /** Picks a "from" date three days back in the date picker, then pulls the list down. */
    static void widenToThreeDaysAgoAndPull(Activity list) {
        // LocalDate.toString gives ISO yyyy-MM-dd, which the assertion expects the field to show.
        LocalDate from = LocalDate.now().minusDays(3);
        pickDate(list.findViewById(R.id.edt_date_from), from);
        assertEquals(from.toString(), text(list, R.id.edt_date_from));
        pull(list.findViewById(R.id.swipeContainer2));
    }

    /** Confirms a complete detail and returns the list it goes back to. */
    static <T extends Activity> T confirmAndReturnToList(Activity detail, Class<T> list) {
        // After the success alert, idleFor moves the looper clock a second forward, running
        // anything posted with that much delay, and only then is the detail checked to be
        // finishing.
        detail.findViewById(R.id.btn_confirm).performClick();
        waitForAlert("Operation completed!");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(detail.isFinishing());
        return next(detail, list);
    }

    /** The stand-in's status of a DO's lines. */
    String status(String doNo) throws Exception {
        // Reads the status from the first outbound_schedule row whose do_no matches.
        return api.select("outbound_schedule", line -> line.optString("do_no").equals(doNo)).get(0).getString("status");
    }

    private OutboundPickingDetail_Activity openDo2001() {
        OutboundPicking_Activity list = openFromMenu(R.id.btn_outbound_picking, OutboundPicking_Activity.class);
        // Today's list holds five DOs; DO-2001 has two lines, a PCR line of 4 and another of 2.
        listed(list, 5);
        tapListRow(list, "DO-2001");
        return openDetail(list, OutboundPickingDetail_Activity.class);
    }

    @Test
    public void listShowsTodaysDosWithTheirSummedActualAndUnitAndOpensOne() throws Exception {
        // DO-2002's unit is changed before loading, so "0 / 1 SET" shows that the list reads the
        // unit from the schedule.
        api.select("outbound_schedule", line -> line.optString("do_no").equals("DO-2002")).get(0).put("unit_qty", "SET");
        OutboundPicking_Activity list = openFromMenu(R.id.btn_outbound_picking, OutboundPicking_Activity.class);
        // DO-2001's "0 / 6" is the sum of its lines' plans: 4 + 2 = 6.
        assertEquals(List.of("DO-2001 0 / 6 PCS", "DO-2002 0 / 1 SET", "DO-2003 3 / 3 PCS", "DO-2004 4 / 4 PCS",
                "DO-2005 1 / 1 PCS"), listed(list, 5));

        // DO-2003 is at 3 / 3, so tapping it only toasts.
        tapListRow(list, "DO-2003");
        assertEquals("Status complete! ", latestToast());
        assertNull(shadowOf(list).getNextStartedActivity());
        tapListRow(list, "DO-2001");
        Intent opened = nextIntent(list, OutboundPickingDetail_Activity.class);
        assertEquals("DO-2001", opened.getStringExtra("do_no"));

        // A "from" date three days back adds DO-2006 as the sixth row.
        widenToThreeDaysAgoAndPull(list);
        assertEquals("DO-2006 1 / 1 PCS", listed(list, 6).get(5));
        // Checking the box keeps only the DOs that are not full, DO-2001 and DO-2002.
        list.findViewById(R.id.checkbox_cheese).performClick();
        assertEquals(List.of("DO-2001 0 / 6 PCS", "DO-2002 0 / 1 SET"), listed(list, 2));

        // A null qty on DO-2002 makes the reload caused by unchecking fail with "Can't connect
        // server.".
        api.select("outbound_schedule", line -> line.optString("do_no").equals("DO-2002")).get(0).put("qty", JSONObject.NULL);
        list.findViewById(R.id.checkbox_cheese).performClick();
        waitForAlert("Can't connect server.");
    }

    @Test
    public void scannedTicketsFillTheLinesAndConfirmSavesThePick() throws Exception {
        OutboundPickingDetail_Activity detail = openDo2001();
        assertEquals("DO-2001", text(detail, R.id.txt_document_no));
        assertEquals("User : Somchai", text(detail, R.id.txt_user));
        assertEquals("0/6", text(detail, R.id.txt_total));
        // One ticket carries the whole quantity of its line: T-2001 adds 4 (0 → 4/6) and T-2002
        // adds 2 (4 → 6/6).
        scanFor(detail, "T-2001", "4/6");
        assertEquals("PCR-1856515-A 4/4 PCS OK", detailRow(detail, 0));
        scanFor(detail, "T-2002", "6/6");
        assertEquals("PCR-2055516-B 2/2 PCS OK", detailRow(detail, 1));

        OutboundPicking_Activity list = confirmAndReturnToList(detail, OutboundPicking_Activity.class);
        assertEquals("PICKING COMPLETED", status("DO-2001"));
        // Confirm writes one outbound_picks row for each of the DO's two lines.
        assertEquals(2, api.select("outbound_picks", pick -> pick.optString("do_no").equals("DO-2001")).size());
        assertEquals("DO-2001 6 / 6 PCS", listed(list, 5).get(0));
        tapListRow(list, "DO-2001");
        assertEquals("Status complete! ", latestToast());
    }

    @Test
    public void otherPartIsRefusedAndOtherTireWeekNeedsALeaderOnce() {
        OutboundPickingDetail_Activity detail = openDo2001();
        // T-2003 holds another part, so it is refused outright.
        scan(detail, "T-2003");
        waitForAlert("The part numbers are different.");

        // T-0002 has the right part but another tire week; after the alert is confirmed,
        // popupLayout5 asks for a scan.
        scan(detail, "T-0002");
        waitForAlert("Tire Week is different.");
        pressAlertButton(SweetAlertDialog.BUTTON_CONFIRM);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.popupLayout5).getVisibility());
        // U002 is refused with a toast, while L001 is accepted, which reloads the lines and hides
        // the popup.
        scan(detail, "U002");
        waitFor(() -> "Not found user".equals(latestToast()));
        RecyclerView rows = detail.findViewById(R.id.rv_stock_fifo);
        RecyclerView.Adapter<?> before = rows.getAdapter();
        scan(detail, "L001");
        // A new adapter is the only visible sign that the lines were loaded again.
        waitFor(() -> rows.getAdapter() != before);
        assertEquals(View.GONE, detail.findViewById(R.id.popupLayout5).getVisibility());
        // The acceptance adds nothing, since the total is still 0/6.
        assertEquals("0/6", text(detail, R.id.txt_total));
        scanFor(detail, "T-2001", "4/6");
        scanFor(detail, "T-2002", "6/6");

        pressKey(detail, KeyMapping.P1);
        assertTrue(detail.isFinishing());
    }

    @Test
    public void aManualQuantitySplitsTheTicket() throws Exception {
        OutboundPickingDetail_Activity detail = openDo2001();
        // T-0003 holds 8 against the second line's plan of 2, so the total becomes 8/6 and the
        // line shows 8/2 NG.
        scanFor(detail, "T-0003", "8/6");
        assertEquals("PCR-2055516-B 8/2 PCS NG", detailRow(detail, 1));
        View popup = detail.findViewById(R.id.popupLayout4);
        EditText qty = detail.findViewById(R.id.txt_real_qty);
        RecyclerView rows = detail.findViewById(R.id.rv_stock_fifo);

        // Tapping a line opens the quantity popup with that line's plan ("/2"), and P1 then closes
        // only the popup, not the screen.
        row(rows, 1).performClick();
        assertEquals(View.VISIBLE, popup.getVisibility());
        assertEquals("/2", text(detail, R.id.txt_qty_total));
        pressKey(detail, KeyMapping.P1);
        assertEquals(View.GONE, popup.getVisibility());
        assertFalse(detail.isFinishing());

        row(rows, 1).performClick();
        // 3 is above the plan of 2 and is refused.
        qty.setText("3");
        detail.findViewById(R.id.btn_ok).performClick();
        waitForAlert("The specified quantity is too high.");
        row(rows, 1).performClick();
        // 2 is accepted: T-0003 keeps 8 − 2 = 6 in stock and a new ticket, T-2006, takes the 2
        // with the same item, tire week and location.
        qty.setText("2");
        detail.findViewById(R.id.btn_ok).performClick();
        waitForAlert("Print the label from PC.");
        assertEquals("PCR-2055516-B 2/2 PCS OK", detailRow(detail, 1));
        assertEquals("6", api.select("stock", t -> t.optString("ticket_no").equals("T-0003")).get(0).getString("qty"));
        JSONObject split = api.select("stock", t -> t.optString("ticket_no").equals("T-2006")).get(0);
        assertEquals("PCR-2055516-B 2420 R-A02 2", split.getString("item_id") + " " + split.getString("tire_week") + " "
                + split.getString("location_id") + " " + split.getString("qty"));
    }

    @Test
    public void aShortPickGoesToThePinchList() throws Exception {
        OutboundPickingDetail_Activity detail = openDo2001();
        // Confirming with only 4 of 6 warns first; confirming that alert writes the unfilled line
        // to pinch_list with plan 2.0 and actual 0.0.
        scanFor(detail, "T-2001", "4/6");
        detail.findViewById(R.id.btn_confirm).performClick();
        waitForAlert("Quantity is insufficient.");
        pressAlertButton(SweetAlertDialog.BUTTON_CONFIRM);
        waitForAlert("Added it to pinch list");
        assertEquals(1, api.table("pinch_list").size());
        JSONObject shortLine = api.table("pinch_list").get(0);
        assertEquals("DO-2001 PCR-2055516-B 2.0 0.0", shortLine.getString("do_no") + " " + shortLine.getString("parts_no")
                + " " + shortLine.getString("plan_qty") + " " + shortLine.getString("act_qty"));
        // The short pick leaves DO-2001 at IMPORTED, and the detail stays open.
        assertEquals("IMPORTED", status("DO-2001"));
        assertFalse(detail.isFinishing());
    }

    @Test
    public void aScannedCompletedDoCannotBeSavedTwice() {
        OutboundPicking_Activity list = openFromMenu(R.id.btn_outbound_picking, OutboundPicking_Activity.class);
        listed(list, 5);
        // Scanning a complete DO on the list finishes the list and opens the detail already at
        // 3/3; the confirm is refused as a duplicate.
        scan(list, "DO-2003");
        assertTrue(list.isFinishing());
        OutboundPickingDetail_Activity detail = openDetail(list, OutboundPickingDetail_Activity.class);
        assertEquals("3/3", text(detail, R.id.txt_total));
        detail.findViewById(R.id.btn_confirm).performClick();
        waitForAlert("Can't insert data.\nDuplicate data picking please check.");
    }

    @Test
    public void aDoScannedAfterClearIsTheOneScannedAndSaved() throws Exception {
        OutboundPickingDetail_Activity detail = openDo2001();
        // After clear, the scanned DO-2002 replaces DO-2001, and T-2003, which DO-2001 refused,
        // fills DO-2002's single line.
        detail.findViewById(R.id.btn_clear).performClick();
        assertEquals("-", text(detail, R.id.txt_document_no));
        assertEquals("0/0", text(detail, R.id.txt_total));
        scan(detail, "DO-2002");
        waitFor(() -> text(detail, R.id.txt_total).equals("0/1"));
        settle();
        scanFor(detail, "T-2003", "1/1");
        confirmAndReturnToList(detail, OutboundPicking_Activity.class);
        assertEquals("PICKING COMPLETED", status("DO-2002"));
        // Only the scanned DO is saved, and DO-2001 stays IMPORTED.
        assertEquals("IMPORTED", status("DO-2001"));
    }

    @Test
    public void linesAreNotDoubledWhenTheScreenStartsAgain() {
        OutboundPicking_Activity list = openFromMenu(R.id.btn_outbound_picking, OutboundPicking_Activity.class);
        listed(list, 5);
        tapListRow(list, "DO-2001");
        // Keeps the controller so the test can drive the detail through its life cycle.
        ActivityController<OutboundPickingDetail_Activity> screen = nextController(list, OutboundPickingDetail_Activity.class);
        OutboundPickingDetail_Activity detail = screen.get();
        RecyclerView rows = detail.findViewById(R.id.rv_stock_fifo);
        waitFor(() -> rowCount(rows) == 2);
        settle();
        scanFor(detail, "T-2001", "4/6");
        RecyclerView.Adapter<?> before = rows.getAdapter();

        // Sends the screen through stop and back to resume; the lines reload as a new adapter, yet
        // stay two rows with the scanned 4/6 kept.
        screen.pause().stop().restart().resume();
        waitFor(() -> rows.getAdapter() != before);
        settle();
        assertEquals(2, rowCount(rows));
        assertEquals("4/6", text(detail, R.id.txt_total));
        waitFor(() -> detailRow(detail, 0).equals("PCR-1856515-A 4/4 PCS OK"));
    }
}
