/*
 * Runs the app's Login screen inside Robolectric, with native graphics and a fixed 360x640dp xhdpi
 * screen. Location permissions are granted and GPS is enabled first. The server address is typed
 * into the settings dialog that Login opens, and a PNG of Login is saved once the dialog closes.
 * When an email system property is set, it also logs in, waits up to 15 seconds for Login to start
 * another activity, builds that activity from the started intent and saves a second PNG. The idle
 * helper pumps the main looper in real time, so replies from other threads are run between checks.
 */
package com.valvovia;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start, not a test (start.sh runs it; surefire's default patterns leave it out): Robolectric is
 * the app's host here. It launches the launcher activity Login, points the app at the backend
 * stand-in through Login's own server setting (user id 12345678, Login, the gear, host:port), and
 * saves screenshots to target/screenshots/. Given -Demail and -Dpassword it logs in and shows the
 * dashboard too.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LoginLauncher {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Permission and an enabled GPS provider are set before Login is built, so the screen
        // comes up as it would on a device where location is on.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);

        Login login = Robolectric.buildActivity(Login.class).setup().visible().get();
        ((EditText) login.findViewById(R.id.login_user_id)).setText("12345678");
        login.findViewById(R.id.login_loginbtn_id).performClick();
        login.findViewById(R.id.setting).performClick();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((EditText) dialog.findViewById(R.id.edittext)).setText(System.getProperty("server", "127.0.0.1:8080"));
        // Idling for 200 ms after the done click lets the main looper run whatever that click
        // posted before the first screenshot.
        dialog.findViewById(R.id.txtdone).performClick();
        idle(200);
        save(login, "login");

        String email = System.getProperty("email", "");
        // Without an email property, the run ends after the login screenshot.
        if (email.isEmpty()) return;
        ((EditText) login.findViewById(R.id.login_user_id)).setText(email);
        ((EditText) login.findViewById(R.id.login_pass_id)).setText(System.getProperty("password", ""));
        login.findViewById(R.id.login_loginbtn_id).performClick();
        Intent next = null;
        // Checks every 50 ms or so, for up to 15 seconds of wall time, and stops as soon as Login
        // has started an activity.
        for (long end = System.currentTimeMillis() + 15000; next == null && System.currentTimeMillis() < end; ) {
            idle(50);
            next = shadowOf(login).getNextStartedActivity();
        }
        if (next == null) throw new AssertionError("login gave no next screen");
        // The next screen's class is resolved from the started intent's component, so whatever
        // Login chose is built. The intent is passed along so that its extras reach that screen.
        Activity dashboard = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                .setup().visible().get();
        // Three seconds of looper pumping give the dashboard's own requests time to be answered
        // before the capture.
        idle(3000);
        save(dashboard, "dashboard");
    }

    private static void idle(long millis) throws InterruptedException {
        // Idles the main looper, then sleeps 20 ms, repeating until millis of wall time have
        // passed. The sleep lets other threads post work, and the next idle() runs it.
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private static void save(Activity activity, String name) throws Exception {
        View decor = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, which depends on setup().visible()
        // having run for this activity.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File dir = new File("target/screenshots");
        // mkdirs leaves an existing directory as it is, and a file with the same name is
        // overwritten on each run.
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + new File(dir, name + ".png").getAbsolutePath());
    }
}
