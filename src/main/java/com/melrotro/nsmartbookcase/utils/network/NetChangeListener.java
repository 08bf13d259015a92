package com.melrotro.nsmartbookcase.utils.network;

/**
 * effect 监听网络连接变化
 */
public interface NetChangeListener {
    /**
     * 网络链接
     *
     * @param netType
     */
    void onConnect(NetType netType);

    /**
     * 禁用网络
     */
    void onDisConnect();
}
