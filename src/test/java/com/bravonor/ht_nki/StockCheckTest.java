/*
 * Robolectric tests of the stock check screen, reached through the stock menu. A part is either
 * picked from the search dialog or scanned, and an optional tire week can be added. The tests
 * check the listed rows, the formatted total and the tire week shown against the stock rows held
 * by the test's api. Each test starts from openFromStockMenu, which returns the screen only after
 * its first empty query has been answered and dismissed.
 */
package com.bravonor.ht_nki;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bravonor.ht_nki.lib.KeyMapping;
import com.bravonor.ht_nki.lib.Settings;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/** Stock check: a part (picked or scanned) and an optional tire week list the stock and its total. */
public class StockCheckTest extends ScreenTestBase {

    /** Opens the screen from the stock menu; with no part yet, its first query finds nothing. */
    private static StockCheck_Activity openFromStockMenu() {
        // Emptying the saved item list lets the wait below tell when the screen has stored its
        // items again; a list left over from an earlier test would satisfy that wait at once.
        Settings.setStock_check_item(new ArrayList<>());
        StockMenu_Activity menu = open(StockMenu_Activity.class);
        menu.findViewById(R.id.btn_stock_check).performClick();
        StockCheck_Activity screen = next(menu, StockCheck_Activity.class);
        // The screen queries as soon as it opens, with no part chosen, so this not-found alert has
        // to be confirmed before a test can use the screen.
        waitForAlert("Stock data not found!!");
        pressAlertButton(SweetAlertDialog.BUTTON_CONFIRM);
        waitFor(() -> !Settings.getStock_check_item().isEmpty());
        return screen;
    }

    private static RecyclerView rows(StockCheck_Activity screen) {
        return screen.findViewById(R.id.view_data_stock_check);
    }

    /** Location, lot and qty of a row, as shown. */
    private static String shown(StockCheck_Activity screen, int position) {
        View row = row(rows(screen), position);
        return text(row, R.id.txt_location) + " " + text(row, R.id.txt_lotno) + " " + text(row, R.id.txt_qty);
    }

    @Test
    public void pickedOrScannedPartListsItsStockAndTotal() {
        StockCheck_Activity screen = openFromStockMenu();
        screen.findViewById(R.id.txt_part_no).performClick();
        // getLatestDialog returns the last dialog shown, which here is the part picker opened by
        // tapping the part field.
        Dialog picker = ShadowDialog.getLatestDialog();
        ListView parts = picker.findViewById(R.id.list_view);
        ((EditText) picker.findViewById(R.id.edit_text)).setText("PCR-18");
        // Typing filters the picker's list, and the wait holds until only one part matches, so
        // item 0 is that part.
        waitFor(() -> parts.getAdapter().getCount() == 1);
        parts.performItemClick(null, 0, 0);
        assertEquals("PCR-1856515-A", text(screen, R.id.txt_part_no));
        assertFalse(picker.isShowing());

        ((EditText) screen.findViewById(R.id.edt_tire_week)).setText("2317");
        // OK pressed again before the first answer: each answer lists the rows once.
        screen.findViewById(R.id.btn_ok).performClick();
        screen.findViewById(R.id.btn_ok).performClick();
        waitFor(() -> rowCount(rows(screen)) == 1);
        // settle lets any later reply arrive, so the next assertion would catch rows listed twice
        // by the two OK presses.
        settle();
        assertEquals(1, rowCount(rows(screen)));
        assertEquals("R-A02 L2317A 4", shown(screen, 0));
        // The total uses the same pattern as the expectation below, so a quantity of 4 is shown as
        // "04.00".
        assertEquals("04.00", text(screen, R.id.txt_total));

        screen.findViewById(R.id.btn_clear).performClick();
        assertEquals("", text(screen, R.id.txt_part_no));
        assertEquals("", text(screen, R.id.edt_tire_week));
        assertEquals(0, rowCount(rows(screen)));

        // A scan queries at once, for every tire week; the week shown is the last row's.
        List<JSONObject> stock = api.select("stock", row -> row.optString("item_id").equals("TBR-1122522-C"));
        // The expected total is summed from the api's own stock rows for the part, so the test
        // follows whatever rows the data holds; rows of 4 and 6 would give 10, shown as "10.00".
        double total = 0;
        for (JSONObject row : stock) {
            total += Double.parseDouble(row.optString("qty"));
        }
        scan(screen, "TBR-1122522-C");
        waitFor(() -> rowCount(rows(screen)) == stock.size());
        assertEquals("TBR-1122522-C", text(screen, R.id.txt_part_no));
        // "#,#00.00" groups thousands and pads to at least two integer digits and two decimals:
        // 1234.5 gives "1,234.50" and 4 gives "04.00".
        assertEquals(new DecimalFormat("#,#00.00").format(total), text(screen, R.id.txt_total));
        assertEquals(stock.get(stock.size() - 1).optString("tire_week"), text(screen, R.id.edt_tire_week));

        // An unreachable server says so, and the last answer's rows and total do not stay.
        api.stop();
        screen.findViewById(R.id.btn_ok).performClick();
        waitForAlert("ERROR");
        assertEquals(0, rowCount(rows(screen)));
        assertEquals("00.00", text(screen, R.id.txt_total));

        pressKey(screen, KeyMapping.P1);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void noPartWarnsAndNoStockOrAnInvalidCodeListsNothing() {
        StockCheck_Activity screen = openFromStockMenu();
        // With no part, OK sends no query and warns at once, which is why alertShows is used here
        // without waiting.
        screen.findViewById(R.id.btn_ok).performClick();
        assertTrue(alertShows("Please Complete The Information"));
        pressAlertButton(SweetAlertDialog.BUTTON_CONFIRM);

        // The same part code with ",2420" appended is refused, while the bare code is accepted
        // further down, so the suffix alone makes the code invalid.
        scan(screen, "PCR-2055516-B,2420");
        waitForAlert("Invalid QR code!");
        assertEquals("", text(screen, R.id.txt_part_no));
        pressAlertButton(SweetAlertDialog.BUTTON_CONFIRM);

        ((EditText) screen.findViewById(R.id.edt_tire_week)).setText("0101");
        scan(screen, "PCR-2055516-B");
        waitForAlert("Stock data not found!!");
        // After a not-found answer the list is empty and the total reads "00.00", which is the
        // zero case of the total's format.
        assertEquals(0, rowCount(rows(screen)));
        assertEquals("00.00", text(screen, R.id.txt_total));
    }
}
