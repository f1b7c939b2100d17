/*
 * Decides whether the selected target (pref "devid") can take a command, and shows a dialog with
 * the reason when it can't. Both public checks handle the local-play flag first: one accepts it
 * and the other refuses it. Every other id goes to isBoxUsable, which looks the box up in
 * FrameService and weighs its offline state against its telnet flag.
 */
package com.dorronor.cn.util;

import android.content.Context;

import com.dorronor.cn.R;
import com.dorronor.cn.constant.Constants;
import com.dorronor.cn.mode.DeviceDisplay;
import com.dorronor.cn.service.FrameService;
import com.dorronor.cn.view.DialogShow;

/**
 * 当前设备状态检查
 */
public class DeviceState {

    /**
     * True when the selected target can take a command: the phone itself (local play), or a box
     * that is online or reached over telnet. Otherwise the reason is shown and false is returned.
     */
    public static boolean isDeviceState(Context context) {
        String dId = SharePreferenceDataUtil.getSharedStringData(context, "devid");
        if (Constants.LOCAL_PLAY_FLAG.equals(dId)) {
            return true;
        }
        return isBoxUsable(context, dId);
    }

    /**
     * True when the selected box is usable (online, or reached over telnet), as the subscribe
     * actions need. Local play has no box, which is told as "no device found".
     */
    public static boolean isDeviceOffLine(Context context) {
        String dId = SharePreferenceDataUtil.getSharedStringData(context, "devid");
        if (Constants.LOCAL_PLAY_FLAG.equals(dId)) {
            DialogShow.dialogShow3(context, "提示",
                    context.getResources().getString(R.string.not_find_device_state), null);
            return false;
        }
        return isBoxUsable(context, dId);
    }

    private static boolean isBoxUsable(Context context, String dId) {
        // An empty id means no device is selected, reported with the same not-found message as
        // local play.
        if (StringUtils.isEmpty(dId)) {
            DialogShow.dialogShow3(context, "提示",
                    context.getResources().getString(R.string.not_find_device_state), null);
            return false;
        }
        // A box that FrameService doesn't return counts as offline.
        DeviceDisplay dev = FrameService.getCurrentDevice(dId, false);
        boolean isOffLine = true;
        if (dev != null) {
            isOffLine = dev.isOffLine();
        }
        // The telnet flag is stored per box under the id plus "telnet"; for id "abc" the key is
        // "abctelnet".
        boolean isTelnet = SharePreferenceDataUtil.getSharedBooleanData(context, dId + "telnet");
        // Telnet overrides offline, so an offline box with the flag set still passes.
        if (isOffLine && !isTelnet) {
            DialogShow.dialogShow3(context, "提示",
                    context.getResources().getString(R.string.device_offline_state), null);
            return false;
        }
        return true;
    }
}
