/*
 * Keeps one shared Socket.IO client that reports connection trouble to a registered SocketCallback
 * and answers the server's "connected" event. Callers get the singleton, call setContext to load
 * the stored company and user ids, set a callback, and then call connectToSocket.
 * registerNodeJSMethods attaches the handler that replies with those ids. The context, ids and
 * callback are static, so every caller shares them. disconnectFromSocket drops the socket, and the
 * next getSocket builds a fresh one that needs its listeners attached again.
 */
package com.valvovia.nodejs;

import android.content.Context;
import android.util.Log;

import com.valvovia.utilitypackage.Utility;

import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.net.URISyntaxException;

import org.json.JSONObject;

public class SocketConnection {
    private String TAG = SocketConnection.class.getSimpleName();
    private static SocketConnection instance = null;
    private static Context mContext;
    private static SocketCallback socketCallback;
    private static String companyId;
    private static String userId;
    private Socket mSocket = null;

    public static SocketConnection getInstance() {
        if (instance == null) {
            instance = new SocketConnection();
        }
        return instance;
    }

    public void setContext(Context context) {
        mContext = context;
        // Missing preferences become empty strings, so the later JSONObject.put calls keep these
        // keys instead of removing them, as a null value would.
        companyId = Utility.getStringPreferences(mContext, "company_id");
        if (companyId == null)
            companyId = "";

        userId = Utility.getStringPreferences(mContext, "id");
        if (userId == null)
            userId = "";
    }

    public void setCallback(SocketCallback callback) {
        socketCallback = callback;
    }

    public void connectToSocket() {
        try {
            mSocket = getSocket();
            doConnect();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the socket once and reuses it until disconnectFromSocket clears it. It uses a 30000
     * ms timeout and up to 5 reconnection attempts 1000 ms apart; forceNew gives this socket its
     * own Manager instead of a cached one. A malformed address is only logged and null is
     * returned, and doConnect then skips it.
     */
    public Socket getSocket() {
        try {
            if (mSocket == null) {
                IO.Options options = new IO.Options();
                options.timeout = SocketUtils.SOCKET_CONNECTION_TIMEOUT;
                options.reconnection = true;
                options.reconnectionAttempts = 5;
                options.reconnectionDelay = SocketUtils.SOCKET_RECONNECT_DELAY;
                options.forceNew = true;
                mSocket = IO.socket(SocketUtils.SOCKET_SERVER_ADDRESS, options);
            }
        } catch (URISyntaxException e) {
            Log.e(TAG, "e= " + e);
        }
        return mSocket;
    }

    /**
     * Removing the three listeners before adding them stops repeated calls on the same socket from
     * registering each one twice and firing the callback twice per event.
     */
    public void doConnect() {
        if (mSocket != null) {
            // connect() returns before the handshake finishes, so the listeners are attached
            // before connecting.
            unregisterConnectionAttributes();
            registerConnectionAttributes();
            mSocket.connect();
        }
    }

    public void disconnectFromSocket() {
        try {
            if (mSocket != null) {
                unregisterConnectionAttributes();
                mSocket.disconnect();
                // Clearing the reference makes the next getSocket create a new client; the
                // onConnect handler from registerNodeJSMethods is not carried over to it.
                mSocket = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void registerConnectionAttributes() {
        try {
            if (mSocket != null) {
                mSocket.on(Socket.EVENT_CONNECT_ERROR, onConnectionError);
                mSocket.on("connect_timeout", onConnectionTimeOut);
                mSocket.on(Socket.EVENT_DISCONNECT, onServerDisconnect);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * off matches by listener instance, which is why the three listeners are kept as fields rather
     * than created on each call.
     */
    public void unregisterConnectionAttributes() {
        try {
            mSocket.off(io.socket.client.Socket.EVENT_CONNECT_ERROR, onConnectionError);
            mSocket.off("connect_timeout", onConnectionTimeOut);
            mSocket.off(io.socket.client.Socket.EVENT_DISCONNECT, onServerDisconnect);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private Emitter.Listener onConnectionError = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            Log.e(TAG, "onConnectionError");
            if (socketCallback != null) {
                socketCallback.socketCallBack(SocketUtils.SOCKET_CONNECTION_ERROR, null);
            }
        }
    };

    private Emitter.Listener onConnectionTimeOut = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            Log.e(TAG, "onConnectionTimeOut");
            if (socketCallback != null) {
                // Reports 30000, the value of SOCKET_CONNECTION_TIMEOUT, with null data.
                socketCallback.socketCallBack(SocketUtils.SOCKET_CONNECTION_TIMEOUT, null);
            }
        }
    };

    private Emitter.Listener onServerDisconnect = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            Log.e(TAG, "onServerDisconnection");
            if (socketCallback != null) {
                socketCallback.socketCallBack(SocketUtils.SOCKET_DISCONNECTED, null);
            }
        }
    };

    public void sendNewMessageToServer(JSONObject object) {
        Log.e(TAG, object.toString());
        try {
            // Messages are sent only while connected; otherwise nothing is queued and the callback
            // receives SOCKET_CONNECTION_ERROR (1003).
            if (mSocket != null && mSocket.connected()) {
                mSocket.emit(SocketUtils.EMIT_SOCKET_METHOD_NEW_MESSAGE, object);
            } else {
                if (socketCallback != null) {
                    socketCallback.socketCallBack(SocketUtils.SOCKET_CONNECTION_ERROR, null);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Goes through getSocket, so calling it before connectToSocket creates the socket early, and
     * the handler stays on it when it later connects.
     */
    public void registerNodeJSMethods() {
        getSocket().on(SocketUtils.EMIT_SOCKET_METHOD_CONNECTED, onConnect);
    }

    private Emitter.Listener onConnect = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            JSONObject data = (JSONObject) args[0];
            Log.i(TAG, "onConnect data=" + data);
            try {
                JSONObject jsonObject = new JSONObject();
                // Replies on "ready for data" with the ids that setContext loaded.
                jsonObject.put("reciever_id", userId);
                jsonObject.put("company_id", companyId);
                getSocket().emit(SocketUtils.EMIT_SOCKET_METHOD_READY_FOR_DATA, jsonObject);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
}
