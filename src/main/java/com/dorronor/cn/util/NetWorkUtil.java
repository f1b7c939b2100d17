package com.dorronor.cn.util;

import android.content.Context;
import android.net.wifi.WifiManager;

/**
 * 手机本地文件服务地址 (the box fetches the phone's local songs from it)
 */
public class NetWorkUtil {

    /** Port of the phone's local file server. */
    private static final int LOCAL_SERVER_PORT = 8089;

    /**
     * "http://<phone Wi-Fi IPv4>:<port>/", ending in "/" so that a path can be appended.
     */
    public static String getLocalServerUrl(Context context) {
        WifiManager wm = (WifiManager) context.getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        int ip = wm.getConnectionInfo().getIpAddress();
        String ipStr = (ip & 0xff) + "." + ((ip >> 8) & 0xff) + "."
                + ((ip >> 16) & 0xff) + "." + ((ip >> 24) & 0xff);
        return "http://" + ipStr + ":" + LOCAL_SERVER_PORT + "/";
    }
}
