/*
 * Holds the app's shared network settings and constants as static fields: server base URLs, the
 * socket timeout, broadcast action names and mutable flag strings. API is fixed once at class
 * initialization by getIp, while setServer later rewrites baseUrlNew, directionsUrl and the
 * SocketUtils server address together.
 */
package com.valvovia;

import android.content.Context;
import android.text.TextUtils;

import com.valvovia.nodejs.SocketUtils;
import com.valvovia.utilitypackage.Utility;

public class ConstantApi {


    /**
     * While null, getIp cannot read the "strIp" preference and returns baseUrlOld.
     */
    public static Context context;
    public static String baseUrlOld = "http://dev.api-host.example/scoutapi/index.php/auth/";
    public static String baseUrlNew = "https://live.api-host.example/live2/api/v1/mobile/";
    // Directions service; requests add "json?" and their parameters
    public static String directionsUrl = "https://maps.googleapis.com/maps/api/directions/";

    /**
     * Computed once at class initialization; a later preference change or setServer call does not
     * update it.
     */
    public static String API = getIp();
    public static String flagForInterested = "1";
    public static String flagforVoiceRecordingServices = "1";

    public static String checkInInterested = "";
    public static String checkInNotInterested = "";
    public static String submitCheckIn = "";
    public static String continueSingleTimeClick = "";
    public static String cleanEditTextInCreateProsp = "no";
    public static String cleanEditTextInCreateArea = "no";
    public static String switchCompletedFollowUp = "";


    public static boolean summit;
    public static boolean summitFollowup;

    // Parameters declaration for activity recoginition
    public static final String BROADCAST_DETECTED_ACTIVITY = "activity_intent";
    public static final String BROADCAST_DETECTED_SURVEY = "activity_intent_survey";
    public static final String BROADCAST_DETECTED_POLL = "activity_intent_poll";
    public static final String BROADCAST_DETECTED_ELECTION = "activity_intent_election";
    public static final String BROADCAST_DETECTED_VOTER = "activity_intent_voter";
    public static final String BROADCAST_DETECTED_MESSAGE = "activity_intent_message";
    public static final String BROADCAST_DETECTED_Expenses_STATUS = "activity_intent_expenses_status";
    /**
     * 10 * 1000 ms, that is ten seconds.
     */
    static final long DETECTION_INTERVAL_IN_MILLISECONDS = 10 * 1000;
    public static final int CONFIDENCE = 70;
    /**
     * Set a time-out value (in milliseconds) for the network socket at which
     * the client must wait for data
     */
    public static final int MY_SOCKET_TIMEOUT_MS = 20000;

    /**
     * Points every request at the server setting (host:port, pref "strIp"): Retrofit and Volley,
     * the directions requests and the chat socket.
     */
    public static void setServer(String hostPort) {
        baseUrlNew = "http://" + hostPort + "/";
        directionsUrl = baseUrlNew + "maps/api/directions/";
        SocketUtils.SOCKET_SERVER_ADDRESS = "http://" + hostPort;
    }

    public static String getIp() {
        String value="";
        if(context!=null)
        {
            value=Utility.getStringPreferences(context,"strIp");
        }
        if (!TextUtils.isEmpty(value))
            return "http://" + value + "/scoutapi/index.php/auth/";
        else
            return baseUrlOld;
    }
}
