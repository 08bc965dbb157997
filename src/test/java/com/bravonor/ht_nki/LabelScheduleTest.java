/*
 * Opens the stocktaking label schedule from the main menu and checks which orders it lists as the
 * part, supplier, status and date filters change. orders reduces the list to its order numbers for
 * comparison, pick drives the searchable list dialogs, and most filters take effect after a pull
 * on the swipe container.
 */
package com.bravonor.ht_nki;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.bravonor.ht_nki.lib.Settings;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;

/** Stocktaking label: the department's label schedule by date, supplier, part and status. */
public class LabelScheduleTest extends ScreenTestBase {

    /** Opens the screen as the app does: the main menu loads the masters, then the stock menu. */
    private static LabelSchedule_Activity openFromMainMenu() {
        // All four masters are emptied so the wait below proves this main menu reloaded them,
        // keyed on entries the tests use later.
        Settings.setMap_supplier(new LinkedHashMap<>());
        Settings.setList_supplier(new ArrayList<>());
        Settings.setSub_item(new ArrayList<>());
        Settings.setMap_packing(new LinkedHashMap<>());
        MainMenu_Activity main = open(MainMenu_Activity.class);
        waitFor(() -> Settings.getMap_supplier().containsKey("S0002") && Settings.getSub_item().contains("1856515")
                && !Settings.getMap_packing().isEmpty());
        main.findViewById(R.id.btn_stock_management).performClick();
        StockMenu_Activity menu = next(main, StockMenu_Activity.class);
        menu.findViewById(R.id.btn_stocktaking).performClick();
        return next(menu, LabelSchedule_Activity.class);
    }

    /** The order numbers listed. */
    private static String orders(LabelSchedule_Activity screen) {
        RecyclerView list = screen.findViewById(R.id.view_schedule);
        StringBuilder orders = new StringBuilder();
        for (int i = 0; i < rowCount(list); i++) {
            // Each row reads "order / date"; only the part before " / " is kept, joined by single
            // spaces.
            orders.append(orders.length() == 0 ? "" : " ").append(text(row(list, i), R.id.txt_order_no).split(" / ")[0]);
        }
        return orders.toString();
    }

    /** Picks an entry of a searchable list, narrowed by what is typed. */
    private static void pick(View field, String typed) {
        field.performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ListView list = picker.findViewById(R.id.list_view);
        ((EditText) picker.findViewById(R.id.edit_text)).setText(typed);
        // Typing narrows the list asynchronously, so the pick waits for exactly one match and then
        // clicks position 0.
        waitFor(() -> list.getAdapter().getCount() == 1);
        list.performItemClick(null, 0, 0);
    }

    @Test
    public void todaysScheduleOfTheDepartmentByPartAndScannedSupplier() {
        LabelSchedule_Activity screen = openFromMainMenu();
        waitFor(() -> orders(screen).equals("PO-3001 PO-3002 PO-3003"));
        View first = row(screen.findViewById(R.id.view_schedule), 0);
        // PO-3001 is dated three days before today and shows 0 of 12 PCS done.
        assertEquals("PO-3001 / " + LocalDate.now().minusDays(3), text(first, R.id.txt_order_no));
        assertEquals("S0001 Siam Rubber Co.", text(first, R.id.txt_supplier));
        assertEquals("Qty/Box : 4.00", text(first, R.id.txt_qty_per_box));
        assertEquals("0/12 PCS", text(first, R.id.txt_qty));

        // The part filter narrows the shown list at once, with no wait; "All" brings all three
        // orders back.
        pick(screen.findViewById(R.id.txt_part_no), "2055");
        assertEquals("PO-3002", orders(screen));
        pick(screen.findViewById(R.id.txt_part_no), "All");
        waitFor(() -> orders(screen).equals("PO-3001 PO-3002 PO-3003"));

        // A scanned supplier code fills the field at once and the list narrows to PO-3002 after a
        // pull; S0009 is refused as invalid.
        scan(screen, "S0002");
        assertEquals("S0002", text(screen, R.id.txt_supplier));
        pull(screen.findViewById(R.id.swipeContainer));
        waitFor(() -> orders(screen).equals("PO-3002"));
        scan(screen, "S0009");
        waitForAlert("Invalid QR code!");
    }

    @Test
    public void pickedSupplierStatusAndDatesFilterAndAWrongRangeWarns() {
        LabelSchedule_Activity screen = openFromMainMenu();
        waitFor(() -> orders(screen).equals("PO-3001 PO-3002 PO-3003"));
        pick(screen.findViewById(R.id.txt_supplier), "S0001");
        ((Spinner) screen.findViewById(R.id.spinner_status)).setSelection(1);
        pull(screen.findViewById(R.id.swipeContainer));
        waitFor(() -> orders(screen).equals("PO-3001"));

        // Extending the end date to two days ahead adds PO-3004.
        pickDate(screen.findViewById(R.id.edt_date_to), LocalDate.now().plusDays(2));
        pull(screen.findViewById(R.id.swipeContainer));
        waitFor(() -> orders(screen).equals("PO-3001 PO-3004"));

        // A start date three days ahead falls after the two-day end, so the reload is refused and
        // the list is kept.
        pickDate(screen.findViewById(R.id.edt_date_from), LocalDate.now().plusDays(3));
        pull(screen.findViewById(R.id.swipeContainer));
        waitForAlert("Selected incorrect date");
        assertEquals("PO-3001 PO-3004", orders(screen));

        // With start and end both three days ahead the range is valid but empty: a toast and no
        // rows.
        pickDate(screen.findViewById(R.id.edt_date_to), LocalDate.now().plusDays(3));
        pull(screen.findViewById(R.id.swipeContainer));
        waitFor(() -> "Not found schedule".equals(latestToast()));
        assertEquals("", orders(screen));
    }
}
