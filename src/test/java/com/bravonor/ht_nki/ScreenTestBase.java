package com.bravonor.ht_nki;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bravonor.ht_nki.lib.KeyMapping;
import com.bravonor.ht_nki.lib.Scanner;
import com.bravonor.ht_nki.lib.Settings;
import com.bravonor.ht_nki.lib.User;
import com.keyence.autoid.sdk.scan.DecodeResult;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import warehouse.WebApi;

/**
 * Runs the app's screens under Robolectric against the web API stand-in, started afresh for each
 * test on a free port and reached through the app's own settings.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTestBase {

    protected WebApi api;

    @Before
    public void startWebApi() throws Exception {
        api = new WebApi(0);
        Settings.save(RuntimeEnvironment.getApplication(), api.baseUrl(), "HT-01");
        Settings.setLoginUser(new User("U001", "Somchai", "1234", "WH", "1", "ACTIVE"));
    }

    @After
    public void stopWebApi() {
        api.stop();
    }

    /** Runs the UI thread until the condition holds, as replies from the web API arrive. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            pause(10);
        }
    }

    /** Runs the UI thread for a while, for requests whose reply changes nothing on screen. */
    protected static void settle() {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            pause(10);
        }
    }

    private static void pause(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    protected static <T extends Activity> T open(Class<T> screen) {
        return Robolectric.buildActivity(screen).setup().get();
    }

    protected static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The screen that `from` started, checked to be `screen`, and opened as the system would. */
    protected static <T extends Activity> T next(Activity from, Class<T> screen) {
        Intent intent = nextIntent(from, screen);
        return open(screen, intent);
    }

    protected static Intent nextIntent(Activity from, Class<? extends Activity> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen started", intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** A successful read of the handheld's scanner, delivered the way the device delivers it. */
    protected static void scan(Scanner screen, String code) {
        screen.onDataReceived(new DecodeResult(DecodeResult.Result.SUCCESS, code, "QR"));
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void pressKey(Activity screen, KeyMapping key) {
        screen.onKeyUp(key.getId(), new KeyEvent(KeyEvent.ACTION_UP, key.getId()));
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static SweetAlertDialog latestAlert() {
        return (SweetAlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Waits for an alert with this text, the way the operator sees it. */
    protected static void waitForAlert(String text) {
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog
                && latestAlert().isShowing() && text.equals(latestAlert().getContentText()));
    }

    protected static void pressAlertButton(int button) {
        latestAlert().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs an action that ends the process, and returns the exit status it asked for. */
    @SuppressWarnings("removal")
    protected static int exitStatusOf(Runnable action) {
        SecurityManager previous = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new ExitTrapped(status);
            }
        });
        try {
            action.run();
        } catch (RuntimeException e) {
            // android:onClick handlers reach the exit through reflection, which wraps it.
            for (Throwable cause = e; cause != null; cause = cause.getCause()) {
                if (cause instanceof ExitTrapped) {
                    return ((ExitTrapped) cause).status;
                }
            }
            throw e;
        } finally {
            System.setSecurityManager(previous);
        }
        fail("the process was not ended");
        return -1;
    }

    private static class ExitTrapped extends SecurityException {
        final int status;

        ExitTrapped(int status) {
            this.status = status;
        }
    }

    protected static String latestToast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
