/*
 * Listens for UDP broadcasts from speakers on port 15353 and keeps static lists of the speakers
 * found. A receive thread parses each datagram with StrParseUtil.parseStr into a map. From it,
 * SoundBoxInfo and SoundBoxState entries are upserted by device ID and passed to the registered
 * listener. A second thread drops states whose last update is more than 10 seconds old. The Wi-Fi
 * multicast lock taken at construction is released in closeAll.
 */
package com.solvitor.cloudbox.deviceinfo;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.solvitor.cloudbox.constant.DeviceData;
import com.solvitor.cloudbox.model.SoundBoxInfo;
import com.solvitor.cloudbox.model.SoundBoxState;
import com.solvitor.cloudbox.util.StrUtils;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.HashMap;

public class DeviceInfoListener {
    private static final String TAG = "DeviceInfoListener";
    /**
     * Shared stop flag for both background threads; closeAll sets it to false.
     */
    private boolean run = true;
    private static final int TRANSCTLPORT = 15353;
    private DatagramSocket ds;
    private MDeviceListener listener;
    private HashMap<String, Object> map;
    private WifiManager.MulticastLock multicastLock;
    private Context context;

    /**
     * Static, so the data outlives any one instance and is returned live, not copied, by the
     * getters.
     */
    public static ArrayList<SoundBoxInfo> soundboxList = new ArrayList<SoundBoxInfo>();
    public static ArrayList<SoundBoxState> soundstateList = new ArrayList<SoundBoxState>();

    private static DeviceInfoListener instance;

    // 单例
    public static DeviceInfoListener getInstance(Context context) {
        // Lazily creates one shared instance; later calls return it and ignore their context
        // argument.
        if (instance == null) {
            instance = new DeviceInfoListener(context);
        }
        return instance;
    }

    public DeviceInfoListener(Context context) {
        // Order matters: the context is needed for the lock, and the socket must exist before
        // startDeviceInfoThread, which starts no thread when ds is null.
        this.context = context;
        allowMulticast();
        createDatagramSocket();
        startDeviceInfoThread();
        new CompareCoudBoxThread().start();
    }

    /**
     * 启动线程接收设备信息
     */
    private void startDeviceInfoThread() {
        map = new HashMap<String, Object>();
        if (ds != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    while (run) {
                        try {
                            // A 1024-byte buffer, so any longer datagram is cut off at 1024 bytes.
                            byte[] buf = new byte[1024];
                            DatagramPacket dp = new DatagramPacket(buf, buf.length);
                            // With the 5-second socket timeout, receive throws when idle; the
                            // catch below swallows it, and the loop checks run again.
                            ds.receive(dp);
                            String res = new String(dp.getData(), 0, dp.getLength());
                            map = StrParseUtil.parseStr(res);
                            sendDeviceInfo(listener, map);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }).start();
        } else {
            Log.i(TAG, "创建DatagramSocket失败...");
        }
    }

    /**
     * 创建DatagramSocket
     */
    private void createDatagramSocket() {
        if (ds == null) {
            try {
                // Created unbound so that setReuseAddress can take effect before the explicit
                // bind.
                ds = new DatagramSocket((SocketAddress) null);
                ds.setReuseAddress(true);
                ds.bind(new InetSocketAddress(TRANSCTLPORT));
                ds.setSoTimeout(5000);
            } catch (SocketException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 发送设备信息
     *
     * @param map 接收的集合
     */
    private void sendDeviceInfo(MDeviceListener listener, HashMap<String, Object> map) {

        SoundBoxInfo sbox = (SoundBoxInfo) map.get(DeviceData.soundInfoKey);
        // A speaker is stored in the lists only when a listener is set; with no listener, packets
        // are parsed and then dropped.
        if (sbox != null && StrUtils.isNotEmpty(sbox.getDeviceid())) {
            if (listener != null) {
                addSoundInfoInList(sbox);
                listener.retDeviceInfo(sbox);
            }
        }

        SoundBoxState sboxstate = (SoundBoxState) map.get(DeviceData.soundStateKey);
        if (sboxstate != null && StrUtils.isNotEmpty(sboxstate.getDeviceid())) {
            if (listener != null) {
                addSoundStateInList(sboxstate);
                listener.retDeviceState(sboxstate);
            }
        }
    }

    public MDeviceListener getListener() {
        return listener;
    }

    public void setListener(MDeviceListener listener) {
        this.listener = listener;
    }

    /**
     * 关闭所有
     */
    public void closeAll() {
        // Closing the socket makes a blocked receive throw, and run = false then ends the loop.
        // The multicast lock taken in the constructor is released with the socket.
        if (ds != null) {
            ds.close();
            ds = null;
            run = false;
            multicastLock.release();
        }
    }

    /**
     * 允许相同局域网下接收相同广播
     */
    private void allowMulticast() {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        multicastLock = wifiManager.createMulticastLock("multicast.test");
        multicastLock.acquire();
    }

    /******************************
     * 接收数据实时刷新
     **********************************/

    public interface MDeviceListener {
        void retDeviceInfo(SoundBoxInfo soundbox);

        void retDeviceState(SoundBoxState boxstate);
    }

    /**
     * 将音箱数据加在链表中
     */
    public synchronized static void addSoundInfoInList(SoundBoxInfo soundbox) {
        int index = -1;
        if (soundboxList.size() > 0) {
            for (int i = 0; i < soundboxList.size(); i++) {
                // A loop that picks the last match: if several entries share a device ID, the one
                // with the highest index is replaced.
                if (soundboxList.get(i).getDeviceid().equals(soundbox.getDeviceid())) {
                    index = i;
                }
            }
        }
        if (index != -1) {
            // Replacing at the same index keeps each speaker's position in the list.
            soundboxList.remove(index);
            soundboxList.add(index, soundbox);
        } else {
            soundboxList.add(soundbox);
        }
    }

    /**
     * 将音箱状态的数据加在链表中
     */
    private synchronized static void addSoundStateInList(SoundBoxState soundbox) {
        int index = -1;
        if (soundstateList.size() > 0) {
            for (int i = 0; i < soundstateList.size(); i++) {
                if (soundstateList.get(i).getDeviceid().equals(soundbox.getDeviceid()))
                    index = i;
            }
        }
        // Stamps the arrival time that CompareCoudBoxThread compares against its 10-second limit.
        soundbox.setLastTimes(System.currentTimeMillis());

        if (index != -1) {
            soundstateList.remove(index);
            soundstateList.add(index, soundbox);
        } else {
            soundstateList.add(soundbox);
        }
    }

    /**
     * 得到当前的音箱状态
     *
     * @param isfirst deviceid为空时，是否取链表中的第一个
     */
    public static SoundBoxState getCurrentDevice(String deviceid, boolean isfirst) {
        SoundBoxState boxstate = null;
        // With a device ID, the last matching entry is returned, or null if none matches; isfirst
        // only matters when deviceid is null.
        if (deviceid != null) {
            for (int i = 0; i < soundstateList.size(); i++) {
                if (deviceid.equals(soundstateList.get(i).getDeviceid())) {
                    boxstate = soundstateList.get(i);
                }
            }
        } else {
            if (isfirst && soundstateList != null && soundstateList.size() > 0) {
                // deviceid null and isfirst true gives the first stored state; if the list is
                // empty, null is returned.
                boxstate = soundstateList.get(0);
            }
        }
        return boxstate;
    }

    /**
     * 得到当前所有的音箱
     */
    public static ArrayList<SoundBoxState> getDeviceList() {
        // Returns the live list, which the receive and cleanup threads keep changing.
        return soundstateList;
    }

    /**
     * 获得当前播放曲目的信息
     */
    public static SoundBoxInfo getCurrentPlayInfo(String deviceid) {
        SoundBoxInfo boxInfo = null;
        if (deviceid != null) {
            for (int i = 0; i < soundboxList.size(); i++) {
                if (deviceid.equals(soundboxList.get(i).getDeviceid())) {
                    boxInfo = soundboxList.get(i);
                }
            }
        }
        return boxInfo;
    }

    /**
     * 获得所有播放列表的信息
     */
    public static ArrayList<SoundBoxInfo> getPlayInfoList() {
        return soundboxList;
    }

    /**
     * 对过期的音箱异常状态进行清除
     */
    private class CompareCoudBoxThread extends Thread {
        @Override
        public void run() {
            while (run) {
                long curtime = System.currentTimeMillis();
                // The same lock as addSoundStateInList, so a packet cannot change the list mid-pass.
                synchronized (DeviceInfoListener.class) {
                    for (int i = 0; i < soundstateList.size(); i++) {
                        // An entry is removed when more than 10000 ms have passed since its
                        // lastTimes; passes run about every 5 seconds.
                        if ((curtime - soundstateList.get(i).getLastTimes() > 10 * 1000)) {
                            soundstateList.remove(i);
                        }
                    }
                }
                try {
                    sleep(5 * 1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
