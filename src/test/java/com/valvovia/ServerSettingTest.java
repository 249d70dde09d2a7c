/*
 * Drives the hidden server setting on the Login screen. The first test shows that the gear control
 * stays hidden after a login attempt with an email in the user id field and appears after one with
 * the numeric id used here. It then saves a host and port through the gear's dialog and checks
 * that the "strIp" preference, the API base, the directions URL and the socket address all come
 * from that entry. Calling the application's onCreate again and opening the dashboard show that
 * the setting is read back and reaches the older API base too. The second test shows that a blank
 * entry is refused and leaves the stored values as they were.
 */
package com.valvovia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;

import com.valvovia.dashboardpackage.Navigation;
import com.valvovia.nodejs.SocketUtils;
import com.valvovia.utilitypackage.Utility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Login's hidden server setting points every request at host:port, now and at the next start. */
@RunWith(RobolectricTestRunner.class)
public class ServerSettingTest {

    @Test
    public void gearDialogPointsRequestsDirectionsAndChatAtTheServer() {
        // setup() takes the activity through create, start and resume, so its views exist before
        // they are looked up.
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        View gear = login.findViewById(R.id.setting);
        ((EditText) login.findViewById(R.id.login_user_id)).setText("someone@example.com");
        login.findViewById(R.id.login_loginbtn_id).performClick();
        // assertNotEquals accepts either GONE or INVISIBLE, so the test only requires that the
        // gear is not shown for an email-style id.
        assertNotEquals(View.VISIBLE, gear.getVisibility());

        ((EditText) login.findViewById(R.id.login_user_id)).setText("12345678");
        login.findViewById(R.id.login_loginbtn_id).performClick();
        assertEquals(View.VISIBLE, gear.getVisibility());
        gear.performClick();
        // getLatestDialog returns the most recently shown dialog, which is the one the gear just
        // opened, and its decor view is searched for the field and the done button.
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((EditText) dialog.findViewById(R.id.edittext)).setText("127.0.0.1:8080");
        dialog.findViewById(R.id.txtdone).performClick();

        assertEquals(View.GONE, gear.getVisibility());
        assertEquals("127.0.0.1:8080", Utility.getStringPreferences(login, "strIp"));
        // Each URL is built from the one entry: the base adds a scheme and a trailing slash, the
        // directions URL adds its path, and the socket address keeps the scheme but drops the
        // slash.
        assertEquals("http://127.0.0.1:8080/", ConstantApi.baseUrlNew);
        assertEquals("http://127.0.0.1:8080/maps/api/directions/", ConstantApi.directionsUrl);
        assertEquals("http://127.0.0.1:8080", SocketUtils.SOCKET_SERVER_ADDRESS);

        // the next start of the process reads the setting again
        ConstantApi.baseUrlNew = "https://live.api-host.example/live2/api/v1/mobile/";
        RuntimeEnvironment.getApplication().onCreate();
        assertEquals("http://127.0.0.1:8080/", ConstantApi.baseUrlNew);
        // the dashboard sets ConstantApi.context, and the older API base follows the setting too
        Robolectric.buildActivity(Navigation.class).setup();
        // The older base gets the host and port plus its own auth path, which the dashboard's
        // start makes possible.
        assertEquals("http://127.0.0.1:8080/scoutapi/index.php/auth/", ConstantApi.API);
    }

    @Test
    public void emptyAddressIsRefusedAndChangesNothing() {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        // The value is captured rather than hard-coded, so the check does not depend on what
        // earlier tests left in this static field.
        String before = ConstantApi.baseUrlNew;
        // showDialog is called directly, which skips the gear's visibility rule.
        login.showDialog();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        EditText address = dialog.findViewById(R.id.edittext);
        // An entry of only spaces is expected to be refused like an empty one.
        address.setText("  ");
        dialog.findViewById(R.id.txtdone).performClick();
        assertEquals("Please provide valid ip address", String.valueOf(address.getError()));
        assertEquals("", Utility.getStringPreferences(login, "strIp"));
        assertEquals(before, ConstantApi.baseUrlNew);
    }
}
