// Stand-in for Google Play services (com.google.android.gms.common.api.GoogleApiClient): there is no
// services process to connect to, so the client is connected as soon as it is built.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.common.ConnectionResult;

public final class GoogleApiClient {

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    private final Context context;

    private GoogleApiClient(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Fixed true here; the real client is true only after it has connected.
     */
    public boolean isConnected() {
        return true;
    }

    public static final class Builder {

        private final Context context;
        private ConnectionCallbacks connectionCallbacks;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder addApi(Api api) {
            return this;
        }

        public Builder enableAutoManage(FragmentActivity activity, int clientId, OnConnectionFailedListener listener) {
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            connectionCallbacks = callbacks;
            return this;
        }

        public GoogleApiClient build() {
            final ConnectionCallbacks callbacks = connectionCallbacks;
            if (callbacks != null) {
                // Fires on build; the real client calls onConnected only after connecting.
                new Handler(Looper.getMainLooper()).post(() -> callbacks.onConnected(null));
            }
            return new GoogleApiClient(context);
        }
    }
}
