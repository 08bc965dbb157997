/*
 * Robolectric tests of the tire transfer screen, reached through the stock menu. The first scan
 * fills the ticket, and each later scan of a tire label adds a row. Tapping a row opens a popup
 * for the counted quantity, which is checked against the label's stock and marks the row OK or NG.
 * Saving writes every row under the ticket, and the tests read the result back from the api's
 * tire_transfers and tire_labels tables.
 */
package com.bravonor.ht_nki;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bravonor.ht_nki.lib.KeyMapping;

import org.json.JSONObject;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** Tire transfer: a ticket, its tire labels and their counted quantities, saved together. */
public class TireTransferTest extends ScreenTestBase {

    private static TireTransfer_Activity openFromStockMenu() {
        StockMenu_Activity menu = open(StockMenu_Activity.class);
        menu.findViewById(R.id.btn_tire_transfer).performClick();
        return next(menu, TireTransfer_Activity.class);
    }

    private static RecyclerView rows(TireTransfer_Activity screen) {
        return screen.findViewById(R.id.view_data);
    }

    /**
     * The wait is on the row count because a row appears only after the label's lookup answers;
     * rowsAfter is the count expected after this scan, for example 3 for the third distinct label.
     */
    private static void scanLabel(TireTransfer_Activity screen, String code, int rowsAfter) {
        scan(screen, code);
        waitFor(() -> rowCount(rows(screen)) == rowsAfter);
    }

    /** Bar code, quantity and status of a row, as shown. */
    private static String shown(TireTransfer_Activity screen, int position) {
        View row = row(rows(screen), position);
        return text(row, R.id.txt_bc_tire) + " " + text(row, R.id.txt_qty) + " " + text(row, R.id.txt_status);
    }

    /** Taps a row and enters a quantity in its popup; returns the stock the popup showed. */
    private static String enterQty(TireTransfer_Activity screen, int position, String qty, boolean byEnterKey) {
        row(rows(screen), position).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.popupLayout4).getVisibility());
        EditText edit = screen.findViewById(R.id.txt_real_qty);
        edit.setText(qty);
        // Both the Enter key on the field and the OK button submit the count, and the tests use
        // each, so both paths stay covered.
        if (byEnterKey) {
            edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        } else {
            screen.findViewById(R.id.btn_ok).performClick();
        }
        // The popup's stock text stays readable after it closes and shows "/" followed by the
        // label's stock, for example "/10" for BC-3002.
        return text(screen, R.id.txt_qty_total);
    }

    /** What the stand-in recorded: ticket, label, qty, status and user of each transfer. */
    private List<String> transfers() throws Exception {
        List<String> saved = new ArrayList<>();
        // Each saved row is flattened into one string, so a whole save is compared with a single
        // List.of in the order the rows were saved.
        for (JSONObject row : api.table("tire_transfers")) {
            saved.add(row.getString("ticket_no") + " " + row.getString("bc_tire") + " " + row.getString("qty") + " "
                    + row.getString("status") + " " + row.getString("userid"));
        }
        return saved;
    }

    private String labelStock(String barcode) {
        // get(0) requires the barcode to be in tire_labels; an unknown barcode throws
        // IndexOutOfBoundsException.
        return api.select("tire_labels", row -> row.optString("bc_tire").equals(barcode)).get(0).optString("stock_qty");
    }

    @Test
    public void countedLabelsAreSavedToTheTicketWithTheirQuantityAndStatus() throws Exception {
        TireTransfer_Activity screen = openFromStockMenu();
        scan(screen, "T-3002");
        assertEquals("T-3002", text(screen, R.id.txt_ticket_no));
        scanLabel(screen, "BC-3001", 1);
        scanLabel(screen, "BC-3002", 2);
        scanLabel(screen, "BC-3003", 3);
        // Before counting, the qty column shows the label's stock text as delivered ("10", "6.00")
        // with status STOCK; after counting, BC-3003 shows "6".
        assertEquals("BC-3002 10 STOCK", shown(screen, 1));
        assertEquals("BC-3003 6.00 STOCK", shown(screen, 2));

        // A count equal to the stock marks the row OK (4 of 4); at the next step, 7 of 10 marks it
        // NG.
        assertEquals("/4", enterQty(screen, 0, "4", false));
        assertEquals("/10", enterQty(screen, 1, "7", true));
        // A count entered again is held against the label's stock, not against the last count.
        assertEquals("/10", enterQty(screen, 1, "7", false));
        assertEquals("/6", enterQty(screen, 2, "6", false));
        assertEquals(View.GONE, screen.findViewById(R.id.popupLayout4).getVisibility());
        assertEquals("BC-3001 4 OK", shown(screen, 0));
        assertEquals("BC-3002 7 NG", shown(screen, 1));
        assertEquals("BC-3003 6 OK", shown(screen, 2));

        pressKey(screen, KeyMapping.P4);
        waitForAlert("Insert tire transfer completed!!");
        // Rows marked NG are saved with qty 0 even though 7 was counted, and every row carries the
        // ticket and the user U001.
        assertEquals(List.of("T-3002 BC-3001 4 OK U001", "T-3002 BC-3002 0 NG U001", "T-3002 BC-3003 6 OK U001"),
                transfers());
        // Labels saved as OK drop to stock 0, while BC-3002, saved as NG, keeps its 10.
        assertEquals("0", labelStock("BC-3001"));
        assertEquals("10", labelStock("BC-3002"));
        assertEquals("0", labelStock("BC-3003"));
        // After a successful save, both the ticket and the list are emptied for the next transfer.
        assertEquals("", text(screen, R.id.txt_ticket_no));
        assertEquals(0, rowCount(rows(screen)));
    }

    @Test
    public void aLabelScannedAgainIsKeptOrDeletedAndTheOthersKeepTheirCount() throws Exception {
        TireTransfer_Activity screen = openFromStockMenu();
        scan(screen, "T-3001");
        scanLabel(screen, "BC-3001", 1);
        scanLabel(screen, "BC-3002", 2);
        enterQty(screen, 1, "3", false);
        // An unknown label adds no row; settle lets its reply arrive before the count is checked
        // to stay at 2.
        scan(screen, "BC-9999");
        settle();
        assertEquals(2, rowCount(rows(screen)));

        // Scanning a listed label again asks what to do with it: confirm keeps the row and cancel
        // deletes it. The other row moves up to position 0 and keeps its count of 3, marked NG.
        scan(screen, "BC-3001");
        waitForAlert("This Label has been scanned.");
        pressAlertButton(SweetAlertDialog.BUTTON_CONFIRM);
        assertEquals(2, rowCount(rows(screen)));
        scan(screen, "BC-3001");
        waitForAlert("This Label has been scanned.");
        pressAlertButton(SweetAlertDialog.BUTTON_CANCEL);
        assertEquals(1, rowCount(rows(screen)));
        assertEquals("BC-3002 3 NG", shown(screen, 0));

        // The confirm button saves just as the key press does, and only the remaining row is
        // written, with qty 0 because it is NG.
        screen.findViewById(R.id.btn_confirm).performClick();
        waitForAlert("Insert tire transfer completed!!");
        assertEquals(List.of("T-3001 BC-3002 0 NG U001"), transfers());
    }

    @Test
    public void aQuantityOverTheStockIsRefused() throws Exception {
        TireTransfer_Activity screen = openFromStockMenu();
        scan(screen, "T-3002");
        scanLabel(screen, "BC-3001", 1);
        enterQty(screen, 0, "5", false);
        waitForAlert("The specified quantity is too high.");
        // A count of 5 against a stock of 4 is refused, so the row keeps its stock and its STOCK
        // status.
        assertEquals("BC-3001 4 STOCK", shown(screen, 0));

        // While the popup is open, the first press of this key only hides the popup; the screen
        // finishes only on the second press.
        row(rows(screen), 0).performClick();
        pressKey(screen, KeyMapping.P1);
        assertEquals(View.GONE, screen.findViewById(R.id.popupLayout4).getVisibility());
        assertFalse(screen.isFinishing());
        pressKey(screen, KeyMapping.P1);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void clearAndP3EmptyTheScreenAndTheNextScanIsATicket() {
        TireTransfer_Activity screen = openFromStockMenu();
        scan(screen, "T-3001");
        scanLabel(screen, "BC-3001", 1);
        pressKey(screen, KeyMapping.P3);
        assertEquals(0, rowCount(rows(screen)));
        // Once the list has been emptied, the next scan is taken as a ticket rather than a label,
        // so T-3002 lands in the ticket field.
        scan(screen, "T-3002");
        assertEquals("T-3002", text(screen, R.id.txt_ticket_no));
        scanLabel(screen, "BC-3002", 1);
        screen.findViewById(R.id.btn_clear).performClick();
        assertEquals(0, rowCount(rows(screen)));
        assertEquals("", text(screen, R.id.txt_ticket_no));
        // With no ticket and no rows after clearing, the confirm button is disabled.
        assertFalse(screen.findViewById(R.id.btn_confirm).isEnabled());
    }
}
