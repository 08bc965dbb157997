package com.bravonor.ht_nki;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bravonor.ht_nki.lib.Settings;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/** Job 16, stocktaking label: the department's label schedule by date, supplier, part and status. */
public class LabelScheduleTest extends ScreenTestBase {

    /** Opens the screen as the app does: the main menu loads the masters, then the stock menu. */
    private static LabelSchedule_Activity openFromMainMenu() {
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

    private static List<View> rows(LabelSchedule_Activity screen) {
        RecyclerView list = screen.findViewById(R.id.view_schedule);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
            rows.add(list.findViewHolderForAdapterPosition(i).itemView);
        }
        return rows;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The order numbers listed. */
    private static String orders(LabelSchedule_Activity screen) {
        StringBuilder orders = new StringBuilder();
        for (View row : rows(screen)) {
            orders.append(orders.length() == 0 ? "" : " ").append(text(row, R.id.txt_order_no).split(" / ")[0]);
        }
        return orders.toString();
    }

    /** Pulls the list down, as the operator refreshes it; it reloads two seconds later. */
    private static void pull(LabelSchedule_Activity screen) {
        ViewGroup swipe = screen.findViewById(R.id.swipeContainer);
        long down = SystemClock.uptimeMillis();
        swipe.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 50; y <= 1000; y += 50) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(down, down + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        swipe.dispatchTouchEvent(MotionEvent.obtain(down, down + 1000, MotionEvent.ACTION_UP, 100, 1000, 0));
        assertTrue(((SwipeRefreshLayout) swipe).isRefreshing());
        // Robolectric runs the spinner's animation but never tells its view that it ended, which
        // is what calls the screen's refresh listener on a device.
        try {
            Method animationEnd = View.class.getDeclaredMethod("onAnimationEnd");
            animationEnd.setAccessible(true);
            for (int i = 0; i < swipe.getChildCount(); i++) {
                if (!(swipe.getChildAt(i) instanceof RecyclerView)) {
                    animationEnd.invoke(swipe.getChildAt(i));
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
    }

    /** Picks an entry of a searchable list, narrowed by what is typed. */
    private static void pick(View field, String typed) {
        field.performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ListView list = picker.findViewById(R.id.list_view);
        ((EditText) picker.findViewById(R.id.edit_text)).setText(typed);
        waitFor(() -> list.getAdapter().getCount() == 1);
        list.performItemClick(null, 0, 0);
    }

    private static void pickDate(View field, LocalDate date) {
        field.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void todaysScheduleOfTheDepartmentByPartAndScannedSupplier() {
        LabelSchedule_Activity screen = openFromMainMenu();
        waitFor(() -> orders(screen).equals("PO-3001 PO-3002 PO-3003"));
        View first = rows(screen).get(0);
        assertEquals("PO-3001 / " + LocalDate.now().minusDays(3), text(first, R.id.txt_order_no));
        assertEquals("S0001 Siam Rubber Co.", text(first, R.id.txt_supplier));
        assertEquals("Qty/Box : 4.00", text(first, R.id.txt_qty_per_box));
        assertEquals("0/12 PCS", text(first, R.id.txt_qty));

        pick(screen.findViewById(R.id.txt_part_no), "2055");
        assertEquals("PO-3002", orders(screen));
        pick(screen.findViewById(R.id.txt_part_no), "All");
        waitFor(() -> orders(screen).equals("PO-3001 PO-3002 PO-3003"));

        scan(screen, "S0002");
        assertEquals("S0002", ((TextView) screen.findViewById(R.id.txt_supplier)).getText().toString());
        pull(screen);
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
        pull(screen);
        waitFor(() -> orders(screen).equals("PO-3001"));

        pickDate(screen.findViewById(R.id.edt_date_to), LocalDate.now().plusDays(2));
        pull(screen);
        waitFor(() -> orders(screen).equals("PO-3001 PO-3004"));

        pickDate(screen.findViewById(R.id.edt_date_from), LocalDate.now().plusDays(3));
        pull(screen);
        waitForAlert("Selected incorrect date");
        assertEquals("PO-3001 PO-3004", orders(screen));

        pickDate(screen.findViewById(R.id.edt_date_to), LocalDate.now().plusDays(3));
        pull(screen);
        waitFor(() -> "Not found schedule".equals(latestToast()));
        assertEquals("", orders(screen));
    }
}
