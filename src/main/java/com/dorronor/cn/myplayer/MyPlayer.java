/*
 * Drives playback by broadcasting commands to receivers of BROAD_ORIGINATOR_PLAYPAGE. Each command
 * puts a HashMap, holding a play-state key and its arguments, under one extra of a shared Intent.
 * Track stepping works on global state in Constants: getPreSong and getNextSong locate curSong in
 * curSongList by play URL, step with wrap-around, and refresh the current URL, name and logo
 * fields. play() then broadcasts that song and records it through CloudBoxDao. Play counts are
 * reported through an HttpURLConnection POST whose data travels in headers, and analytics through
 * a MobclickAgent event.
 */
package com.dorronor.cn.myplayer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.dorronor.cn.constant.Constants;
import com.dorronor.cn.db.CloudBoxDao;
import com.dorronor.cn.http.HttpClentLinkNet;
import com.dorronor.cn.log.LogUtils;
import com.dorronor.cn.mode.SingleSong;
import com.dorronor.cn.service.PlayerConstant;
import com.dorronor.cn.util.StringUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

public class MyPlayer {

    /**
     * Used for broadcasts, the history database and analytics; through getInstance it is the first
     * context ever passed in.
     */
    private Context context;
    private static MyPlayer instance;
    private Intent broadCastIntent;

    String oldPlayUrl = "";

    public MyPlayer(Context context) {
        this.context = context;
        // Every command reuses this one Intent. Each send overwrites the "dorronor_broadcast_key"
        // extra with a new HashMap.
        this.broadCastIntent = new Intent(PlayerConstant.BROAD_ORIGINATOR_PLAYPAGE);
    }

    /**
     * Lazily creates one shared instance; the context of later calls is ignored.
     */
    public static MyPlayer getInstance(Context context) {
        if (instance == null) {
            instance = new MyPlayer(context);
        }
        return instance;
    }

    /**
     * 播放
     */
    public void mPlay() {
        // Sends the play broadcast for the current song or live stream (see play()).
        play();
    }

    /**
     * 暂停
     */
    public void mPause() {
        HashMap<String, Object> res = new HashMap<String, Object>();
        res.put(PlayerConstant.BROAD_KEY_PLAY_STATES, PlayerConstant.PAUSE);
        broadCastIntent.putExtra(PlayerConstant.BROAD_INTENT_KEY_MAP, res);
        context.sendBroadcast(broadCastIntent);
    }

    /**
     * 停止
     */
    public void mStop() {
        HashMap<String, Object> res = new HashMap<String, Object>();
        res.put(PlayerConstant.BROAD_KEY_PLAY_STATES, PlayerConstant.STOP);
        broadCastIntent.putExtra(PlayerConstant.BROAD_INTENT_KEY_MAP, res);
        context.sendBroadcast(broadCastIntent);
    }

    /**
     * 跳转
     */
    public void mSeekTo(int mesc, Boolean bLubo) {
        // The position mesc and the bLubo flag travel with the seek state in the same map.
        HashMap<String, Object> res = new HashMap<String, Object>();
        res.put(PlayerConstant.BROAD_KEY_PLAY_STATES, PlayerConstant.PLAY_SEEKTO);
        res.put(PlayerConstant.BROAD_PROGRESS_KEY_POSITION, mesc);
        res.put(PlayerConstant.BROAD_PROGRESS_IS_CURLUBO, bLubo);
        broadCastIntent.putExtra(PlayerConstant.BROAD_INTENT_KEY_MAP, res);
        context.sendBroadcast(broadCastIntent);


    }


    /**
     * If curSongList is null or empty, curSong is unchanged and play() starts the same song again.
     */
    public void mPreSong() {
        getPreSong();
        play();
    }

    public void mNextSong() {
        getNextSong();
        play();
    }

    /**
     * Sends only the loop flag; the player's reaction depends on the receiver.
     */
    public void setIsLooping(Boolean bLoop) {
        HashMap<String, Object> res = new HashMap<String, Object>();
        res.put(PlayerConstant.BROAD_KEY_PLAY_STATES, PlayerConstant.SET_ISLOOP);
        res.put(PlayerConstant.BROAD_PROGRESS_IS_LOOP, bLoop);
        broadCastIntent.putExtra(PlayerConstant.BROAD_INTENT_KEY_MAP, res);
        context.sendBroadcast(broadCastIntent);

    }

    //开始播放
    private void play() {
        //如果当前专辑ID不为null
        //分直播/轮播

        HashMap<String, Object> res = new HashMap<String, Object>();
        // A column id of "-1" plays the live stream in curZhiBo, any other id plays curSong and
        // records it in the play history. Nothing is sent if the column id is null or the chosen
        // URL is empty.
        if (Constants.curColumnId != null) {
            if (Constants.curColumnId.equals("-1")) {
                if (Constants.curZhiBo != null && StringUtils.isNotEmpty(Constants.curZhiBo.getPlayUrl())) {
                    res.put(PlayerConstant.BROAD_KEY_PLAY_STATES, PlayerConstant.PLAY);
                    res.put("url", Constants.curZhiBo.getPlayUrl());
                    broadCastIntent.putExtra(PlayerConstant.BROAD_INTENT_KEY_MAP, res);
                    context.sendBroadcast(broadCastIntent);
                }
            } else {
                //如果当前歌曲存在
                if (Constants.curSong != null && StringUtils.isNotEmpty(Constants.curSong.getPlayUrl())) {
                    res.put(PlayerConstant.BROAD_KEY_PLAY_STATES, PlayerConstant.PLAY);
                    res.put("url", Constants.curSong.getPlayUrl());
                    broadCastIntent.putExtra(PlayerConstant.BROAD_INTENT_KEY_MAP, res);
                    context.sendBroadcast(broadCastIntent);
                    // History is written only for column songs, after the play broadcast, never
                    // for the live stream.
                    playHistory();
                }
            }
        }
    }

    //获取上一首歌，并赋值给当前歌曲
    public static SingleSong getPreSong() {
        // Every entry is compared and the last match wins; curSong must be non-null and each entry
        // needs a play URL. If no URL matches, index stays 0.
        if (Constants.curSongList != null && Constants.curSongList.size() > 0) {
            int index = 0;//当前播放的索引
            for (int i = 0; i < Constants.curSongList.size(); i++) {
                if (Constants.curSongList.get(i).getPlayUrl().equals(Constants.curSong.getPlayUrl())) {
                    index = i;//当前播放的索引
                }
            }
            // Stepping back from index 0 wraps to the end: with 5 songs, 0 becomes 4, and an
            // unmatched song also lands on 4.
            if (index > 0) {
                index = index - 1;
            } else {
                index = Constants.curSongList.size() - 1;
            }

            Constants.curSong = Constants.curSongList.get(index);
            Constants.curSongUrl = Constants.curSong.getPlayUrl();
            Constants.curSongName = Constants.curSong.getSongName();
            Constants.curPlayLogo = Constants.curSong.getPicUrl();
        }
        return Constants.curSong;
    }

    //获取下一首歌曲，并赋值给当前歌曲
    public static SingleSong getNextSong() {
        if (Constants.curSongList != null && Constants.curSongList.size() > 0) {
            int index = 0;//当前播放的索引
            for (int i = 0; i < Constants.curSongList.size(); i++) {
                if (Constants.curSongList.get(i).getPlayUrl().equals(Constants.curSong.getPlayUrl())) {
                    index = i;//当前播放的索引
                }
            }
            // Stepping past the end wraps to the start: with 5 songs, 4 becomes 0, and an
            // unmatched song (index 0) moves to 1.
            if (index < Constants.curSongList.size() - 1) {
                index = index + 1;
            } else {
                index = 0;
            }

            Constants.curSong = Constants.curSongList.get(index);
            Constants.curSongUrl = Constants.curSong.getPlayUrl();
            Constants.curSongName = Constants.curSong.getSongName();
            Constants.curPlayLogo = Constants.curSong.getPicUrl();
        }
        return Constants.curSong;
    }

    /**
     * getPlayAblumCount blocks on network I/O, so this task has to run off the main thread before
     * it messages handler.
     */
    Runnable networkTask = new Runnable() {

        @Override
        public void run() {
            Message msg = new Message();
            //设置封装数据
            Bundle data = new Bundle();
            MyPlayer.getPlayAblumCount();
            msg.setData(data);
            handler.sendMessage(msg);
        }
    };

    /**
     * Bound to the Looper of the thread that builds MyPlayer, so that thread needs one.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String result = msg.getData().getString("value");
            Log.i("mylog", "请求结果为-->" + result);

        }
    };

    public static void getPlayAblumCount() {
        try {
            String pathUrl = HttpClentLinkNet.getInstants().getPlayAblumCount();
            String result = "-1";
            URL url = new URL(pathUrl);
            //打开连接
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();

            //使用POST方式请求，不使用缓存
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");

            // The body is a fixed placeholder; the server gets the play data from the request
            // headers below.
            byte[] requestStringBytes = "客服端要以以流方式发送到服务端的数据...".getBytes("UTF-8");
            //设置请求的头信息
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            conn.setRequestProperty("deviceId", Constants.LOCAL_PLAY_FLAG);
            conn.setRequestProperty("providerCode", Constants.curProCode);
            conn.setRequestProperty("columnid", Constants.curColumnId);
            // Reads curSong directly, so a null curSong throws here and the exception is only
            // printed.
            conn.setRequestProperty("playurl", Constants.curSong.getPlayUrl());
            conn.setRequestProperty("index", Constants.curSong.getIndex());
            conn.setRequestProperty("playTime", "0");
            conn.setRequestProperty("type", "album");

            // Recorded before the request is written, so it changes even when the request later
            // fails.
            Constants.oldPlayUrl = Constants.curSong.getPlayUrl();

            //将POST请求的数据写给服务端
            OutputStream os = conn.getOutputStream();
            os.write(requestStringBytes);
            os.close();

            int rc = conn.getResponseCode();//服务端响应状态
            StringBuffer response = null;
            // Only a 200 reply is read and logged, line by line; other codes end silently.
            if (200 == rc) {//正常连接返回200
                //读取服务器端响应的数据
                response = new StringBuffer();
                BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
                String readLine = null;
                while ((readLine = br.readLine()) != null) {
                    response.append(readLine).append("\n");
                }
                br.close();
                //返回数据就是Server端写到response中的数据
                result = response.toString();
                LogUtils.i("--------统计播放数  t-------" + result);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressWarnings("static-access")
    public void uMengPlaySingleSong() {
        String phone = "";
        // The phone is sent only when logged in with a userMode, otherwise as an empty string.
        if (Constants.isLogin) {
            if (Constants.userMode != null) {
                phone = Constants.userMode.getPhone();
            }
        }
        HashMap<String, String> userMap = new HashMap<String, String>();

        userMap.put("columnId", Constants.curColumnId);
        userMap.put("columnName", Constants.curColumnName);
        userMap.put("phone", phone);
        userMap.put("songId", Constants.curSong.getSongId());
        userMap.put("songName", Constants.curSong.getSongName());
        userMap.put("providerCode", Constants.curProCode);
        userMap.put("providerName", Constants.curProName);
        // Event id and keys are passed as they stand; curSong must be non-null for the map above.
        MobclickAgent.onEvent(context, "paly_single_song", userMap);
    }

    //添加播放历史
    @SuppressWarnings("static-access")
    public void playHistory() {
        //先取得当前节目
        SingleSong record = new SingleSong();
        // Copies the song's own fields, but album id and name come from the current column, not
        // from the song.
        record.setSongId(Constants.curSong.getSongId());
        record.setSongName(Constants.curSong.getSongName());
        record.setPlayUrl(Constants.curSong.getPlayUrl());
        record.setAlbumId(Constants.curColumnId);
        record.setAlbumName(Constants.curColumnName);
        record.setProviderCode(Constants.curProCode);
        record.setIndex(Constants.curSong.getIndex());

        //将当前节目记录插入DB
        CloudBoxDao.insert_play_history(record, context);
    }
}
