/*
 * Tests the loading list and the loading detail, both opened from the outbound menu, reusing the
 * helpers of OutboundPickingTest. The list shows each order's summed actual over plan with its
 * unit. Tapping a complete order only toasts, while tapping any other order starts the detail with
 * an "order_no" extra. The detail adds scanned tire barcodes to its lines, the first scan moves
 * the order's status to LOADING, and confirm moves it to LOADING COMPLETED and writes
 * outbound_loads rows. Tests edit WebApi rows through api.select before opening a screen, or
 * before the reload that is meant to read them.
 */
package com.bravonor.ht_nki;

import static com.bravonor.ht_nki.OutboundPickingTest.confirmAndReturnToList;
import static com.bravonor.ht_nki.OutboundPickingTest.detailRow;
import static com.bravonor.ht_nki.OutboundPickingTest.listed;
import static com.bravonor.ht_nki.OutboundPickingTest.openDetail;
import static com.bravonor.ht_nki.OutboundPickingTest.openFromMenu;
import static com.bravonor.ht_nki.OutboundPickingTest.scanFor;
import static com.bravonor.ht_nki.OutboundPickingTest.tapListRow;
import static com.bravonor.ht_nki.OutboundPickingTest.widenToThreeDaysAgoAndPull;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.bravonor.ht_nki.lib.KeyMapping;

import org.json.JSONObject;
import org.junit.Test;

import java.util.List;

/** Outbound loading: the loading list by order and the loading detail, from the outbound menu. */
public class OutboundLoadingTest extends ScreenTestBase {

    /**
     * Waits for exactly three rows, so that later taps and scans find the rows they look for.
     */
    private static OutboundLoading_Activity openList() {
        OutboundLoading_Activity list = openFromMenu(R.id.btn_outbound_loading, OutboundLoading_Activity.class);
        listed(list, 3);
        return list;
    }

    private static OutboundLoadingDetail_Activity openO2003() {
        OutboundLoading_Activity list = openList();
        tapListRow(list, "O-2003");
        return openDetail(list, OutboundLoadingDetail_Activity.class);
    }

    /**
     * Reads the status from the first outbound_schedule row whose order_no matches.
     */
    private String status(String orderNo) throws Exception {
        return api.select("outbound_schedule", line -> line.optString("order_no").equals(orderNo)).get(0).getString("status");
    }

    @Test
    public void listShowsPickedOrdersWithTheirSummedActualAndUnitAndOpensOne() throws Exception {
        // O-2005's unit is changed before the list loads; "1 / 1 SET" below shows that the list
        // takes its unit from the schedule row.
        api.select("outbound_schedule", line -> line.optString("order_no").equals("O-2005")).get(0).put("unit_qty", "SET");
        OutboundLoading_Activity list = openFromMenu(R.id.btn_outbound_loading, OutboundLoading_Activity.class);
        assertEquals(List.of("O-2003 0 / 3 PCS", "O-2004 2 / 4 PCS", "O-2005 1 / 1 SET"), listed(list, 3));

        // O-2005 is already at 1 / 1, so tapping it only toasts and starts nothing.
        tapListRow(list, "O-2005");
        assertEquals("Status complete! ", latestToast());
        assertNull(shadowOf(list).getNextStartedActivity());
        tapListRow(list, "O-2004");
        assertEquals("O-2004", nextIntent(list, OutboundLoadingDetail_Activity.class).getStringExtra("order_no"));

        // A "from" date three days back brings in O-2006 as a fourth row.
        widenToThreeDaysAgoAndPull(list);
        assertEquals("O-2006 0 / 1 PCS", listed(list, 4).get(3));
        // Checking the box hides the complete O-2005 and leaves three rows.
        list.findViewById(R.id.checkbox_cheese).performClick();
        assertEquals(List.of("O-2003 0 / 3 PCS", "O-2004 2 / 4 PCS", "O-2006 0 / 1 PCS"), listed(list, 3));
        // A null qty on O-2004 makes the reload caused by the next click fail, and the screen
        // reports that as "Can't connect server.".
        api.select("outbound_schedule", line -> line.optString("order_no").equals("O-2004")).get(0).put("qty", JSONObject.NULL);
        list.findViewById(R.id.checkbox_cheese).performClick();
        waitForAlert("Can't connect server.");

        // Scanning an order number on the list opens its detail and finishes the list.
        scan(list, "O-2003");
        Intent opened = nextIntent(list, OutboundLoadingDetail_Activity.class);
        assertEquals("O-2003", opened.getStringExtra("order_no"));
        assertTrue(list.isFinishing());
    }

    @Test
    public void scannedTiresFillTheLinesAndConfirmSavesTheLoad() throws Exception {
        OutboundLoadingDetail_Activity detail = openO2003();
        assertEquals("O-2003", text(detail, R.id.txt_document_no));
        assertEquals("0/3", text(detail, R.id.txt_total));
        // After one of the two PCR tires, the total is 1/3 and the line shows 1/2 NG; the order is
        // already LOADING before confirm.
        scanFor(detail, "BC-2001", "1/3");
        assertEquals("PCR-1856515-A 1/2 PCS NG", detailRow(detail, 0));
        assertEquals("LOADING", status("O-2003"));
        scanFor(detail, "BC-2002", "2/3");
        assertEquals("PCR-1856515-A 2/2 PCS OK", detailRow(detail, 0));
        scanFor(detail, "BC-2003", "3/3");
        assertEquals("TBR-1122522-C 1/1 PCS OK", detailRow(detail, 1));

        OutboundLoading_Activity list = confirmAndReturnToList(detail, OutboundLoading_Activity.class);
        assertEquals("LOADING COMPLETED", status("O-2003"));
        // After confirm, outbound_loads holds two rows and the list shows O-2003 at 3 / 3.
        assertEquals(2, api.table("outbound_loads").size());
        assertEquals("O-2003 3 / 3 PCS", listed(list, 3).get(0));
        tapListRow(list, "O-2003");
        assertEquals("Status complete! ", latestToast());
    }

    @Test
    public void repeatedAndForeignTiresAreRefusedAndAShortLoadIsNotSaved() throws Exception {
        // With stock_qty 9 on BC-2002, scanning it later adds 9 to the earlier 1, so the total
        // reads 10/3.
        api.select("tire_labels", label -> label.optString("bc_tire").equals("BC-2002")).get(0).put("stock_qty", "9");
        OutboundLoadingDetail_Activity detail = openO2003();
        scanFor(detail, "BC-2001", "1/3");
        // A tire already scanned and a tire from another order are both refused, and the total
        // stays 1/3.
        scan(detail, "BC-2001");
        waitForAlert("The BC Tire is duplicate.");
        scan(detail, "BC-2006");
        waitForAlert("The BC Tire numbers are\ndifferent.");
        assertEquals("1/3", text(detail, R.id.txt_total));

        // A short load is refused: no outbound_loads row is written and the status stays LOADING.
        detail.findViewById(R.id.btn_confirm).performClick();
        waitForAlert("Insufficient information.");
        // Runs the looper for a while so that any request the confirm sent has answered before the
        // tables are read.
        settle();
        assertEquals(0, api.table("outbound_loads").size());
        assertEquals("LOADING", status("O-2003"));
        // Going over plan is accepted, while a foreign tire is still refused.
        scanFor(detail, "BC-2002", "10/3");
        scan(detail, "BC-2006");
        waitForAlert("The BC Tire numbers are\ndifferent.");

        pressKey(detail, KeyMapping.P1);
        assertTrue(detail.isFinishing());
    }

    @Test
    public void aScannedCompletedOrderCannotBeSavedTwice() {
        OutboundLoading_Activity list = openList();
        // O-2005 is complete, yet scanning it opens the detail, unlike a tap; the confirm is then
        // refused as a duplicate.
        scan(list, "O-2005");
        OutboundLoadingDetail_Activity detail = openDetail(list, OutboundLoadingDetail_Activity.class);
        assertEquals("1/1", text(detail, R.id.txt_total));
        waitFor(() -> detailRow(detail, 0).equals("PCR-1856515-A 1/1 PCS OK"));
        detail.findViewById(R.id.btn_confirm).performClick();
        waitForAlert("Can't insert data.\nDuplicate data loading please check.");
    }

    @Test
    public void anOrderScannedAfterClearIsTheOneLoadedAndSaved() throws Exception {
        OutboundLoadingDetail_Activity detail = openO2003();
        // Clear resets the document to "-" and the total to "0/0".
        detail.findViewById(R.id.btn_clear).performClick();
        assertEquals("-", text(detail, R.id.txt_document_no));
        assertEquals("0/0", text(detail, R.id.txt_total));
        // O-2004 already has two of its four tires loaded, so the total starts at "2/4".
        scan(detail, "O-2004");
        waitFor(() -> text(detail, R.id.txt_total).equals("2/4"));
        // Lets the second request made for the scanned order answer before tires are scanned.
        settle();
        scanFor(detail, "BC-2006", "3/4");
        scanFor(detail, "BC-2007", "4/4");
        confirmAndReturnToList(detail, OutboundLoading_Activity.class);
        // Only the scanned order is saved, and O-2003 keeps its status PICKING COMPLETED.
        assertEquals("LOADING COMPLETED", status("O-2004"));
        assertEquals("PICKING COMPLETED", status("O-2003"));
    }
}
