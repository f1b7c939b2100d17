/*
 * Wraps a Context to read the selected device id from preferences. Each getInstance builds a new
 * object, so nothing is cached and the id is read fresh on every call.
 */
package com.dorronor.cn.util;

import android.content.Context;

/**
 * 当前设备
 */
public class DeviceUtil {

    private Context context;

    private DeviceUtil(Context context) {
        this.context = context;
    }

    public static DeviceUtil getInstance(Context context) {
        return new DeviceUtil(context);
    }

    /**
     * The selected device id (pref "devid"); "" when none is selected, never null.
     */
    public String getCurDeviceId() {
        return SharePreferenceDataUtil.getSharedStringData(context, "devid");
    }
}
