/*
 * Drives the login screen, opened with the launcher's own intent, against the WebApi that
 * ScreenTestBase starts for each test. A successful login starts the main menu. The menu's header
 * comes from Settings, and the menu then fills the location, supplier, sub item and packing maps
 * in Settings from separate replies, so the tests wait on those maps rather than on the screen. On
 * every failure path an alert shows, the login button is enabled again and no screen is started.
 * The last test saves an address and device through the settings screen, which the title-tap
 * sequence opens, and shows that the next login uses both.
 */
package com.bravonor.ht_nki;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.bravonor.ht_nki.lib.Settings;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/** Login, settings mode and the main menu's start, as the launcher opens them. */
public class LoginTest extends ScreenTestBase {

    /**
     * Uses the package's launch intent, so the login screen starts the way the launcher starts it
     * rather than from a bare intent.
     */
    private static Login_Activity launch() {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return open(Login_Activity.class, launcher);
    }

    private static void logIn(Login_Activity login, String user, String password) {
        ((EditText) login.findViewById(R.id.edt_userid)).setText(user);
        ((EditText) login.findViewById(R.id.edt_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
    }

    @Test
    public void scannedUserLogsInAndTheMainMenuLoadsTheMasters() {
        // Settings is reached through static setters, so its maps can outlast a test; emptying
        // them means the wait below can only pass once this login's menu has loaded them.
        Settings.setMap_location(new LinkedHashMap<>());
        Settings.setSub_item(new ArrayList<>());
        Login_Activity login = launch();
        // The scanned code carries spaces, and the next assertion shows that the screen trims them
        // before filling the user field.
        scan(login, " U001 ");
        assertEquals("U001", text(login, R.id.edt_userid));
        ((EditText) login.findViewById(R.id.edt_password)).setText("1234");
        login.findViewById(R.id.btn_login).performClick();
        // The login reply arrives on the main looper later; peek leaves the intent queued so
        // next() can still take it.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);

        MainMenu_Activity menu = next(login, MainMenu_Activity.class);
        assertEquals("User : Somchai", text(menu, R.id.txt_user));
        assertEquals("Device : HT-01", text(menu, R.id.txt_device));
        // Each map is filled by its own reply, so the test waits on all four together before
        // reading any of them.
        waitFor(() -> Settings.getMap_location().size() == 4 && Settings.getSub_item().contains("1856515")
                && Settings.getMap_supplier().containsKey("S0002") && Settings.getMap_packing().size() == 2);
        assertEquals("1", Settings.getMap_location().get("QC-01").getQc_area());
        assertEquals("Thai Tire Parts", Settings.getMap_supplier().get("S0002").getName());
        assertEquals("All", Settings.getList_supplier().get(0));
        assertEquals("4.00", Settings.getMap_packing().get("PCR-1856515-A").getQty());
    }

    @Test
    public void emptyFieldWarnsAndSendsNothing() {
        Login_Activity login = launch();
        // A password of one space counts as empty, so the screen warns without sending a request.
        logIn(login, "U001", " ");
        waitForAlert("Please complete the information");
        assertTrue(login.findViewById(R.id.btn_login).isEnabled());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void wrongPasswordWarnsAndReenablesLogin() {
        Login_Activity login = launch();
        logIn(login, "U001", "0000");
        waitForAlert("Invalid username or password");
        assertTrue(login.findViewById(R.id.btn_login).isEnabled());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void unreachableServerKeepsTheOperatorOnLogin() {
        // With the server stopped before launch, the login request fails and the screen shows
        // "ERROR"; stopWebApi stops it again after the test.
        api.stop();
        Login_Activity login = launch();
        logIn(login, "U001", "1234");
        waitForAlert("ERROR");
        assertNull(shadowOf(login).getNextStartedActivity());
        assertTrue(login.findViewById(R.id.btn_login).isEnabled());
    }

    @Test
    public void backQuitsTheApp() {
        Login_Activity login = launch();
        // Back ends the process, and exitStatusOf traps that and hands back status 0.
        assertEquals(0, exitStatusOf(login::onBackPressed));
        assertTrue(login.isFinishing());
    }

    @Test
    public void sevenTitleTapsOpenSettingsWhoseAddressAndDeviceAreUsed() {
        // Saves an address other than the WebApi's and an empty device, so the later successful
        // login and the "HT-07" header can only come from what the settings screen saves.
        Settings.save(RuntimeEnvironment.getApplication(), "http://127.0.0.1:9", "");
        Login_Activity login = launch();
        // Six taps must start nothing, which proves the seventh tap is the one that opens settings
        // mode.
        for (int tap = 0; tap < 6; tap++) {
            login.findViewById(R.id.lbl_main_title).performClick();
        }
        assertNull(shadowOf(login).getNextStartedActivity());
        login.findViewById(R.id.lbl_main_title).performClick();
        assertEquals("Settings mode!", latestToast());

        // The address is typed with a trailing slash, and the successful login below shows that
        // the saved form still reaches the server.
        Setting_Activity setting = next(login, Setting_Activity.class);
        ((EditText) setting.findViewById(R.id.edt_web_api)).setText(api.baseUrl() + "/");
        ((EditText) setting.findViewById(R.id.edt_device_no)).setText("HT-07");
        setting.findViewById(R.id.btn_save).performClick();
        assertTrue(setting.isFinishing());

        // The second attempt uses a newly launched login screen.
        Login_Activity again = launch();
        logIn(again, "U001", "1234");
        waitFor(() -> shadowOf(again).peekNextStartedActivity() != null);
        MainMenu_Activity menu = next(again, MainMenu_Activity.class);
        assertEquals("Device : HT-07", text(menu, R.id.txt_device));
        // Waits for the masters so the menu's requests have been answered before the test ends and
        // the server stops.
        waitFor(() -> Settings.getMap_location().size() == 4);
    }
}
