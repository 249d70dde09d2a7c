/*
 * Starts TimerServiceClass whenever a broadcast reaches this receiver, without reading the
 * intent's action or extras.
 */
package com.valvovia;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ReceiverCall extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        Intent service1 = new Intent(context, TimerServiceClass.class);
        context.startService(service1);
    }
}
