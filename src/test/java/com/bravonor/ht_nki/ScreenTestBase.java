/*
 * Builds the app's screens with Robolectric and replays what the operator does through the same
 * entry points the device uses: the scanner callback, onKeyUp, clicks, a date picker and touch
 * events. Before each test it starts a new WebApi, saves its address and the device "HT-01" in
 * Settings, and sets a logged-in user, so any screen can be opened without going through login.
 * Replies come back on other threads and are posted to the main looper, so the waiting helpers
 * alternate idling that looper with short sleeps, under a ten-second limit. Checks read only what
 * is shown: TextViews, alert texts, and RecyclerView rows after a forced layout.
 */
package com.bravonor.ht_nki;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.time.Duration;
import java.time.LocalDate;
import java.util.function.BooleanSupplier;

import warehouse.WebApi;

/**
 * Runs the app's screens under Robolectric against the web API stand-in, started afresh for each
 * test on a free port and reached through the app's own settings.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTestBase {

    /**
     * A new instance serves each test and is stopped after it.
     */
    protected WebApi api;

    @Before
    public void startWebApi() throws Exception {
        // Port 0 makes the server take a free port, which baseUrl() then reports.
        api = new WebApi(0);
        Settings.save(RuntimeEnvironment.getApplication(), api.baseUrl(), "HT-01");
        // Sets the logged-in user directly, so that screens opened without login still have a user
        // for their header.
        Settings.setLoginUser(new User("U001", "Somchai", "1234", "WH", "1", "ACTIVE"));
    }

    @After
    public void stopWebApi() {
        api.stop();
    }

    /** Runs the UI thread until the condition holds, as replies from the web API arrive. */
    protected static void waitFor(BooleanSupplier condition) {
        // The deadline is ten seconds. The condition is checked after every idle, so a condition
        // that already holds returns after one pass, while a timeout fails the test from inside
        // the loop.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            // The sleep gives background threads time to post their replies.
            pause(10);
        }
    }

    /** Does what the operator does, then waits until the reply has come, but leaves it unhandled. */
    protected static void leaveReplyWaiting(Runnable action) {
        // Idles first, so that work queued earlier is not mistaken for the reply.
        shadowOf(Looper.getMainLooper()).idle();
        action.run();
        long end = System.currentTimeMillis() + 10000;
        // The loop ends as soon as anything is queued on the looper, and it does not idle, so the
        // reply stays unhandled; after ten seconds it returns without failing.
        while (shadowOf(Looper.getMainLooper()).isIdle() && System.currentTimeMillis() < end) {
            pause(10);
        }
    }

    /** Runs the UI thread for a while, for requests whose reply changes nothing on screen. */
    protected static void settle() {
        // This takes about 30 rounds × 10 ms with no condition to check, so a slower reply can
        // still arrive after it returns.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            pause(10);
        }
    }

    private static void pause(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // Restores the interrupt flag that sleep cleared.
            Thread.currentThread().interrupt();
        }
    }

    protected static <T extends Activity> T open(Class<T> screen) {
        // setup() takes the screen through create, start and resume, so it is ready for input on
        // return.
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

    /** As next, but hands back the screen's controller, to take it through its life cycle. */
    protected static <T extends Activity> ActivityController<T> nextController(Activity from, Class<T> screen) {
        return Robolectric.buildActivity(screen, nextIntent(from, screen)).setup();
    }

    protected static Intent nextIntent(Activity from, Class<? extends Activity> screen) {
        // getNextStartedActivity removes the intent it returns, so each started screen can be
        // taken only once; code that needs the intent later uses peekNextStartedActivity instead.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen started", intent);
        // Compares the started component's class name with the expected screen class.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** A successful read of the handheld's scanner, delivered the way the device delivers it. */
    protected static void scan(Scanner screen, String code) {
        // Delivers a successful decode of symbology "QR", then runs whatever the screen posted.
        screen.onDataReceived(new DecodeResult(DecodeResult.Result.SUCCESS, code, "QR"));
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void pressKey(Activity screen, KeyMapping key) {
        // Only key up is delivered, with key.getId() as the key code.
        screen.onKeyUp(key.getId(), new KeyEvent(KeyEvent.ACTION_UP, key.getId()));
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static SweetAlertDialog latestAlert() {
        return (SweetAlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Whether an alert shows this text, as its content or in any of its views (a custom view too). */
    protected static boolean alertShows(String text) {
        // Only the latest dialog is looked at, so an alert hidden behind a newer dialog is not
        // found.
        return ShadowDialog.getLatestDialog() instanceof SweetAlertDialog && latestAlert().isShowing()
                && (text.equals(latestAlert().getContentText()) || holds(latestAlert().getWindow().getDecorView(), text));
    }

    private static boolean holds(View view, String text) {
        // Searches the alert's view tree depth first for a TextView whose text matches exactly.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (holds(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /** Waits for an alert with this text, the way the operator sees it. */
    protected static void waitForAlert(String text) {
        waitFor(() -> alertShows(text));
    }

    protected static void pressAlertButton(int button) {
        // Presses the given button on the latest alert and runs what the press posted.
        latestAlert().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs an action that ends the process, and returns the exit status it asked for. */
    @SuppressWarnings("removal")
    protected static int exitStatusOf(Runnable action) {
        SecurityManager previous = System.getSecurityManager();
        // The replacement allows every other check and turns an exit into an exception, so the JVM
        // keeps running.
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
                // Walks the cause chain, since the trapped exit can arrive wrapped inside another
                // exception.
                if (cause instanceof ExitTrapped) {
                    return ((ExitTrapped) cause).status;
                }
            }
            throw e;
        } finally {
            // Restores the previous manager on every path.
            System.setSecurityManager(previous);
        }
        // Returning normally from the action means it never tried to end the process.
        fail("the process was not ended");
        return -1;
    }

    /**
     * A SecurityException is unchecked, so it passes out of checkExit and through the action to
     * the catch above.
     */
    private static class ExitTrapped extends SecurityException {
        final int status;

        ExitTrapped(int status) {
            this.status = status;
        }
    }

    protected static String latestToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static String text(View view, int id) {
        // The view with this id must be a TextView, or the cast throws.
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    protected static String text(Activity screen, int id) {
        // Searches the window's decor view, so the activity and row overloads share one lookup.
        return text(screen.getWindow().getDecorView(), id);
    }

    protected static int rowCount(RecyclerView list) {
        // A list whose first reply has not arrived has no adapter, and it counts as 0 rows.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** Lays the list out and returns the row at `position`. */
    protected static View row(RecyclerView list, int position) {
        // Robolectric does not lay the list out by itself; the fixed 480 × 4000 layout binds view
        // holders, and findViewHolderForAdapterPosition only finds bound ones.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Waits until the list holds `count` rows, lays it out and returns row `index`. */
    protected static View row(RecyclerView list, int count, int index) {
        waitFor(() -> rowCount(list) == count);
        return row(list, index);
    }

    /** Taps a date field and picks this date in the date picker it opens. */
    protected static void pickDate(View field, LocalDate date) {
        field.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months start at 0 and LocalDate's at 1, so March (3) is passed as 2.
        picker.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        // The positive button hands the date to the screen's listener, which writes it into the
        // field.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Pulls the list down, as the operator refreshes it; the screens reload two seconds later. */
    protected static void pull(SwipeRefreshLayout swipe) {
        // One gesture: down at y = 10, moves in 50 px steps to y = 1000, then up there, all at x =
        // 100.
        long down = SystemClock.uptimeMillis();
        swipe.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 50; y <= 1000; y += 50) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(down, down + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        swipe.dispatchTouchEvent(MotionEvent.obtain(down, down + 1000, MotionEvent.ACTION_UP, 100, 1000, 0));
        // Refreshing after the gesture shows that the layout took it as a pull.
        assertTrue(swipe.isRefreshing());
        // Robolectric runs the spinner's animation but never tells its view that it ended, which
        // is what calls the screen's refresh listener on a device.
        try {
            Method animationEnd = View.class.getDeclaredMethod("onAnimationEnd");
            animationEnd.setAccessible(true);
            for (int i = 0; i < swipe.getChildCount(); i++) {
                // The RecyclerView is skipped, so the end call reaches only the other children.
                if (!(swipe.getChildAt(i) instanceof RecyclerView)) {
                    animationEnd.invoke(swipe.getChildAt(i));
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // Moves the looper clock two seconds forward so that the screen's delayed reload runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
    }
}
