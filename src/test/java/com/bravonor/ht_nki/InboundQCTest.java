/*
 * Drives the inbound QC list and detail screens from the main menu, checking the list's rows,
 * filters, taps and scans, and the detail's quantity popup, confirm, clear and reload. Each test
 * starts with qcList and afterwards reads inbound_schedule rows with line to see what the screens
 * sent. Ticket T-1001 spans inbound_schedule ids 1001 and 1002, with 4 and 8 planned for 12 in
 * all.
 */
package com.bravonor.ht_nki;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bravonor.ht_nki.lib.KeyMapping;
import com.bravonor.ht_nki.lib.Settings;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.time.LocalDate;
import java.util.LinkedHashMap;

/** Inbound QC: the QC schedule list and the QC detail, from the inbound menu. */
public class InboundQCTest extends ScreenTestBase {

    /** Main menu (which loads the locations) → Inbound → QC. */
    private static InboundQCSchedule_Activity qcList() {
        // Emptied first so the size check below passes only once this menu's own load has filled
        // four locations, not a map left by an earlier test.
        Settings.setMap_location(new LinkedHashMap<>());
        MainMenu_Activity main = open(MainMenu_Activity.class);
        waitFor(() -> Settings.getMap_location().size() == 4);
        main.findViewById(R.id.btn_inbound).performClick();
        InboundMenu_Activity menu = next(main, InboundMenu_Activity.class);
        menu.findViewById(R.id.btn_inbound_qc).performClick();
        return next(menu, InboundQCSchedule_Activity.class);
    }

    /** A scan on the list: waits for its lookup, which decides. */
    private static void scanAndWait(InboundQCSchedule_Activity list, String code, String status) {
        scan(list, code);
        // Waiting for the lookup's status ties the following assertions to the reply for this
        // code.
        waitFor(() -> list.pub_status.equals(status));
    }

    private JSONObject line(String id) {
        // get(0) assumes the id exists; an unknown id throws IndexOutOfBoundsException.
        return api.select("inbound_schedule", row -> row.optString("id").equals(id)).get(0);
    }

    @Test
    public void qcListShowsTodaysTicketsFiltersByDateAndStatusAndOpensTheDetail() {
        InboundQCSchedule_Activity list = qcList();
        RecyclerView view = list.findViewById(R.id.view_schedule_Inbound_qc);
        View first = row(view, 5, 0);
        assertEquals("T-1001", text(first, R.id.txt_ticket_no));
        // Quantities read actual/plan: T-1001 has 0 of 12 done, the second row 6 of 10.
        assertEquals("0/12 PCS", text(first, R.id.txt_qty));
        assertEquals("6/10 PCS", text(row(view, 5, 1), R.id.txt_qty));

        // Moving the start date three days back and toggling the filter checkbox reloads the list,
        // and T-1006 then shows as the third row.
        pickDate(list.findViewById(R.id.edt_date_from), LocalDate.now().minusDays(3));
        list.findViewById(R.id.checkbox_inbound_qc).performClick();
        assertEquals("T-1006", text(row(view, 3, 2), R.id.txt_ticket_no));
        // Unticked and ticked again before the first answer is handled: the latest load's rows.
        leaveReplyWaiting(() -> list.findViewById(R.id.checkbox_inbound_qc).performClick());
        list.findViewById(R.id.checkbox_inbound_qc).performClick();

        // A tap opens the detail with state "click"; a scan below uses state "scan" and also
        // finishes the list.
        row(view, 3, 0).performClick();
        Intent click = nextIntent(list, InboundQCScheduleDetail_Activity.class);
        assertEquals("T-1001", click.getStringExtra("ticket_no"));
        assertEquals("click", click.getStringExtra("state"));

        scanAndWait(list, "T-1002", "WORKING QC");
        Intent scanned = nextIntent(list, InboundQCScheduleDetail_Activity.class);
        assertEquals("T-1002", scanned.getStringExtra("ticket_no"));
        assertEquals("scan", scanned.getStringExtra("state"));
        assertTrue(list.isFinishing());
    }

    @Test
    public void qcListRefusesInvalidCodesCompletedTicketsBadRowsAndAReversedDateRange() throws Exception {
        InboundQCSchedule_Activity list = qcList();
        RecyclerView view = list.findViewById(R.id.view_schedule_Inbound_qc);
        // A code containing a comma raises an alert; idling the main looper 500 ms then shows no
        // detail was started and the list is still open.
        scan(list, "T-1001,1");
        waitForAlert("Invalid QR code!");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertNull(shadowOf(list).getNextStartedActivity());
        assertFalse(list.isFinishing());

        // The third row is already complete, so a tap only toasts; scanning T-1003 likewise
        // resolves to COMPLETED QC and opens nothing.
        row(view, 5, 2).performClick();
        assertEquals("Status complete! ", latestToast());
        scanAndWait(list, "T-1003", "COMPLETED QC");
        assertNull(shadowOf(list).getNextStartedActivity());
        assertFalse(list.isFinishing());

        // Nulling one row's action_act_qty in the API data makes the next reload report no data.
        line("1003").put("action_act_qty", JSONObject.NULL);
        list.findViewById(R.id.checkbox_inbound_qc).performClick();
        waitForAlert("Data not found.");

        // An end date of yesterday falls before the start date, so the reload is refused with a
        // date alert.
        pickDate(list.findViewById(R.id.edt_date_to), LocalDate.now().minusDays(1));
        list.findViewById(R.id.checkbox_inbound_qc).performClick();
        waitForAlert("Selected incorrect date");

        // An open ticket after the completed one opens, also when its answer takes over 500 ms.
        scan(list, "T-1002");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        waitFor(list::isFinishing);
        assertEquals("T-1002", nextIntent(list, InboundQCScheduleDetail_Activity.class).getStringExtra("ticket_no"));
    }

    @Test
    public void qcDetailConfirmsAWholeTicketAfterAReload() throws Exception {
        InboundQCSchedule_Activity list = qcList();
        row(list.findViewById(R.id.view_schedule_Inbound_qc), 5, 0).performClick();
        ActivityController<InboundQCScheduleDetail_Activity> screen = nextController(list, InboundQCScheduleDetail_Activity.class);
        InboundQCScheduleDetail_Activity detail = screen.get();
        RecyclerView lines = detail.findViewById(R.id.view_data_inboundQC_detail);
        // Waits for T-1001's two lines, then keeps their adapter so the reload can be recognised.
        waitFor(() -> rowCount(lines) == 2);
        RecyclerView.Adapter<?> before = lines.getAdapter();
        // Stopping and restarting the activity makes it load again; a new adapter instance shows
        // the reload ran.
        screen.pause().stop().restart().resume();
        waitFor(() -> lines.getAdapter() != before);
        assertEquals("Actual / Plan :\n0 / 12 ", text(detail, R.id.txt_actual_plan));
        // After the reload the figures are unchanged: 0 of 12 done, with 8 planned on the second
        // line.
        assertEquals("8 PCS", text(row(lines, 2, 1), R.id.txt_qty));

        detail.findViewById(R.id.btn_confirm).performClick();
        waitForAlert("Operation complete!");
        pressAlertButton(SweetAlertDialog.BUTTON_CONFIRM);
        // Confirming the full 4 + 8 = 12 marks id 1001 COMPLETED QC and stores 8 as id 1002's
        // actual quantity.
        assertEquals("CONFIRMED", text(detail, R.id.txt_part_name));
        assertEquals("COMPLETED QC", line("1001").getString("status"));
        assertEquals("8", line("1002").getString("action_act_qty"));

        // Clear empties the lines; P1 then closes the screen.
        detail.findViewById(R.id.btn_clear).performClick();
        assertEquals(0, lines.getAdapter().getItemCount());
        pressKey(detail, KeyMapping.P1);
        assertTrue(detail.isFinishing());
    }

    @Test
    public void qcDetailRefusesTooHighAQuantityAndReportsNothingStored() throws Exception {
        InboundQCSchedule_Activity list = qcList();
        row(list.findViewById(R.id.view_schedule_Inbound_qc), 5, 0).performClick();
        InboundQCScheduleDetail_Activity detail = next(list, InboundQCScheduleDetail_Activity.class);
        RecyclerView lines = detail.findViewById(R.id.view_data_inboundQC_detail);
        EditText qty = detail.findViewById(R.id.txt_qty);
        View popup = detail.findViewById(R.id.popupLayout4);

        row(lines, 2, 0).performClick();
        // The popup shows the first line's limit of 4, so 5 is refused and the line keeps 4 PCS.
        assertEquals("/4", text(popup, R.id.txt_qty_total));
        qty.setText("5");
        detail.findViewById(R.id.btn_ok).performClick();
        waitForAlert("The specified quantity is too high.");
        pressAlertButton(SweetAlertDialog.BUTTON_CONFIRM);
        assertEquals("4 PCS", text(row(lines, 2, 0), R.id.txt_qty));

        row(lines, 2, 0).performClick();
        // P1 closes the popup with no change; Enter in the quantity field then accepts the value
        // the way OK does.
        pressKey(detail, KeyMapping.P1);
        assertEquals(View.GONE, popup.getVisibility());
        row(lines, 2, 0).performClick();
        qty.setText("3");
        qty.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertEquals("3 PCS", text(row(lines, 2, 0), R.id.txt_qty));
        detail.findViewById(R.id.btn_confirm).performClick();
        waitForAlert("Operation complete!");
        pressAlertButton(SweetAlertDialog.BUTTON_CONFIRM);
        // A partial confirm of 3 marks the header Working, stores 3 for id 1001 and leaves id 1002
        // at WORKING QC.
        assertEquals("Working", text(detail, R.id.txt_part_name));
        assertEquals("3", line("1001").getString("action_act_qty"));
        assertEquals("WORKING QC", line("1002").getString("status"));

        // With the lines cleared, confirm has nothing to send and alerts.
        detail.findViewById(R.id.btn_clear).performClick();
        detail.findViewById(R.id.btn_confirm).performClick();
        waitForAlert("Insufficient information");
    }

    @Test
    public void qcDetailClearsAfterALoadThatFailed() {
        InboundQCSchedule_Activity list = qcList();
        row(list.findViewById(R.id.view_schedule_Inbound_qc), 5, 0).performClick();
        Intent click = nextIntent(list, InboundQCScheduleDetail_Activity.class);
        // Stopping the API before opening the detail makes its load fail with an error alert;
        // clear must still empty the ticket field.
        api.stop();
        InboundQCScheduleDetail_Activity detail = open(InboundQCScheduleDetail_Activity.class, click);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog
                && latestAlert().getAlertType() == SweetAlertDialog.ERROR_TYPE);
        detail.findViewById(R.id.btn_clear).performClick();
        assertEquals("", text(detail, R.id.txt_ticket_no));
    }
}
