// Stand-in for Firebase instance ids (com.google.firebase.iid.FirebaseInstanceIdService): the service
// the app extends to hear of a new push token. Each start of the service tells it the token
// (onTokenRefresh), then it stops.
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {

    public void onTokenRefresh() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        onTokenRefresh();
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
