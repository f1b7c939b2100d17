/*
 * Sends DeviceCommand objects to one speaker over HTTP and declares the control operations that
 * subclasses implement on top of it. sendCommand takes the address from a SoundBoxState. It picks
 * a GET or POST request from the command's requestType and wraps the HTTP response in a
 * DeviceResponse tagged with the caller's requestFlag. Each call creates a new random session ID
 * and stores it in the sessionId field.
 */
package com.solvitor.cloudbox.deviceinfo;

import android.util.Log;

import com.solvitor.cloudbox.model.PlaybackInfo;
import com.solvitor.cloudbox.model.SoundBoxState;
import com.solvitor.cloudbox.model.WifiInfo;
import com.solvitor.cloudbox.util.StrUtils;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

public abstract class DeviceControl {
    final private static String TAG = "cloudbox_devicecontrol";
    /**
     * Overwritten on every sendCommand; "-1" only until the first call.
     */
    private String sessionId = "-1";

    public DeviceControl() {
    }

    /**
     * Three outcomes: a DeviceResponse with a null response when the IP or port is missing, null
     * for an unknown requestType or an IOException, or else a DeviceResponse wrapping the reply.
     */
    public DeviceResponse sendCommand(DeviceCommand command, SoundBoxState soundbox, int requestFlag) {

        DeviceResponse dres = null;
        sessionId = sessionIDGen();

        String port = "";
        String ipAddress = "";

        try {

            BasicHttpParams params = new BasicHttpParams();
            // Sets only the connection timeout, 3000 ms; no socket read timeout is set here.
            HttpConnectionParams.setConnectionTimeout(params, 3000);// 超时设置
            DefaultHttpClient httpclient = new DefaultHttpClient(params);
            HttpResponse response = null;
            if (StrUtils.isNotEmpty(soundbox.getPort()) && StrUtils.isNotEmpty(soundbox.getIpaddr())) {
                port = soundbox.getPort();
                ipAddress = soundbox.getIpaddr() + ":" + Integer.valueOf(port);
            } else {
                if (StrUtils.isEmpty(soundbox.getPort())) {
                    Log.i(TAG, "音箱端口为空...");

                }
                if (StrUtils.isEmpty(soundbox.getIpaddr())) {
                    Log.i(TAG, "音箱IP地址为空...");

                }
                return new DeviceResponse(response, requestFlag);
            }

            if (command.requestType.compareTo("POST") == 0) {
                // Port -1 keeps the notification-port header off the request.
                HttpPost httppost = command.postRequest(ipAddress, sessionId, -1);
                response = httpclient.execute(httppost);

            } else if (command.requestType.compareTo("GET") == 0) {
                HttpGet httpget = command.getRequest(ipAddress, sessionId, -1);
                response = httpclient.execute(httpget);
            } else {
                Log.i(TAG, "命令名不确定错误...");
                return null;
            }

            dres = new DeviceResponse(response, requestFlag);
        } catch (IOException e) {
            Log.i(TAG, "---> AirplayDeviceConnection sendCommand(): 发送命令错误  " + e.toString());
            dres = null;
        }

        return dres;
    }

    /**
     * Produces a UUID-shaped 36-character hex string of 8-4-4-4-12 digits.
     */
    public String sessionIDGen() {
        SecureRandom r = new SecureRandom();

        // Each middle field is a float in [0, 65536) cast to short, so values at or above 32768
        // wrap negative. Formatter prints a negative Short as unsigned, so it still takes 4
        // digits: 40000.5 becomes (short)-25536 and is printed as "9c40".
        return String.format("%08x-%04x-%04x-%04x-%04x%08x", r.nextInt(), (short) (r.nextFloat() * 65536), (short) (r.nextFloat() * 65536),
                (short) (r.nextFloat() * 65536), (short) (r.nextFloat() * 65536), r.nextInt());
    }

    /**
     * Each operation below is left to subclasses; most return a boolean, and the rest return a
     * volume, an upgrade state, Wi-Fi info or playback info.
     */
    public abstract boolean pause();

    public abstract boolean playpause();

    public abstract boolean setVolume(int volume);

    public abstract int getVolume();

    public abstract boolean mute(boolean bmute);

    public abstract boolean isMute();

    public abstract boolean setWifiMode(String ssid, String encryption, String key,
            int keyIndex, String authMode, String pairCipher);

    public abstract boolean setApWifiPwd(String ssid, String authMode, String encryption, String key);

    public abstract WifiInfo getWifiInfo();

    public abstract boolean checkUpgrade_my(String url);

    public abstract int checkUpgradeState_my(SoundBoxState sndbox);

    public abstract boolean nextItem();

    public abstract boolean prevItem();

    public abstract boolean play(String url);

    public abstract boolean playSpecial(String providerCode, String providerName,
            String columnId, String columnName, String songList, int index,
            int playTime, String count);

    public abstract boolean playDingyueSpecial(String channelId, int index, int position);

    public abstract boolean powerOff();

    public abstract boolean powerOn();

    public abstract boolean powerSleep();

    public abstract boolean rebootDevice();

    public abstract boolean cancelUpgrade();

    public abstract boolean repeatSingle();

    public abstract boolean repeatList();

    public abstract boolean randomPlayList();

    public abstract boolean normalPlayList();

    public abstract List<WifiInfo> ScanWifiLists();

    public abstract boolean setDeviceName(String name);

    public abstract boolean seekPercentage(double percentage);

    public abstract boolean seekSeconds(double seconds);

    public abstract PlaybackInfo getPlaybackInfo();

    public abstract boolean setChannelSync();

    public abstract boolean timePlaySync();

    public abstract boolean settingFm(float fm);

    public abstract boolean setIpaddr(String method, String ip, String mask, String gate, String dns);

}
