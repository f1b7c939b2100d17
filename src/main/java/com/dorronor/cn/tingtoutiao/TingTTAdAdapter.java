/*
 * Shows news items as an endlessly repeating list of picture-and-title rows and starts playback
 * when a row is tapped. A tap either fills the global Constants song list and plays on this phone
 * through MyPlayer, or runs the PlayList task. That task builds a JSON window of up to five items
 * around the tapped one in onPreExecute and sends it to the current device in doInBackground. Both
 * paths then open PlayMainActivity. The click listener writes classid and pressIndex before the
 * task starts, and the task reads them along with songsJson.
 */
package com.dorronor.cn.tingtoutiao;

import android.content.Context;
import android.content.Intent;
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
import com.dorronor.cn.image.ImageLoader;
import com.dorronor.cn.log.LogUtils;
import com.dorronor.cn.mode.DeviceDisplay;
import com.dorronor.cn.mode.SingleSong;
import com.dorronor.cn.myplayer.MyPlayer;
import com.dorronor.cn.play.PlayMainActivity;
import com.dorronor.cn.play.PlayPointsUtil;
import com.dorronor.cn.service.FrameService;
import com.dorronor.cn.service.PlayerConstant;
import com.dorronor.cn.util.DeviceState;
import com.dorronor.cn.util.DialogUtils;
import com.dorronor.cn.util.SharePreferenceDataUtil;
import com.dorronor.cn.util.StringUtils;
import com.dorronor.cn.view.DialogShow;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class TingTTAdAdapter extends BaseAdapter {
    
    private Context context;  
    private LayoutInflater inflater;
    private ArrayList<TingtoutiaoItem> adList;
    /**
     * Built on the UI thread in onPreExecute and read in doInBackground, so each PlayList run
     * rebuilds it from the start.
     */
    private String songsJson = "";
    public DeviceDisplay device;
    /**
     * 1-based index of the tapped item, copied from TingtoutiaoItem.getIndex; the value 0 makes
     * PlayList send the first three items.
     */
    private int pressIndex;
    /**
     * Sent to the device as the playback start position; nothing in this class changes it from 0.
     */
    private int playTime = 0;
    
    private ImageLoader imgLoader;
    
    int curIndex = 0;
    
    private boolean playZhuangji = false;

	private String columnId = "1";
	/**
	 * Set from the tapped item's classid on each click; used as the column id in the device
	 * request, for play points and in genParamper.
	 */
	private String classid = "";
	private String  providerCode = "280";
	private String providerName = "听头条";
	private String zjName = "xw";
	public String songCount = "0";
    
    public TingTTAdAdapter (Context con, ArrayList<TingtoutiaoItem> list){
    	context = con;
        inflater = LayoutInflater.from(con);
        adList = list;
        imgLoader = ImageLoader.getInstance(con);
        
    }
    @Override  
    public int getCount() {  
        // Reports Integer.MAX_VALUE rows so the list can scroll without end; getView maps each
        // position back with position % size, so position 12 of 5 items shows item 2.
        return adList.size() == 0 ? 0 : Integer.MAX_VALUE;  
    }  
    @Override  
    public Object getItem(int position) {  
        return position;  
    }  
    @Override  
    public long getItemId(int position) {  
        return position;  
    }  
    @Override  
    public View getView(final int position, View convertView, ViewGroup parent) {  
        View item = convertView;  
        if (item == null) {  
            // A new row is inflated only when no recycled row is given.
            item = inflater.inflate(R.layout.image_tingtoutiao_item, null);  
        }  
        ImageView imgView = (ImageView) item.findViewById(R.id.imgView);  
        final TingtoutiaoItem mad = adList.get(position % adList.size());
        if(!StringUtils.isEmpty(mad.getTitlepic())) {
        	imgLoader.addTask(mad.getTitlepic(), imgView);
    	}
        TextView text_name = (TextView) item.findViewById(R.id.text_name);
        text_name.setText(mad.getTitle());
        
        
        // A new listener is set on every bind so that it captures this row's item and position.
        item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Nothing happens when DeviceState.isDeviceState returns false.
				if (DeviceState.isDeviceState(context)) {
					classid=mad.getClassid();
					pressIndex = mad.getIndex();
					Intent intent = new Intent(context,PlayMainActivity.class);
					String dId = SharePreferenceDataUtil.getSharedStringData(context, "devid");
					// The stored "devid" decides the path: the local-play flag plays on this
					// phone, and any other value sends the list to that device.
					if ((dId).equals(Constants.LOCAL_PLAY_FLAG)) {
						if ((adList != null) && (adList.size() > 0)) {
							// Every item becomes a SingleSong with a 0-based index string, the
							// record_64 URL as its play URL and the shared logo, keeping the list
							// order.
							List<SingleSong> songlist = new ArrayList<SingleSong>();
							for (int i = 0; i < adList.size(); i++) {
								SingleSong song = new SingleSong();
								song.setAlbumId(adList.get(i).getId());
								song.setAlbumName(adList.get(i).getTitle());
								song.setFavoriteId(adList.get(i).getId());
								song.setFavorite(true);
								curIndex=i;
								song.setIndex(String.valueOf(curIndex));
								song.setPicUrl(Constants.TingTTLogoUrl);
								song.setProviderCode(providerCode);
								song.setProviderName(providerName);
								song.setPlayUrl(adList.get(i).getRecord_64());
								song.setSongName(adList.get(i).getTitle());
								song.setSongId(adList.get(i).getId());
								songlist.add(i, song);
							}
							Constants.curSongList.clear();
							Constants.curSongList.addAll(songlist);
							// The same modulo as in getView picks the tapped song, so a wrapped
							// position still points at the right entry.
							Constants.curSong = Constants.curSongList
									.get(position % adList.size());
							Constants.curColumnId = classid;
							Constants.curColumnName = zjName;
							Constants.curProCode = providerCode;
							Constants.curProName = providerName;
							Constants.curPlayLogo = Constants.TingTTLogoUrl;
							Constants.curSongUrl = mad.getRecord_64();
							Constants.curSongName = mad.getTitle();
							Constants.curPlayMode = PlayerConstant.PLAY_LIST_MODE;
							Constants.curSoundBox.setIndex(Constants.curSong
									.getIndex());
							MyPlayer.getInstance(context).mPlay();
							if (DialogUtils.isShowWaitDialog()) {
								DialogUtils.dismissDialog();
							}
						}
					}else{
						LogUtils.i("classid",classid);
						intent.putExtra("zjId", classid);
						intent.putExtra("pCode", providerCode);
						LogUtils.i("----position---"+position);
						// Passes the 1-based item index and playTime, which doInBackground reads
						// as params[0] and params[1].
						new PlayList().execute(mad.getIndex(),playTime);
					}
					
					// Reached on both paths; extras are added only in the device branch.
					context.startActivity(intent); 
				}
			} 
		});
        return item;  
    }  
    
    public final class ViewHolder {
    	public TingtoutiaoItem ad;  
        public ImageView imgView;  
    }  
    
    
    /**
     * Builds one song object by joining strings. The title is URL-encoded as UTF-8, so quotes or
     * commas in it can't break the JSON, while id and index are written unquoted. If encoding
     * fails, the name is left empty.
     */
    public String genJsonStr(TingtoutiaoItem ss) {
		String tempN = "";
		try {
			tempN = java.net.URLEncoder.encode(ss.getTitle(), "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		String reStr = "{";
		reStr += "\"songId\":" + ss.getId() + ",";
		reStr += "\"index\":" + ss.getIndex() + ",";
		reStr += "\"songName\":" + "\"" + tempN + "\"" + ",";
		reStr += "\"playUrl\":" + "\"" + ss.getRecord_64()
				+ "\"" + ",";
		reStr += "\"picUrl\":" + "\"" + ss.getTitlepic() + "\"";
		reStr += "}";
		return reStr;
	}

	/**
	 * Formats the provider, column and song data as newline-separated key:value lines, using the
	 * classid from the last click.
	 */
	public String genParamper(String json, String index, String ptime) {
		return "providerCode:" + providerCode + "\n" + "providerName:"
					+ providerName + "\n" + "columnId:" + classid
					+ "\n" + "columnName:" + zjName + "\n" + "count:"
					+ songCount + "\n" + "songList:" + json + "\n" + "index:"
					+ index + "\n" + "playTime:" + ptime + "\n";

	}

	public class PlayList extends AsyncTask<Integer, Void, Boolean> {
		@Override
		protected void onPreExecute() {
			if(!DialogUtils.isShowWaitDialog()) {
				DialogUtils.showWaitDialog(context, "加载中...", -1L);
	        }
			// Items are appended to a JSON array, and the last one added closes it with "]}".
			songsJson = "{\"con\":[";
			// With index 0, the first three items are sent, or every item when there are three or
			// fewer.
			if (pressIndex == 0) {
				try {
					if (adList.size() > 3) {
						for (int i = 0; i < 3; i++) {
							TingtoutiaoItem ss = adList.get(i);
							if (i != 2) {
								songsJson += genJsonStr(ss) + ",";
							} else {
								songsJson += genJsonStr(ss) + "]}";
							}
						}
					} else {
						for (int i = 0; i < adList.size(); i++) {
							TingtoutiaoItem ss = adList.get(i);
							if (i != adList.size() - 1) {
								songsJson += genJsonStr(ss) + ",";
							} else {
								songsJson += genJsonStr(ss) + "]}";
							}
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}else{
				// Otherwise a window around the tapped item is sent. Because pressIndex is
				// 1-based, slots pressIndex-3 to pressIndex+1 cover two items before it, the item
				// itself and two after, and slots outside the list are skipped. For 10 items and
				// pressIndex 5, slots 2 to 6 go out and slot 6 closes the array; for pressIndex
				// 10, slots 7 to 9 go out and slot 9 closes it.
				try {
					if (pressIndex - 2 - 1 >= 0) {
						TingtoutiaoItem ss = adList.get(pressIndex - 2 - 1);
						songsJson += genJsonStr(ss) + ",";
					}
					if (pressIndex - 1 - 1 >= 0) {
						TingtoutiaoItem ss = adList.get(pressIndex - 1 - 1);
						songsJson += genJsonStr(ss) + ",";
					}
					if (pressIndex - 1 >= 0) {
						TingtoutiaoItem ss = adList.get(pressIndex - 1);
						if (pressIndex == adList.size()) {
							songsJson += genJsonStr(ss) + "]}";
						} else {
							songsJson += genJsonStr(ss) + ",";
						}
					}
					if (pressIndex != adList.size()) {
						TingtoutiaoItem ss = adList.get(pressIndex);
						if (pressIndex + 1 == adList.size()) {
							songsJson += genJsonStr(ss) + "]}";
						} else {
							songsJson += genJsonStr(ss) + ",";
						}
					}
					if (pressIndex + 1 <= adList.size()) {
						if (pressIndex + 1 != adList.size()) {
							TingtoutiaoItem ss = adList.get(pressIndex + 1);
							songsJson += genJsonStr(ss) + "]}";
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			super.onPreExecute();
			LogUtils.i("-------songsJson-------"+songsJson.toString());
		}

		@Override
		protected Boolean doInBackground(Integer... params) {
			boolean suc = false;
			String deviceId = SharePreferenceDataUtil.getSharedStringData(
					context, "devid");
			// Looks up the device stored under "devid"; when there is no device or no inner
			// device, the task reports failure without sending anything.
			device = FrameService.getCurrentDevice(deviceId, false);
			if (device != null && device.getDevice() != null) {
				String pN = "";
				String zN = "";
				try {
					// Provider and column names are URL-encoded as UTF-8 before sending, like the
					// titles in genJsonStr.
					pN = java.net.URLEncoder.encode(providerName, "utf-8");
					zN = java.net.URLEncoder.encode(zjName, "utf-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

				try {
					// Any exception from this call leaves suc false, so onPostExecute shows the
					// failure message.
					suc = DeviceControlImpl.getInstance(
							device.getDevice().getDeviceid()).playSpecial(
							providerCode, pN, classid, zN, songsJson,params[0],params[1], "20");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return suc;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// On success the "type" preference is set to "2", and play points are requested for
			// this column when a user is logged in.
			if (result) {
				SharePreferenceDataUtil.setSharedStringData(context,
						"type", "2");
				if (!playZhuangji) {
				}
				if (Constants.isLogin && Constants.userMode != null) {
					PlayPointsUtil.getPlayPoints(Constants.userMode.getPhone(),
							classid,"0");
				}
				if ((adList != null)) {
				}
			} else {
				DialogShow.showMessage(context, "播放失败");
				Log.i("playtag", "播放专辑失败...");
			}
			// The wait dialog opened in onPreExecute is closed whatever the result.
			if(DialogUtils.isShowWaitDialog()) {
				DialogUtils.dismissDialog();
		    }
			super.onPostExecute(result);
		}
	}
  
}
