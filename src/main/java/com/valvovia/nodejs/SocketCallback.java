/*
 * Receives a status code and a data string from SocketConnection's events.
 */
package com.valvovia.nodejs;

public interface SocketCallback {
    void socketCallBack(int code, String data);
}
