/*
 * One shared instance: init registers it for the network-change broadcast, register adds
 * listeners, and each broadcast turns the active network into a NetType and calls every listener.
 * The broadcasts arrive on the main thread, and none come before init.
 */
package com.melrotro.nsmartbookcase.utils.network;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.melrotro.nsmartbookcase.base.Constants;

import java.util.ArrayList;
import java.util.List;

/**
 * Watches network changes (Constants.ANDROID_NET_CHANGE_ACTION) and tells the registered
 * NetChangeListeners the new NetType.
 */
public class NetworkListener extends BroadcastReceiver {
    private static final NetworkListener instance = new NetworkListener();
    private final List<NetChangeListener> listeners = new ArrayList<>();

    public static NetworkListener getInstance() {
        return instance;
    }

    public void init(Application application) {
        application.registerReceiver(this, new IntentFilter(Constants.ANDROID_NET_CHANGE_ACTION));
    }

    public void register(NetChangeListener listener) {
        listeners.add(listener);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager counts as no active network, so listeners get
        // onDisConnect.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        NetType type = getNetType(info);
        // Listeners run in the order they were added; one added twice is called twice.
        for (NetChangeListener listener : listeners) {
            if (type == NetType.NONE) {
                listener.onDisConnect();
            } else {
                listener.onConnect(type);
            }
        }
    }

    private static NetType getNetType(NetworkInfo info) {
        if (info == null || !info.isConnected()) {
            return NetType.NONE;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NetType.WIFI;
        }
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            // "cmwap" in any case gives CMWAP; any other extra info, null included, gives CMNET.
            return "cmwap".equalsIgnoreCase(info.getExtraInfo()) ? NetType.CMWAP : NetType.CMNET;
        }
        // A connected network of any other type, Ethernet for one, comes out as AUTO.
        return NetType.AUTO;
    }
}
