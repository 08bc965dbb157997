/*
 * Exercises the inbound rack list and detail and the stock menu's change-location screen, each
 * reached through fromMenu after the main menu has loaded four locations. Most detail tests use
 * T-1003, which is QC-complete with 6 PCS unracked and sits in inbound_schedule as id 1004.
 * Results are read back from inbound_schedule with line and from stock with stockOf. The helpers
 * wrap the quantity popup and location scans so that each step waits for the screen's state before
 * the next acts.
 */
package com.bravonor.ht_nki;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;

import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bravonor.ht_nki.lib.KeyMapping;
import com.bravonor.ht_nki.lib.Settings;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.util.LinkedHashMap;
import java.util.List;

/** Inbound rack from the inbound menu, and change location from the stock menu. */
public class InboundRackTest extends ScreenTestBase {

    /** Main menu (which loads the locations) → the given menu button → the given screen button. */
    private static <T extends Activity> T fromMenu(int menuButton, Class<? extends Activity> menu, int button, Class<T> screen) {
        // Cleared so the wait below sees this main menu's own load of four locations.
        Settings.setMap_location(new LinkedHashMap<>());
        MainMenu_Activity main = open(MainMenu_Activity.class);
        waitFor(() -> Settings.getMap_location().size() == 4);
        main.findViewById(menuButton).performClick();
        Activity submenu = next(main, menu);
        submenu.findViewById(button).performClick();
        return next(submenu, screen);
    }

    private static InboundRackSchedule_Activity rackList() {
        return fromMenu(R.id.btn_inbound, InboundMenu_Activity.class, R.id.btn_inbound_rack, InboundRackSchedule_Activity.class);
    }

    /** Rack list → the row of T-1003 (QC completed, not racked) → its rack detail, loaded. */
    private static ActivityController<InboundRackScheduleDetail_Activity> rackDetailScreenOfT1003() {
        InboundRackSchedule_Activity list = rackList();
        // T-1003 is the first row; the wait on its "6  PCS" total, with two spaces as the screen
        // formats it, shows that the detail's load has landed.
        row(list.findViewById(R.id.view_schedule_Inbound_rack), 3, 0).performClick();
        ActivityController<InboundRackScheduleDetail_Activity> screen = nextController(list, InboundRackScheduleDetail_Activity.class);
        waitFor(() -> text(screen.get(), R.id.txt_qrt_total).equals("6  PCS"));
        return screen;
    }

    private static InboundRackScheduleDetail_Activity rackDetailOfT1003() {
        return rackDetailScreenOfT1003().get();
    }

    /** Taps the total, types a quantity and presses OK in the popup. */
    private static void enterQuantity(Activity detail, String qty) {
        // Tapping the total opens the quantity popup; OK then applies the typed value or raises an
        // alert.
        detail.findViewById(R.id.txt_qrt_total).performClick();
        ((EditText) detail.findViewById(R.id.txt_qty)).setText(qty);
        detail.findViewById(R.id.btn_ok).performClick();
    }

    /** Taps the total and returns the limit the quantity popup shows, then closes the popup. */
    private static String quantityLimit(Activity detail) {
        detail.findViewById(R.id.txt_qrt_total).performClick();
        String limit = text(detail, R.id.txt_qty_total);
        detail.findViewById(R.id.btn_cancel).performClick();
        return limit;
    }

    /** Scans a rack location and waits until the spinner has it selected and stored. */
    private static void scanLocation(InboundRackScheduleDetail_Activity detail, String location) {
        scan(detail, location);
        waitForLocation(detail, location);
    }

    private static void waitForLocation(InboundRackScheduleDetail_Activity detail, String location) {
        Spinner spinner = detail.findViewById(R.id.spinner1);
        // Waits until the spinner selection and the stored "location" preference both equal the
        // code, then settles, so a confirm right after sees a finished selection.
        waitFor(() -> location.equals(spinner.getSelectedItem())
                && location.equals(detail.getSharedPreferences("location", 0).getString("location", "")));
        settle();
    }

    private JSONObject line(String id) {
        // get(0) assumes the id is present.
        return api.select("inbound_schedule", row -> row.optString("id").equals(id)).get(0);
    }

    private List<JSONObject> stockOf(String ticket) {
        // Stock rows are matched by ticket number, so an empty list means the ticket has no stock
        // yet.
        return api.select("stock", row -> row.optString("ticket_no").equals(ticket));
    }

    @Test
    public void rackListShowsTicketsPastQcOpensTheDetailAndReportsBadRows() throws Exception {
        InboundRackSchedule_Activity list = rackList();
        RecyclerView view = list.findViewById(R.id.view_schedule_Inbound_rack);
        // Rows read actual/plan: T-1003 has 0 of 6 done, the next ticket 5 of 12, and T-1005 is
        // third.
        assertEquals("0/6 PCS", text(row(view, 3, 0), R.id.txt_qty));
        assertEquals("5/12 PCS", text(row(view, 3, 1), R.id.txt_qty));
        assertEquals("T-1005", text(row(view, 3, 2), R.id.txt_ticket_no));
        // One toggle leaves two rows; the toggle whose reply is held back and a third toggle end
        // in that same state, so the two-row list must win and T-1004 is its second row.
        list.findViewById(R.id.checkbox_rack_inbound).performClick();
        row(view, 2, 0);
        // Unticked and ticked again before the first answer is handled: the latest load's rows.
        leaveReplyWaiting(() -> list.findViewById(R.id.checkbox_rack_inbound).performClick());
        list.findViewById(R.id.checkbox_rack_inbound).performClick();
        row(view, 2, 1).performClick();
        Intent click = nextIntent(list, InboundRackScheduleDetail_Activity.class);
        assertEquals("T-1004", click.getStringExtra("ticket_no"));
        assertEquals("click", click.getStringExtra("state"));

        // Scanning T-1004 opens its detail; a code with a comma alerts and starts nothing.
        scan(list, "T-1004");
        assertEquals("T-1004", nextIntent(list, InboundRackScheduleDetail_Activity.class).getStringExtra("ticket_no"));
        scan(list, "T-1004,1");
        waitForAlert("Invalid QR code!");
        assertNull(shadowOf(list).getNextStartedActivity());

        // A null qty on id 1005 makes the reload fail with ERROR-01.
        line("1005").put("qty", JSONObject.NULL);
        list.findViewById(R.id.checkbox_rack_inbound).performClick();
        waitForAlert("ERROR-01");
    }

    @Test
    public void rackDetailRacksPartOfATicketAtTheScannedLocation() throws Exception {
        InboundRackScheduleDetail_Activity detail = rackDetailOfT1003();
        // Four entries, matching the four locations the main menu loaded.
        assertEquals(4, ((Spinner) detail.findViewById(R.id.spinner1)).getCount());
        scanLocation(detail, "R-A02");
        // Racking 4 of 6 leaves the ticket partly racked: id 1004 becomes WORKING RACK with 4
        // stored, and one stock row of 4 appears at R-A02.
        enterQuantity(detail, "4");
        assertEquals("4 PCS", text(detail, R.id.txt_qrt_total));

        detail.findViewById(R.id.btn_confirm).performClick();
        waitForAlert("Operation complete!");
        assertEquals("WORKING RACK", line("1004").getString("status"));
        assertEquals("4", line("1004").getString("action_act_qty"));
        List<JSONObject> stock = stockOf("T-1003");
        assertEquals(1, stock.size());
        assertEquals("R-A02", stock.get(0).getString("location_id"));
        assertEquals("4", stock.get(0).getString("qty"));
        // After confirm the screen resets its ticket field to "-".
        assertEquals("-", text(detail, R.id.txt_ticket_no));

        pressKey(detail, KeyMapping.P1);
        assertTrue(detail.isFinishing());
    }

    @Test
    public void aReloadedRackDetailKeepsItsTotalAndRacksAtAPickedLocation() throws Exception {
        ActivityController<InboundRackScheduleDetail_Activity> screen = rackDetailScreenOfT1003();
        InboundRackScheduleDetail_Activity detail = screen.get();
        Spinner spinner = detail.findViewById(R.id.spinner1);
        SpinnerAdapter before = spinner.getAdapter();
        // Stopping and restarting reloads the detail; a new spinner adapter marks the reload, and
        // the total and the popup limit must still be 6.
        screen.pause().stop().restart().resume();
        waitFor(() -> spinner.getAdapter() != before);
        settle();
        assertEquals("6  PCS", text(detail, R.id.txt_qrt_total));
        assertEquals("/6", quantityLimit(detail));

        // Index 2 of the spinner is R-A02; picking it instead of scanning must store the location
        // the same way.
        spinner.setSelection(2);
        waitForLocation(detail, "R-A02");
        // Confirming all 6 completes the rack: id 1004 turns COMPLETED RACK and one stock row of 6
        // sits at R-A02.
        detail.findViewById(R.id.btn_confirm).performClick();
        waitForAlert("Operation complete!");
        assertEquals("COMPLETED RACK", line("1004").getString("status"));
        List<JSONObject> stock = stockOf("T-1003");
        assertEquals("R-A02 6", stock.get(0).getString("location_id") + " " + stock.get(0).getString("qty"));
    }

    @Test
    public void rackDetailRefusesNoLocationTooHighAQuantityAndAnUnknownCode() throws Exception {
        InboundRackScheduleDetail_Activity detail = rackDetailOfT1003();
        // No location is chosen yet, so confirm is refused.
        detail.findViewById(R.id.btn_confirm).performClick();
        waitForAlert("Insufficient information");
        pressAlertButton(SweetAlertDialog.BUTTON_CONFIRM);

        // 7 exceeds the 6 unracked, so the total stays at 6.
        enterQuantity(detail, "7");
        waitForAlert("The specified quantity is too high.");
        pressAlertButton(SweetAlertDialog.BUTTON_CONFIRM);
        assertEquals("6  PCS", text(detail, R.id.txt_qrt_total));

        // An unknown code selects no location, so confirm is still refused.
        scan(detail, "X-999");
        settle();
        detail.findViewById(R.id.btn_confirm).performClick();
        waitForAlert("Insufficient information");
        pressAlertButton(SweetAlertDialog.BUTTON_CONFIRM);
        // Refused on the screen, so nothing was sent and the ticket stays.
        assertEquals("T-1003", text(detail, R.id.txt_ticket_no));
        assertEquals("COMPLETED QC", line("1004").getString("status"));
        assertTrue(stockOf("T-1003").isEmpty());
    }

    @Test
    public void changeLocationMovesRackedTicketsEachWithItsOwnQuantity() throws Exception {
        ChangeLocation_Activity screen = fromMenu(R.id.btn_stock_management, StockMenu_Activity.class,
                R.id.btn_change_location, ChangeLocation_Activity.class);
        // The screen's own first request, for no ticket, answers before the operator scans.
        waitFor(() -> ((Spinner) screen.findViewById(R.id.spinner1)).getCount() == 4);
        settle();
        scan(screen, "T-1005");
        // T-1005 belongs to id 1006 and holds 4 PCS; both the ticket and its total must arrive
        // before a location is scanned.
        waitFor(() -> text(screen, R.id.txt_ticket_no).equals("T-1005") && text(screen, R.id.txt_qrt_total).equals("4  PCS"));
        settle();
        scanLocation(screen, "R-A02");
        screen.findViewById(R.id.btn_confirm).performClick();
        waitForAlert("Operation complete!");

        // Moving keeps the quantity: T-1005's single stock row is now 4 at R-A02, and id 1006
        // stays COMPLETED RACK.
        List<JSONObject> stock = stockOf("T-1005");
        assertEquals(1, stock.size());
        assertEquals("R-A02", stock.get(0).getString("location_id"));
        assertEquals("4", stock.get(0).getString("qty"));
        assertEquals("COMPLETED RACK", line("1006").getString("status"));
        pressAlertButton(SweetAlertDialog.BUTTON_CONFIRM);

        scan(screen, "T-1003");
        waitFor(() -> text(screen, R.id.txt_ticket_no).equals("T-1003") && text(screen, R.id.txt_qrt_total).equals("6  PCS"));
        settle();
        // The second ticket's limit is its own 6, not the 4 left from T-1005.
        assertEquals("/6", quantityLimit(screen));
        scanLocation(screen, "R-A01");
        screen.findViewById(R.id.btn_confirm).performClick();
        waitForAlert("Operation complete!");
        stock = stockOf("T-1003");
        // T-1003's full 6 end up at R-A01.
        assertEquals("R-A01 6", stock.get(0).getString("location_id") + " " + stock.get(0).getString("qty"));
    }
}
