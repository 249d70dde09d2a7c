/*
 * Shared socket settings: a 30000 ms timeout and a 1000 ms reconnect delay, the status codes 1002
 * and 1003 passed to SocketCallback, the server address, and the event names emitted and listened
 * for.
 */
package com.valvovia.nodejs;

public class SocketUtils {
    public static final int SOCKET_CONNECTION_TIMEOUT = 30000;
    public static final int SOCKET_RECONNECT_DELAY = 1000;
    public static final int SOCKET_CONNECTION_ERROR = 1003;
    public static final int SOCKET_DISCONNECTED = 1002;
    public static String SOCKET_SERVER_ADDRESS = "https://live.fieldapp.example:4000";

    public static final String EMIT_SOCKET_METHOD_CONNECTED = "connected";
    public static final String EMIT_SOCKET_METHOD_NEW_MESSAGE = "new message";
    public static final String EMIT_SOCKET_METHOD_READY_FOR_DATA = "ready for data";
}
