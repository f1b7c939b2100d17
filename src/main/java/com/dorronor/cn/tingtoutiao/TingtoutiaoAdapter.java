/*
 * Shows a list of audio news items, each row with a picture, title, summary and time, and starts
 * playback when a row's picture is tapped. A tap checks the device state, then branches on the
 * saved "devid". If it equals the local-play flag, every item is turned into a SingleSong, the
 * shared Constants queue and playback fields are filled, and MyPlayer is started. Otherwise a
 * PlayList task builds a JSON window of items around the tapped row and sends it to the current
 * device through playSpecial. The tap handler and the task share the fields pressIndex, classid
 * and songsJson, so pressIndex must be set before the task is executed.
 */
package com.dorronor.cn.tingtoutiao;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvitor.cloudbox.deviceinfo.DeviceControlImpl;
import com.dorronor.cn.R;
import com.dorronor.cn.constant.Constants;
import com.dorronor.cn.log.LogUtils;
import com.dorronor.cn.mode.DeviceDisplay;
import com.dorronor.cn.mode.SingleSong;
import com.dorronor.cn.myplayer.MyPlayer;
import com.dorronor.cn.play.PlayPointsUtil;
import com.dorronor.cn.service.FrameService;
import com.dorronor.cn.service.PlayerConstant;
import com.dorronor.cn.util.DeviceState;
import com.dorronor.cn.util.DialogUtils;
import com.dorronor.cn.util.SharePreferenceDataUtil;
import com.dorronor.cn.view.DialogShow;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class TingtoutiaoAdapter extends BaseAdapter {
    // 填充数据的list
    ArrayList<TingtoutiaoItem> allRecords;
    // 用来导入布局
    private LayoutInflater inflater;
    private ImageLoader imageLoader;

    Context context;
    public DeviceDisplay device;
    /**
     * Built in onPreExecute on the UI thread and read in doInBackground; each PlayList run starts
     * it again from the opening text.
     */
    private String songsJson = "";
    /**
     * Sent as the second task parameter, the play time passed to playSpecial.
     */
    private int playTime = 0;
    /**
     * The item at this index, not the tapped row, supplies classid when a picture is tapped.
     */
    int curIndex = 0;
    private boolean playZhuangji = false;
    private String columnId = "1";
    /**
     * Set on each tap and then used as the column id for local play, for playSpecial and for play
     * points.
     */
    private String classid = "";
    /**
     * The provider code, provider name and column name are sent with every play request; the two
     * names are URL-encoded before going to the device.
     */
    private String providerCode = "280";
    private String providerName = "听头条";
    private String zjName = "xw";
    /**
     * Read only by genParamper.
     */
    public String songCount = "0";
    private int pressIndex;

    // 构造器
    public TingtoutiaoAdapter(Context context, ArrayList<TingtoutiaoItem> allRecords) {
        // The list is kept by reference, so every count and row lookup reads the caller's current
        // list.
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.allRecords = allRecords;
        imageLoader = ImageLoader.getInstance();
    }

    @Override
    public int getCount() {
        return allRecords.size();
    }

    @Override
    public Object getItem(int position) {
        return allRecords.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position is used as the id, so ids change when items move.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View curView = convertView;

        // A recycled row is reused; a layout is inflated only when there is none.
        if (curView == null) {
            curView = inflater.inflate(R.layout.tingtoutiao_item, parent, false);
        }
        ViewHolder tHolder = (ViewHolder) curView.getTag();

        if (tHolder == null) {
            tHolder = new ViewHolder();
        }
        // Views are found again on every bind, so new and recycled rows are filled the same way.
        tHolder.titlepic = (ImageView) curView.findViewById(R.id.titlepic);
        tHolder.title = (TextView) curView.findViewById(R.id.title);
        tHolder.smalltext = (TextView) curView.findViewById(R.id.smalltext);
        tHolder.tingtoutiao_num = (TextView) curView.findViewById(R.id.tingtoutiao_num);
        tHolder.tingtoutiao_time = (TextView) curView.findViewById(R.id.tingtoutiao_time);

        // The picture loads asynchronously and is cached in memory and on disk with the options
        // below.
        imageLoader.displayImage(allRecords.get(position).getTitlepic(), tHolder.titlepic, getOptions());
        tHolder.title.setText(allRecords.get(position).getTitle());
        tHolder.smalltext.setText(allRecords.get(position).getSmalltext());
        tHolder.tingtoutiao_time.setText(allRecords.get(position).getNewstime());

        // A new listener is set on each bind so that it captures this row's position, not the
        // position the recycled view had before.
        tHolder.titlepic.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                if (DeviceState.isDeviceState(context)) {
                	// pressIndex is the row counted from 1, as the activity's list counts it. PlayList
                	// uses it to choose which neighbouring items go into the device queue.
                	pressIndex = position + 1;
                    // Taken before the branch, so both local play and the device task use the same
                    // column id.
                    classid = allRecords.get(curIndex).getClassid();
                    String dId = SharePreferenceDataUtil.getSharedStringData(context, "devid");
                    // Local playback takes the whole list; any other device id is handed to the
                    // PlayList task.
                    if(dId.equals(Constants.LOCAL_PLAY_FLAG)){
                    	if(allRecords != null && allRecords.size()>0){
                    		List<SingleSong> songlist = new ArrayList<SingleSong>();
			    			// Each item becomes one song with a 1-based index, the fixed logo as
			    			// its picture and the 64 record as its play URL. For example, item 0
			    			// gets index "1".
			    			for(int i=0;i<allRecords.size();i++){
			    				SingleSong song = new SingleSong();
			    				song.setAlbumId(allRecords.get(i).getId());
			    				song.setAlbumName(allRecords.get(i).getTitle());
			    				song.setFavoriteId(allRecords.get(i).getId());
			    				song.setFavorite(true);
			    				song.setIndex(String.valueOf(i + 1));
			    				song.setPicUrl(Constants.TingTTLogoUrl);
			    				song.setProviderCode(providerCode);
			    				song.setProviderName(providerName);
			    				song.setPlayUrl(allRecords.get(i).getRecord_64());
			    				song.setSongName(allRecords.get(i).getTitle());
			    				song.setSongId(allRecords.get(i).getId());
			    				// Indexes are inserted in order, so add(i, song) appends.
			    				songlist.add(i, song);
			    			}
			    			// The shared queue is replaced, not extended, so songs from a previous
			    			// list do not remain.
			    			Constants.curSongList.clear();
			    			Constants.curSongList.addAll(songlist);
			    			// The queue has the same order as allRecords, so the tapped position
			    			// selects the matching song.
			    			Constants.curSong = Constants.curSongList.get(position);
			    			Constants.curColumnId = classid;
			    			Constants.curColumnName = zjName;
			    			Constants.curProCode = providerCode;
			    			Constants.curProName = providerName;
			    			Constants.curPlayLogo = Constants.TingTTLogoUrl;
			    			Constants.curSongUrl = allRecords.get(position).getRecord_64();
			    			Constants.curSongName = allRecords.get(position).getTitle();
			    			Constants.curPlayMode = PlayerConstant.PLAY_LIST_MODE;
			    			Constants.curSoundBox.setIndex(Constants.curSong.getIndex());
			    			// The shared fields are all filled before mPlay is called.
			    			MyPlayer.getInstance(context).mPlay();
			    			if(DialogUtils.isShowWaitDialog()){
			    				DialogUtils.dismissDialog();
			    			}
                    	}
                    }else{
                    	// The first parameter is the 1-based row and the second is the play time;
                    	// doInBackground passes both to playSpecial.
                    	new PlayList().execute(position+1, playTime);
                    }
                }
            }
        });
        curView.setTag(tHolder);
        return curView;
    }
    DisplayImageOptions getOptions() {
		// Builds new options on each call. RGB_565 uses 2 bytes per pixel instead of the 4 that
		// ARGB_8888 uses.
		return new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}

    public final class ViewHolder {
        public ImageView titlepic;
        public TextView title;
        public TextView smalltext;
        public TextView tingtoutiao_num;
        public TextView tingtoutiao_time;
    }
    
    /**
     * onPreExecute builds the JSON on the UI thread, doInBackground sends it off the UI thread,
     * and onPostExecute reports the result and closes the wait dialog.
     */
    public class PlayList extends AsyncTask<Integer, Void, Boolean> {


        @Override
        protected void onPreExecute() {
            if (!DialogUtils.isShowWaitDialog()) {
                DialogUtils.showWaitDialog(context, "加载中...", -1L);
            }
            // Every item object except the last is followed by a comma; the last closes the array
            // with "]}".
            songsJson = "{\"con\":[";

            if (allRecords != null && allRecords.size() > 0) {

            }
            // A tap always sets pressIndex to at least 1, so this branch runs only while no tap
            // has happened yet.
            if (pressIndex == 0) {
                try {


                    // At most the first three items are sent. With 5 items, items 0, 1 and 2 are
                    // sent and item 2 closes the array; with 2 items, item 1 closes it.
                    if (allRecords.size() > 3) {
                        for (int i = 0; i < 3; i++) {
                            TingtoutiaoItem ss = allRecords.get(i);
                            if (i != 2) {
                                songsJson = songsJson + genJsonStr(ss) + ",";
                            } else {
                                songsJson = songsJson + genJsonStr(ss) + "]}";
                            }
                        }
                    } else {
                        for (int i = 0; i < allRecords.size(); i++) {
                            TingtoutiaoItem ss = allRecords.get(i);
                            if (i != allRecords.size() - 1) {
                                songsJson = songsJson + genJsonStr(ss) + ",";
                            } else {
                                songsJson = songsJson + genJsonStr(ss) + "]}";
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Otherwise up to five items are sent, from pressIndex - 3 to pressIndex + 1,
                // skipping indexes below 0. The last one present closes the array. For example,
                // position 4 in a list of 10 gives pressIndex 5 and sends items 2 to 6.
                try {
                    if (pressIndex - 2 - 1 >= 0) {
                        songsJson = songsJson + genJsonStr(allRecords.get(pressIndex - 2 - 1)) + ",";
                    }
                    if (pressIndex - 1 - 1 >= 0) {
                        songsJson = songsJson + genJsonStr(allRecords.get(pressIndex - 1 - 1)) + ",";
                    }
                    if (pressIndex - 1 >= 0) {

                        // When the tapped row is the last one, it closes the array and the next
                        // two checks add nothing. For example, with 3 items and position 2, items
                        // 0, 1 and 2 are sent.
                        if (pressIndex == allRecords.size()) {
                            songsJson = songsJson + genJsonStr(allRecords.get(pressIndex - 1)) + "]}";
                        } else {
                            songsJson = songsJson + genJsonStr(allRecords.get(pressIndex - 1)) + ",";
                        }
                    }
                    if (pressIndex != allRecords.size()) {
                        // Here the item after the tapped one is the last in the list, so it closes
                        // the array and the check below adds nothing. For example, with 10 items
                        // and position 8, items 6 to 9 are sent.
                        if (pressIndex + 1 == allRecords.size()) {
                            songsJson = songsJson + genJsonStr(allRecords.get(pressIndex)) + "]}";
                        } else {
                            songsJson = songsJson + genJsonStr(allRecords.get(pressIndex)) + ",";
                        }
                    }
                    if (pressIndex + 1 <= allRecords.size()) {
                        if (pressIndex + 1 == allRecords.size()) {

                        } else {
                            songsJson = songsJson + genJsonStr(allRecords.get(pressIndex + 1)) + "]}";
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            super.onPreExecute();
            LogUtils.i("-------songsJson-------" + songsJson.toString());
        }

        @Override
        protected Boolean doInBackground(Integer... params) {
            boolean suc = false;
            // The device is looked up again from the saved id; if there is none, the task returns
            // false and the failure branch runs.
            String deviceId = SharePreferenceDataUtil.getSharedStringData(context, "devid");
            device = FrameService.getCurrentDevice(deviceId, false);
            if (device != null && device.getDevice() != null) {
                String pN = "";
                String zN = "";
                try {
                    // Each name stays empty if encoding fails, and the request is still sent.
                    pN = URLEncoder.encode(providerName, "utf-8");
                    zN = URLEncoder.encode(zjName, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                try {
                    // Any exception from the device call leaves the result false.
                    suc = DeviceControlImpl.getInstance(device.getDevice().getDeviceid()).playSpecial(providerCode, pN, classid, zN, songsJson, params[0], params[1], "20");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return suc;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (result) {
                // Marks the saved play type as "2" after a successful device start.
                SharePreferenceDataUtil.setSharedStringData(context, "type", "2");
                if (!playZhuangji) {
                }
                if (Constants.isLogin && Constants.userMode != null) {
                    // Play points are requested only for a logged-in user.
                    PlayPointsUtil.getPlayPoints(Constants.userMode.getPhone(), classid, "0");
                }
                if (allRecords != null) {
                }
            } else {
                DialogShow.showMessage(context, "播放失败");
                Log.i("luohl", "播放专辑失败...");
            }
            // Runs on success and on failure, so the dialog opened in onPreExecute is closed
            // either way.
            if (DialogUtils.isShowWaitDialog()) {
                DialogUtils.dismissDialog();
            }
            super.onPostExecute(result);
        }

    }
    
    /**
     * Produces one JSON object for the device queue. The title is URL-encoded, so a space becomes
     * "+", while songId and index are written without quotes. For example, id "12", index 3 and
     * title "a b" give {"songId":12,"index":3,"songName":"a+b",...}. The play and picture URLs are
     * inserted as they are.
     */
    public String genJsonStr(TingtoutiaoItem ss) {
        String tempN = "";
        try {
            tempN = URLEncoder.encode(ss.getTitle(), "utf-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        String reStr = "{";
        reStr = reStr + "\"songId\":" + ss.getId() + ",\"index\":" + ss.getIndex() + ",\"songName\":\"" + tempN + "\",\"playUrl\":\"" + ss.getRecord_64() + "\",\"picUrl\":\"" + ss.getTitlepic() + "\"}";
        return reStr;
    }

    public String genParamper(String json, String index, String ptime) {
        // Returns plain lines of key:value pairs built from the current classid, songCount and the
        // given values.
        String re = "providerCode:" + providerCode + "\n" + "providerName:" + providerName + "\n" +
                "columnId:" + classid + "\n" +
                "columnName:" + zjName + "\n" +
                "count:" + songCount + "\n" +
                "songList:" + json + "\n" +
                "index:" + index + "\n" +
                "playTime:" + ptime + "\n";
        return re;
    }
}
