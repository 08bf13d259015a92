/*
 * Adapts Android's BroadcastReceiver to a callback: each broadcast it receives is handed, with its
 * Context and Intent, to the listener given to the constructor, and a null listener makes delivery
 * do nothing.
 */
package com.evvivik.readlib.log;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

//LocalBroadcastReceiver extends BroadcastReceiver
public class LocalBroadcastReceiver extends BroadcastReceiver {
    private OnReceiveBroadcastListener mListener;

    @Override
    public void onReceive(Context context, Intent intent) {
        if(null!=mListener)
            mListener.onReceive(context,intent);
    }

    public LocalBroadcastReceiver(OnReceiveBroadcastListener listener) {
        super();
        this.mListener=listener;
    }
}
