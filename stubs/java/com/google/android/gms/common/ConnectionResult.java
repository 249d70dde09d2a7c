// Stand-in for Google Play services (com.google.android.gms.common.ConnectionResult): the reason a
// client failed to connect. The stand-in client always connects, so none is ever made.
package com.google.android.gms.common;

public final class ConnectionResult {

    private ConnectionResult() {
    }
}
