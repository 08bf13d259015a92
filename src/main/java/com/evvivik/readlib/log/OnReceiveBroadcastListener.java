/*
 * Callback that LocalBroadcastReceiver forwards each received broadcast's Context and Intent to.
 */
package com.evvivik.readlib.log;

import android.content.Context;
import android.content.Intent;

public interface OnReceiveBroadcastListener {
    /**
     * 接收到Intent调用
     *
     */
    public abstract void onReceive(Context context, Intent intent);
}
