/*
 * Starts CheckAppServices whenever this broadcast is received.
 */
package com.talmelin.myphotoapplock2017.Others.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ConnectivityReceiver extends BroadcastReceiver{
    @Override
    public void onReceive(Context context, Intent intent) {
            context.startService(new Intent(context,CheckAppServices.class));
    }
}
