/*
 * Opens the chat screen the way the dashboard does, then checks its get-message and send-message
 * calls. It also checks how rows are split between the office side (receiverLayout) and the user's
 * own side (senderLayout), and which time format each row shows. A local broadcast imitates a
 * reply pushed from outside. The last two tests cover blank input, demo-user blocking, a refused
 * send, and a token rejection that ends on Login. Each test fills replies before openChat, which
 * waits for the progress view to hide; tearDown disconnects the socket singleton before it stops
 * both servers.
 */
package com.valvovia;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.valvovia.nodejs.SocketConnection;
import com.valvovia.nodejs.SocketUtils;
import com.valvovia.utilitypackage.Utility;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * Arc menu -> Message: the history (get-message), sending (send-message) and a pushed reply. The
 * socket is pointed at this machine and not answered; its "new message" event is not checked.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageActivityTest {

    private TestServer server, socketServer;
    /**
     * Canned replies keyed by endpoint name. They are filled before openChat and, in one test,
     * changed midway to alter later answers.
     */
    private final Map<String, String> replies = new HashMap<>();

    @Before
    public void setUp() throws IOException {
        // The socket gets an empty server of its own (404s); made first, as each TestServer points the app at itself.
        socketServer = new TestServer(new HashMap<>());
        // Reads the base URL at this moment, while it still names socketServer, and strips a
        // trailing slash. The socket address therefore stays on the empty server and does not
        // follow the reply server made next.
        SocketUtils.SOCKET_SERVER_ADDRESS = ConstantApi.baseUrlNew.replaceAll("/$", "");
        server = new TestServer(replies);
        // Id 7 and company 1 come back in the checked request bodies, and tok-7 is expected as the
        // token of each recorded request.
        Utility.setStringPreferences(RuntimeEnvironment.getApplication(), "id", "7");
        Utility.setStringPreferences(RuntimeEnvironment.getApplication(), "company_id", "1");
        Utility.setStringPreferences(RuntimeEnvironment.getApplication(), "token", "tok-7");
        Utility.setStringPreferences(RuntimeEnvironment.getApplication(), "profile_pic", "");
    }

    @After
    public void tearDown() {
        // The socket connection is a singleton, so it is dropped here to keep one test's
        // connection from carrying into the next.
        SocketConnection.getInstance().disconnectFromSocket();
        server.stop();
        socketServer.stop();
    }

    /** As the arc menu's "Message" starts it: startActivityForResult(intent, 1). */
    private MessageActivity openChat() throws Exception {
        // A bare Activity is enough to record the for-result start. Its recorded intent is then
        // used to build the real chat screen.
        Activity dashboard = Robolectric.buildActivity(Activity.class).setup().get();
        dashboard.startActivityForResult(new Intent(dashboard, MessageActivity.class), 1);
        Intent started = shadowOf(dashboard).getNextStartedActivityForResult().intent;
        MessageActivity chat = Robolectric.buildActivity(MessageActivity.class, started).setup().get();
        // The progress view going away marks that the history request has been answered.
        TestServer.idleUntil(() -> chat.findViewById(R.id.main_progress).getVisibility() == View.GONE);
        return chat;
    }

    private static String today(String hms) {
        // Joins today's date with the given time. Per the asserts, a row from today shows only
        // hh:mm a, while an older row shows dd-MM-yyyy.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()) + " " + hms;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private View row(MessageActivity chat, int position) {
        ListView list = chat.findViewById(R.id.message_list);
        // populateItems lays out the list's children, so getChildAt can return the row at that
        // position.
        shadowOf(list).populateItems();
        return list.getChildAt(position);
    }

    private int sendIcon(MessageActivity chat) {
        // Returns the resource id the send icon's drawable was created from. The tests expect the
        // black icon when there is text to send and the grey one otherwise.
        return shadowOf(((ImageView) chat.findViewById(R.id.image_sendMessage)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void historyShowsBothSidesAndASentMessageIsPostedAndAppended() throws Exception {
        replies.put("get-message", "{\"result\":\"true\",\"message\":\"Success\",\"data\":["
                + "{\"message\":\"Please cover North market today.\",\"time\":\"2024-01-05 09:30:00\",\"sender_name\":\"Admin\","
                + "\"sender_role\":\"admin\",\"receiver_id\":\"7\",\"sender_profile_pic\":\"\"},"
                + "{\"message\":\"On my way\",\"time\":\"" + today("14:30:00") + "\",\"sender_name\":\"Asha Rao\","
                + "\"sender_role\":\"employee\",\"receiver_id\":\"0\",\"sender_profile_pic\":\"\"}]}");
        replies.put("send-message", "{\"result\":\"true\",\"message\":\"Message sent\"}");
        MessageActivity chat = openChat();

        // The test reads request(i) as [endpoint name, JSON body, token].
        assertEquals("get-message", server.request(0)[0]);
        assertEquals("tok-7", server.request(0)[2]);
        assertEquals("7", new Gson().fromJson(server.request(0)[1], JsonObject.class).get("employee_id").getAsString());
        ListView list = chat.findViewById(R.id.message_list);
        assertEquals(2, list.getCount());
        View admin = row(chat, 0);
        assertEquals(View.VISIBLE, admin.findViewById(R.id.receiverLayout).getVisibility());
        assertEquals(View.GONE, admin.findViewById(R.id.senderLayout).getVisibility());
        assertEquals("Please cover North market today.", text(admin, R.id.tvReceiver));
        // The admin row is not from today, so only its date is shown, in the order 05-01-2024.
        assertEquals("05-01-2024", text(admin, R.id.tvMessageTimeReceiver));
        View own = row(chat, 1);
        assertEquals(View.VISIBLE, own.findViewById(R.id.senderLayout).getVisibility());
        assertEquals("On my way", text(own, R.id.tvReceiver_sender));
        // The row's time is today's 14:30:00, so only 02:30 PM is shown.
        assertEquals("02:30 PM", text(own, R.id.tvMessageTimeSender));

        EditText compose = chat.findViewById(R.id.message_composeBar);
        compose.setText("Reached North market");
        // Typing non-blank text switches the icon to the black send drawable before any click.
        assertEquals(R.drawable.ic_send_black_24dp, sendIcon(chat));
        chat.findViewById(R.id.image_sendMessage).performClick();
        // The list reaching 3 rows means the send-message reply was handled and the message
        // appended.
        TestServer.idleUntil(() -> list.getCount() == 3);

        assertEquals("send-message", server.request(1)[0]);
        assertEquals("tok-7", server.request(1)[2]);
        JsonObject sent = new Gson().fromJson(server.request(1)[1], JsonObject.class);
        assertEquals("1", sent.get("company_id").getAsString());
        assertEquals("7", sent.get("sender_id").getAsString());
        assertEquals("employee", sent.get("sender_role").getAsString());
        assertEquals("Reached North market", sent.get("message").getAsString());
        // The receiver key is spelled reciever_id in the body and carries the user's own id, 7.
        assertEquals("7", sent.get("reciever_id").getAsString());
        View echoed = row(chat, 2);
        assertEquals(View.VISIBLE, echoed.findViewById(R.id.senderLayout).getVisibility());
        assertEquals("Reached North market", text(echoed, R.id.tvReceiver_sender));
        // After a successful send, the box is emptied and the icon returns to grey.
        assertEquals("", compose.getText().toString());
        assertEquals(R.drawable.ic_send_grey_24dp, sendIcon(chat));
    }

    @Test
    public void aPushedReplyIsAppendedOnTheOfficeSide() throws Exception {
        // A false result with no data leaves the list empty and shows the nodatafound text.
        replies.put("get-message", "{\"result\":\"false\",\"message\":\"No data found\"}");
        MessageActivity chat = openChat();
        TextView noData = chat.findViewById(R.id.tvNoResultFound);
        assertEquals(View.VISIBLE, noData.getVisibility());
        assertEquals(chat.getString(R.string.nodatafound), noData.getText().toString());

        // The extras mirror the fields of a pushed message; sender_role admin is expected to place
        // it on the office side.
        LocalBroadcastManager.getInstance(chat).sendBroadcast(new Intent(ConstantApi.BROADCAST_DETECTED_MESSAGE)
                .putExtra("message", "Good, thanks").putExtra("time", today("15:05:00"))
                .putExtra("sender_role", "admin").putExtra("sender_profile_pic", ""));
        // idle() lets the main looper deliver the local broadcast to the screen's receiver.
        shadowOf(Looper.getMainLooper()).idle();

        // The first row arriving hides the no-data view.
        assertEquals(View.GONE, noData.getVisibility());
        View reply = row(chat, 0);
        assertEquals(View.VISIBLE, reply.findViewById(R.id.receiverLayout).getVisibility());
        assertEquals("Good, thanks", text(reply, R.id.tvReceiver));
        assertEquals("03:05 PM", text(reply, R.id.tvMessageTimeReceiver));
    }

    @Test
    public void blankTextIsNotSentAndDemoUsersCannotType() throws Exception {
        replies.put("get-message", "{\"result\":\"false\",\"message\":\"No data found\"}");
        MessageActivity chat = openChat();
        EditText compose = chat.findViewById(R.id.message_composeBar);

        // Whitespace-only text keeps the grey icon. The click that follows must send nothing,
        // which the request count at the end confirms.
        compose.setText("   ");
        assertEquals(R.drawable.ic_send_grey_24dp, sendIcon(chat));
        chat.findViewById(R.id.image_sendMessage).performClick();

        // With DemoUser set, the typed text is undone and the demo_user_alert dialog is shown
        // instead.
        Utility.setBooleanPreferences(chat, "DemoUser", true);
        compose.setText("hello");
        assertEquals("", compose.getText().toString());
        Dialog alert = ShadowDialog.getLatestDialog();
        assertEquals(chat.getString(R.string.demo_user_alert),
                ((TextView) alert.findViewById(android.R.id.message)).getText().toString());

        // Ten rounds of idling plus a 20 ms sleep give any send that had begun time to reach the
        // server before the count.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // The single request is the get-message made while opening.
        assertEquals(1, server.requests.size());
    }

    @Test
    public void aRefusedSendAlertsAndInvalidTokenLogsOut() throws Exception {
        replies.put("get-message", "{\"result\":\"false\",\"message\":\"No data found\"}");
        // A false result without a message is treated as a plain refusal. An alert shows, the text
        // stays, and the screen stays open.
        replies.put("send-message", "{\"result\":\"false\"}");
        MessageActivity chat = openChat();
        EditText compose = chat.findViewById(R.id.message_composeBar);

        compose.setText("hello");
        chat.findViewById(R.id.image_sendMessage).performClick();
        TestServer.idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals(chat.getString(R.string.nonotificationfound),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        assertEquals("hello", compose.getText().toString());
        assertFalse(chat.isFinishing());

        // Replacing the reply in place makes the second click get Invalid Token, which finishes
        // the chat and starts Login.
        replies.put("send-message", "{\"result\":\"false\",\"message\":\"Invalid Token\"}");
        chat.findViewById(R.id.image_sendMessage).performClick();
        TestServer.idleUntil(chat::isFinishing);
        assertEquals("com.valvovia.Login", shadowOf(chat).getNextStartedActivity().getComponent().getClassName());
    }
}
