/*
 * Boots the app from its launcher intent, logs in through the login screen's fields and button,
 * waits for the main menu to load its locations, and writes each screen as a PNG through save.
 * Screens are drawn at 360 by 640 dp, set by the Config qualifiers, with native graphics so
 * drawing yields real pixels.
 */
package com.bravonor.ht_nki;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;

import com.bravonor.ht_nki.lib.Settings;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Starts the app here the way its host does: the web API stand-in runs, the app's settings point
 * at it, Robolectric launches the manifest's launcher screen, and each screen shown is saved as a
 * PNG in target/screens. Run on its own (README); it is not part of the test suite.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class AppStart extends ScreenTestBase {

    @Test
    public void start() throws IOException {
        // The package manager's launch intent names the manifest's launcher activity, which open
        // below expects to be Login_Activity.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity login = open(Login_Activity.class, launcher);
        save(login, "login");

        ((EditText) login.findViewById(R.id.edt_userid)).setText("U001");
        ((EditText) login.findViewById(R.id.edt_password)).setText("1234");
        login.findViewById(R.id.btn_login).performClick();
        // The login reply arrives on a background thread, so the test waits until the screen has
        // started its next activity.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        Activity menu = next(login, MainMenu_Activity.class);
        // The main menu fills the Settings location map only after its own request, so the
        // screenshot waits until that map is non-empty.
        waitFor(() -> !Settings.getMap_location().isEmpty());
        settle();
        save(menu, "main_menu");
    }

    private static void save(Activity screen, String name) throws IOException {
        View root = screen.getWindow().getDecorView();
        // Sized from the decor view's laid-out width and height; draw then renders the whole
        // window into it.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens", name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + file.getAbsolutePath());
    }
}
