package com.solvitor.cloudbox.deviceinfo;

import android.util.Log;

import com.solvitor.cloudbox.model.SoundBoxState;
import com.solvitor.cloudbox.util.StrUtils;

import java.io.IOException;
import java.security.SecureRandom;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

public class DeviceControl {
    final private static String TAG = "cloudbox_devicecontrol";
    private String sessionId = "-1";

    public DeviceControl() {
    }

    /**
     * Generates a fresh session id on every call. Returns null on I/O failure or an unknown
     * requestType. When the IP or the port is empty, it returns a DeviceResponse wrapping a null
     * response.
     */
    public DeviceResponse sendCommand(DeviceCommand command, SoundBoxState soundbox, int requestFlag) {

        DeviceResponse dres = null;
        sessionId = sessionIDGen();

        String port = "";
        String ipAddress = "";

        try {

            BasicHttpParams params = new BasicHttpParams();
            // Only the connect timeout (3000 ms) is set here.
            HttpConnectionParams.setConnectionTimeout(params, 3000);// 超时设置
            DefaultHttpClient httpclient = new DefaultHttpClient(params);
            HttpResponse response = null;
            if (StrUtils.isNotEmpty(soundbox.getPort()) && StrUtils.isNotEmpty(soundbox.getIpaddr())) {
                port = soundbox.getPort();
                // A non-numeric port throws NumberFormatException, which the IOException handler
                // below does not catch.
                int por = Integer.valueOf(port);
                ipAddress = soundbox.getIpaddr() + ":" + por;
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
                // -1 keeps the notification-port header off the request.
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
            Log.i("cloudbox_devicecontrol", "---> AirplayDeviceConnection sendCommand(): 发送命令错误  " + e.toString());
            dres = null;
        }

        return dres;
    }

    /**
     * Format is 8-4-4-4-12 hex digits. Each float term lies in 0..65535, and the short cast keeps
     * those 16 bits as 4 digits. For example, 40000 becomes (short) -25536, printed "9c40".
     * Negative ints print as 8 unsigned digits.
     */
    public String sessionIDGen() {
        String pachterID = "";
        SecureRandom r = new SecureRandom();

        pachterID += String.format("%08x-%04x-%04x-%04x-%04x%08x", r.nextInt(), (short) (r.nextFloat() * 65536), (short) (r.nextFloat() * 65536),
                (short) (r.nextFloat() * 65536), (short) (r.nextFloat() * 65536), r.nextInt());

        return pachterID;
    }

}
