/*
 * Checks that each menu shows the user and device that ScreenTestBase put in Settings, that each
 * button starts the expected screen, and how each menu closes. assertOpens only takes the intent a
 * click started, without building the target screen, so the same menu instance stays usable for
 * its next button. Submenus finish on their back button or on the P1 key. The main menu instead
 * ends the process on close, P1 or back, and exitStatusOf traps each of these exits.
 */
package com.bravonor.ht_nki;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.bravonor.ht_nki.lib.KeyMapping;
import com.bravonor.ht_nki.lib.Settings;

import org.junit.Test;

/** The main, inbound, outbound and stock menus: each button opens its screen; the menus close. */
public class MenuTest extends ScreenTestBase {

    /**
     * nextIntent removes the started intent from the queue, so every call checks only the screen
     * that this click started.
     */
    private static void assertOpens(Activity menu, int button, Class<? extends Activity> screen) {
        menu.findViewById(button).performClick();
        nextIntent(menu, screen);
    }

    private static void assertHeader(Activity menu) {
        assertEquals("User : Somchai", text(menu, R.id.txt_user));
        assertEquals("Device : HT-01", text(menu, R.id.txt_device));
    }

    /** Back and P1 close a submenu. */
    private static void assertCloses(Class<? extends Activity> menu) {
        // Each way of closing gets its own fresh instance, because the first check leaves its menu
        // finishing.
        Activity byBack = open(menu);
        byBack.findViewById(R.id.imb_back).performClick();
        assertTrue(byBack.isFinishing());
        Activity byKey = open(menu);
        pressKey(byKey, KeyMapping.P1);
        assertTrue(byKey.isFinishing());
    }

    @Test
    public void mainMenuOpensTheThreeMenusAndQuits() {
        MainMenu_Activity menu = open(MainMenu_Activity.class);
        // Opening the main menu starts the master requests; waiting for a location to arrive lets
        // them answer before the buttons are tested and before the server stops.
        waitFor(() -> !Settings.getMap_location().isEmpty());
        assertHeader(menu);
        assertOpens(menu, R.id.btn_inbound, InboundMenu_Activity.class);
        assertOpens(menu, R.id.btn_outbound, OutbountMenu_Activity.class);
        assertOpens(menu, R.id.btn_stock_management, StockMenu_Activity.class);

        // Close, P1 and back must each end the process with status 0; because exitStatusOf throws
        // out of each exit, the same menu can be tried three times.
        assertEquals(0, exitStatusOf(() -> menu.findViewById(R.id.btn_close).performClick()));
        assertEquals(0, exitStatusOf(() -> pressKey(menu, KeyMapping.P1)));
        assertEquals(0, exitStatusOf(menu::onBackPressed));
    }

    @Test
    public void inboundMenuOpensQcAndRack() {
        InboundMenu_Activity menu = open(InboundMenu_Activity.class);
        assertHeader(menu);
        assertOpens(menu, R.id.btn_inbound_qc, InboundQCSchedule_Activity.class);
        assertOpens(menu, R.id.btn_inbound_rack, InboundRackSchedule_Activity.class);
        assertCloses(InboundMenu_Activity.class);
    }

    @Test
    public void outboundMenuOpensPickingAndLoading() {
        OutbountMenu_Activity menu = open(OutbountMenu_Activity.class);
        assertHeader(menu);
        assertOpens(menu, R.id.btn_outbound_picking, OutboundPicking_Activity.class);
        assertOpens(menu, R.id.btn_outbound_loading, OutboundLoading_Activity.class);
        assertCloses(OutbountMenu_Activity.class);
    }

    @Test
    public void stockMenuOpensItsFourScreens() {
        StockMenu_Activity menu = open(StockMenu_Activity.class);
        assertHeader(menu);
        assertOpens(menu, R.id.btn_stock_check, StockCheck_Activity.class);
        assertOpens(menu, R.id.btn_change_location, ChangeLocation_Activity.class);
        assertOpens(menu, R.id.btn_stocktaking, LabelSchedule_Activity.class);
        assertOpens(menu, R.id.btn_tire_transfer, TireTransfer_Activity.class);
        assertCloses(StockMenu_Activity.class);
    }
}
