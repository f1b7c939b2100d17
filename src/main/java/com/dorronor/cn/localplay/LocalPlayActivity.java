/*
 * Lists the audio files that MediaStore reports and lets the user play them on the phone's own
 * player or on a remote device, or hide chosen files from the list. A background scan fills sList
 * and posts message 102 to mHandler, which copies it into listPlaylist on the main thread; each
 * list change is followed by notifyDataSetChanged on musicAdapter. Constants.delList is shared
 * state with two roles: at load it holds the hidden songs stored through CloudBoxDao and filters
 * the scan, and in edit mode it holds the user's current selection. The "devid" preference chooses
 * the play route, and the "firstlocal" preference decides whether the list or the search prompt is
 * shown.
 */
package com.dorronor.cn.localplay;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvitor.cloudbox.deviceinfo.DeviceControlImpl;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.dorronor.cn.R;
import com.dorronor.cn.common.CActivity;
import com.dorronor.cn.constant.Constants;
import com.dorronor.cn.db.CloudBoxDao;
import com.dorronor.cn.log.LogUtils;
import com.dorronor.cn.mode.SingleSong;
import com.dorronor.cn.myplayer.MyPlayer;
import com.dorronor.cn.service.PlayerConstant;
import com.dorronor.cn.util.DeviceState;
import com.dorronor.cn.util.DialogUtils;
import com.dorronor.cn.util.NetWorkUtil;
import com.dorronor.cn.util.SharePreferenceDataUtil;
import com.dorronor.cn.util.SortListUtil;
import com.dorronor.cn.util.StringUtils;
import com.dorronor.cn.view.DialogShow;
import com.dorronor.cn.view.DrawerMenuView;
import com.dorronor.cn.view.TopView;
import com.dorronor.cn.view.pull.XListView1;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as click listener for its own buttons and as listener and touch handler for the XListView1;
 * the touch handler records where the user tapped so the play animation can start there.
 */
public class LocalPlayActivity extends CActivity implements View.OnClickListener,
		XListView1.IXListViewListener, XListView1.ListViewHandleEvent {

	private TopView topView;
	private RelativeLayout localListRly;
	private XListView1 localListView;
	private MusicAdapter musicAdapter;
	/**
	 * Backing list of musicAdapter; it is replaced by message 102 and shrunk by
	 * asyncInsertDeleteData, and each LocalMusicMode carries its own delete flag for edit mode.
	 */
	private List<LocalMusicMode> listPlaylist = new ArrayList<LocalMusicMode>();
	private TextView refreshBtn;
	private LinearLayout localSearchLly;
	private Button localSearchBtn;

	protected SlidingMenu side_drawer;
	private DrawerMenuView menu;
	/**
	 * True from LoadFram until the first onResume, so the drawer is built once with false in
	 * LoadFram and rebuilt with true on every later resume.
	 */
	private boolean isFirst;

	private ImageView dj_play;
	/**
	 * startX and startY hold the last touch-down point and seed the fly animation after a remote
	 * play.
	 */
	private int startX, startY, endX, endY, moveY, interval, tempStartH;
	/**
	 * Stays true while a touch has moved no more than 10 pixels vertically since touch-down, so it
	 * still counts as a tap.
	 */
	private boolean dj;

	private RelativeLayout delRly;
	private ImageView selectDelAllImg;
	private TextView localDelBtn, localEditBtn;
	private LinearLayout selectAllLly;
	private View bottom_line;

	@Override
	protected void InitView() {
	}

	/**
	 * Builds the screen and wires listeners, reloads the hidden songs from the database, then
	 * either shows the search prompt or starts a scan; when playing locally it also starts the
	 * one-second poll of the current song URL.
	 */
	@Override
	protected void LoadFram() {
		setContentView(R.layout.activity_local);
		isFirst = true;
		localListRly = (RelativeLayout) findViewById(R.id.local_list_rly);
		localListView = (XListView1) findViewById(R.id.loacl_listview);
		localListView.setPullLoadEnable(true);
		localListView.setPullRefreshEnable(true);
		localListView.setXListViewListener(this, 2);
		localListView.setClickable(true);
		localListView.setLVHE(this);
		localListView.setNoreset(false);
		musicAdapter = new MusicAdapter(this, listPlaylist);
		// Row play button: pos is used unadjusted, while the row click below subtracts one for the
		// header.
		musicAdapter.setPlayClick(new MusicAdapter.PlayClickInf() {

			@Override
			public void mClick(int pos) {
				deviceId = SharePreferenceDataUtil.getSharedStringData(
						LocalPlayActivity.this, "devid");
				// music must be set before a PlayList task runs, since its onPreExecute builds the
				// request from this field.
				music = listPlaylist.get(pos);
				deviceId = SharePreferenceDataUtil.getSharedStringData(
						LocalPlayActivity.this, "devid");
				if (music != null) {
					// LOCAL_PLAY_FLAG as device id means the phone itself plays; any other id
					// sends the chosen song to that device in a PlayList task, only if DeviceState
					// reports the device usable.
					if (deviceId.equals(Constants.LOCAL_PLAY_FLAG)) {
						playLocalSong(listPlaylist, pos);
					} else {
						if (DeviceState
								.isDeviceState(LocalPlayActivity.this)) {
							new PlayList().execute();
						}
					}
					musicAdapter.notifyDataSetChanged();
				}
			}
		});
		localListView.setAdapter(musicAdapter);
		// list positions are offset by one because of the pull-to-refresh header
		localListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// In edit mode a tap toggles the row's selection instead of playing it.
				if (musicAdapter.isEditFlag()) {
					String select = selectAllLly.getTag().toString();
					// Deselecting: the select-all tick is cleared if it was set, and the song
					// leaves delList.
					if (listPlaylist.get(position - 1).isDelete()) {
						if ("1".equals(select)) {
							selectAllLly.setTag("0");
							selectDelAllImg
									.setBackgroundResource(R.drawable.local_no_select);
						}
						Constants.delList.remove(listPlaylist.get(position - 1));
						String mString = "删除(" + Constants.delList.size() + ")";
						localDelBtn.setText(mString);
						listPlaylist.get(position - 1).setDelete(false);
						musicAdapter.setEditFlag(true);
						musicAdapter.notifyDataSetChanged();
					} else {
						// Selecting: delList is first searched by play URL so the same song is not
						// added twice; when the selection covers every row, e.g. 3 of 3, the
						// select-all tick turns on.
						int index = -1;
						for (int i = 0; i < Constants.delList.size(); i++) {
							if (Constants.delList
									.get(i)
									.getPlayUrl()
									.equals(listPlaylist.get(position - 1)
											.getPlayUrl()))
								index = i;
						}
						if (index == -1) {
							Constants.delList
									.add(listPlaylist.get(position - 1));
						}
						String mString = "删除(" + Constants.delList.size() + ")";
						localDelBtn.setText(mString);
						listPlaylist.get(position - 1).setDelete(true);
						musicAdapter.setEditFlag(true);
						musicAdapter.notifyDataSetChanged();
						if (Constants.delList.size() == listPlaylist.size()) {
							selectAllLly.setTag("1");
							selectDelAllImg
									.setBackgroundResource(R.drawable.local_selected);
						}
					}
				} else {
					// Outside edit mode a tap plays the song by the same route as the row play
					// button.
					deviceId = SharePreferenceDataUtil.getSharedStringData(
							LocalPlayActivity.this, "devid");
					music = listPlaylist.get(position - 1);
					if (music != null) {
						if (deviceId.equals(Constants.LOCAL_PLAY_FLAG)) {
							playLocalSong(listPlaylist, position - 1);
						} else {
							if (DeviceState
									.isDeviceState(LocalPlayActivity.this)) {
								new PlayList().execute();
							}
						}
						musicAdapter.notifyDataSetChanged();
					}
				}
			}
		});

		refreshBtn = (TextView) findViewById(R.id.refresh_local_btn);
		refreshBtn.setOnClickListener(this);
		localSearchLly = (LinearLayout) findViewById(R.id.local_search_lly);
		localSearchBtn = (Button) findViewById(R.id.local_search_btn);
		localSearchBtn.setOnClickListener(this);
		dj_play = (ImageView) findViewById(R.id.local_anim_play);
		topView = (TopView) findViewById(R.id.local_play_top_view);
		localEditBtn = (TextView) findViewById(R.id.local_edit_btn);
		delRly = (RelativeLayout) findViewById(R.id.bottom_del_rly);
		delRly.setWillNotDraw(false);
		bottom_line = (View) findViewById(R.id.bottom_line);
		selectAllLly = (LinearLayout) findViewById(R.id.select_all_lly);
		selectAllLly.setOnClickListener(this);
		selectDelAllImg = (ImageView) findViewById(R.id.select_del_all_img);
		selectDelAllImg.setTag("0");
		selectDelAllImg.setBackgroundResource(R.drawable.local_no_select);
		localDelBtn = (TextView) findViewById(R.id.local_del_btn);
		localDelBtn.setOnClickListener(this);
		localEditBtn.setOnClickListener(this);
		topView.setCallBack(new TopView.TopCallBack() {

			@Override
			public void onMenueClick() {
				if (side_drawer != null) {
					if (side_drawer.isMenuShowing()) {
						side_drawer.showContent();
					} else {
						side_drawer.showMenu();
					}
				}
			}
		});
		topView.setProCode("-2");
		// True only on the first build; later drawer set-up happens in onResume.
		if (isFirst) {
			menu = DrawerMenuView.getInstants();
			initSlidingMenu(false);
		}
		// delList starts as the songs stored as hidden, so the scan started below drops them.
		Constants.delList.clear();
		Constants.delList
				.addAll(CloudBoxDao.queryAllLocalMusic(LocalPlayActivity.this));
		// An empty "firstlocal" means no scan has yet found songs, so the prompt with the search
		// button is shown instead of scanning.
		if (StringUtils.isEmpty(SharePreferenceDataUtil.getSharedStringData(
				LocalPlayActivity.this, "firstlocal"))) {
			localListRly.setVisibility(View.GONE);
			localSearchLly.setVisibility(View.VISIBLE);
		} else {
			asyncScan();
			localListRly.setVisibility(View.VISIBLE);
			localSearchLly.setVisibility(View.GONE);
		}
		deviceId = SharePreferenceDataUtil.getSharedStringData(this,
				"devid");
		// Playing locally: remember the current URL and start the runnable, which repeats every
		// second to refresh rows when the playing song changes.
		if (deviceId.equals(Constants.LOCAL_PLAY_FLAG)) {
			if (StringUtils.isNotEmpty(Constants.curSoundBox.getCurrUrl()))
				playUrl = Constants.curSoundBox.getCurrUrl();
			else
				playUrl = "";
			mHandler.postDelayed(runnable, 1000);
		}
		setShow();
		setNoShow();
	}

	/**
	 * Shows the wait dialog unless one is already up, and runs scannerMusic on a new thread; the
	 * dialog is closed by message 103, or one second after 102 by message 105.
	 */
	public void asyncScan() {
		if (!DialogUtils.isShowWaitDialog()) {
			DialogUtils.showWaitDialog(this, "扫描中...", -1);
		}
		new Thread(new Runnable() {

			@Override
			public void run() {
				scannerMusic();
			}
		}).start();
	}

	/**
	 * Removes the selected songs from the list by play URL, then passes the same delList and
	 * mHandler to CloudBoxDao; LoadFram later reads those stored records back into delList to
	 * filter scans.
	 */
	public void asyncInsertDeleteData() {
		for (LocalMusicMode m : Constants.delList) {
			for (int i = 0; i < listPlaylist.size(); i++) {
				if (m.getPlayUrl().equals(listPlaylist.get(i).getPlayUrl())) {
					listPlaylist.remove(i);
				}
			}
		}
		CloudBoxDao
				.insert_localList(Constants.delList, this, mHandler);

	}

	@Override
	protected void setId() {
	}

	/**
	 * Builds the drawer through the shared DrawerMenuView; the flag is false on first load and
	 * true on later resumes.
	 */
	protected void initSlidingMenu(boolean first) {
		side_drawer = menu.initSlidingMenu(this, first, true);
	}

	private String songsJson = "";
	private String playUrl = "";
	private LocalMusicMode music = null;
	private String deviceId = "";

	private Dialog pd;

	/**
	 * Builds the one-song JSON object sent to the device, rewriting the file path into a URL on
	 * the phone's local server. Example: "/storage/emulated/0/Music/a b.mp3" becomes
	 * "/sdcard/Music/a b.mp3", then the server URL plus "sdcard/Music/", and the name "a b.mp3"
	 * encodes to "a+b.mp3" and then "a%20b.mp3".
	 */
	public String genJsonStr(LocalMusicMode mode) {
		String tempN = "";
		try {
			// If encoding fails, tempN stays empty and the name is sent blank.
			tempN = URLEncoder.encode(mode.getSongName(), "utf-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		String tempU = mode.getPlayUrl();
		String sdPath = "/storage/emulated/0/";
		if (tempU.contains(sdPath)) {
			tempU = "/sdcard/" + tempU.substring(tempU.indexOf(sdPath) + sdPath.length());
		}
		// Drops everything up to and including the first slash, so "/sdcard/..." loses only its
		// leading slash before the server URL is prefixed.
		tempU = NetWorkUtil.getLocalServerUrl(LocalPlayActivity.this) + tempU.substring(tempU.indexOf("/") + 1);
		String u1 = tempU.substring(0, tempU.lastIndexOf("/") + 1);
		String u2 = tempU.substring(tempU.lastIndexOf("/") + 1);
		// Only the part after the last slash is encoded, so the directory slashes stay literal.
		try {
			u2 = URLEncoder.encode(u2, "UTF-8");
			// URLEncoder writes spaces as "+", so they become "%20"; a literal plus in a name was
			// already encoded as "%2B" and is untouched.
			u2 = u2.replaceAll("\\+", "%20");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		tempU = u1 + u2;

		// Built by hand: songId goes in unquoted and picUrl unencoded, exactly as stored, and
		// index is 1 since the request holds one song.
		String reStr = "{";
		reStr += "\"songId\":" + mode.getSongId() + ",";
		reStr += "\"index\":" + 1 + ",";
		reStr += "\"songName\":\"" + tempN + "\",";
		reStr += "\"playUrl\":\"" + tempU + "\",";
		reStr += "\"picUrl\":\"" + mode.getPicUrl() + "\"";
		reStr += "}";
		LogUtils.i("-----reStr-----" + reStr);
		return reStr;
	}

	/**
	 * Re-syncs which panel is visible: before the first successful scan the list shows only if it
	 * has rows, afterwards it always shows. The drawer is rebuilt on every resume but the first.
	 */
	@Override
	public void onResume() {
		if (StringUtils.isEmpty(SharePreferenceDataUtil.getSharedStringData(
				LocalPlayActivity.this, "firstlocal"))) {
			if (listPlaylist != null && listPlaylist.size() > 0) {
				localListRly.setVisibility(View.VISIBLE);
				localSearchLly.setVisibility(View.GONE);
				musicAdapter.notifyDataSetChanged();
			} else {
				localListRly.setVisibility(View.GONE);
				localSearchLly.setVisibility(View.VISIBLE);
			}
		} else {
			if (listPlaylist != null && musicAdapter != null) {
				localListRly.setVisibility(View.VISIBLE);
				localSearchLly.setVisibility(View.GONE);
				musicAdapter.notifyDataSetChanged();
			}
		}
		if (!isFirst) {
			initSlidingMenu(true);
		}
		isFirst = false;
		super.onResume();
	}

	/**
	 * Sends the song in the music field to the remote device as a one-item list; on success it
	 * flies the play icon from the tapped point and schedules a row refresh, otherwise it shows a
	 * failure message.
	 */
	public class PlayList extends AsyncTask<Integer, Void, Boolean> {

		@Override
		protected void onPreExecute() {
			// songsJson is a field read by doInBackground; it wraps genJsonStr's object as
			// {"con":[...]}.
			songsJson = "{\"con\":[";
			songsJson += genJsonStr(music);
			songsJson += "]}";
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(Integer... arg0) {
			String columnName = "";
			String providerName = "";
			try {
				columnName = URLEncoder.encode("本地音乐", "utf-8");
				providerName = URLEncoder.encode("本地音乐", "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			// Runs on the AsyncTask thread; its boolean result picks the branch in onPostExecute.
			return DeviceControlImpl.getInstance(deviceId).playSpecial("-1",
					providerName, "-2", columnName, songsJson, 1, 0, "1");
		}

		@Override
		protected void onPostExecute(Boolean res) {
			if (res) {
				DisplayMetrics dm = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(dm);
				// Start and end come from the screen width. With width 1080 and a tap at x=500, the
				// icon starts at x=140 and ends at endX+1080.
				int width = dm.widthPixels;
				startAnimation(dj_play, startX - width / 3, startY, endX
						+ width, endY, 1000);
				// Marks "type" as "4" for remote play; playLocalSong writes "2".
				SharePreferenceDataUtil.setSharedStringData(
						LocalPlayActivity.this, "type", "4");
				// Message 101 refreshes the rows 1.5 seconds later, after the one-second animation
				// has ended.
				mHandler.sendEmptyMessageDelayed(101, 1500);
			} else {
				DialogShow.showMessage(LocalPlayActivity.this, "播放失败");
			}
			super.onPostExecute(res);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Enters edit mode once; delList is cleared here so from now on it holds only the user's
		// selection, not the stored hidden songs.
		case R.id.local_edit_btn:
			if (!musicAdapter.isEditFlag()) {
				musicAdapter.setEditFlag(true);
				musicAdapter.notifyDataSetChanged();
				Constants.delList.clear();
				delRly.setVisibility(View.VISIBLE);
				bottom_line.setVisibility(View.VISIBLE);
				String mString = "删除(" + Constants.delList.size() + ")";
				localDelBtn.setText(mString);
			}
			break;
		// Rescan: deletes every stored hidden song so all files show again, closes the delete bar,
		// empties the list and scans afresh.
		case R.id.refresh_local_btn:
			selectDelAllImg.setBackgroundResource(R.drawable.local_no_select);
			delRly.setVisibility(View.GONE);
			bottom_line.setVisibility(View.GONE);
			Constants.delList.clear();
			List<LocalMusicMode> lds = CloudBoxDao
					.queryAllLocalMusic(LocalPlayActivity.this);
			for (int i = 0; i < lds.size(); i++) {
				CloudBoxDao.deleteLocalMusic(LocalPlayActivity.this, lds.get(i));
			}
			listPlaylist.clear();
			musicAdapter.notifyDataSetChanged();
			asyncScan();
			break;
		// Toggles select-all by the tag "0" or "1" on selectAllLly; selecting copies every row
		// into delList and marks each row.
		case R.id.select_all_lly:
			String select = selectAllLly.getTag().toString();
			if ("0".equals(select)) {
				Constants.delList.clear();
				Constants.delList.addAll(listPlaylist);
				for (int i = 0; i < listPlaylist.size(); i++) {
					listPlaylist.get(i).setDelete(true);
				}
				String mString = "删除(" + listPlaylist.size() + ")";
				localDelBtn.setText(mString);
				selectDelAllImg.setBackgroundResource(R.drawable.local_selected);
				selectAllLly.setTag("1");
			} else {
				Constants.delList.clear();
				for (int i = 0; i < listPlaylist.size(); i++) {
					listPlaylist.get(i).setDelete(false);
				}
				String mString = "删除(0)";
				localDelBtn.setText(mString);
				selectDelAllImg
						.setBackgroundResource(R.drawable.local_no_select);
				selectAllLly.setTag("0");
			}
			musicAdapter.notifyDataSetChanged();
			break;
		case R.id.local_del_btn:
			// Stays disabled until message 104 re-enables it, so a second tap cannot start another
			// delete.
			localDelBtn.setClickable(false);
			if (!DialogUtils.isShowWaitDialog()) {
				DialogUtils.showWaitDialog(this, "删除中...", -1);
			}
			asyncInsertDeleteData();
			break;
		// Same as the rescan button but leaves the delete bar as it is; reached from the
		// empty-list prompt.
		case R.id.local_search_btn:
			Constants.delList.clear();
			List<LocalMusicMode> lds2 = CloudBoxDao
					.queryAllLocalMusic(LocalPlayActivity.this);
			for (int i = 0; i < lds2.size(); i++) {
				CloudBoxDao.deleteLocalMusic(LocalPlayActivity.this, lds2.get(i));
			}
			listPlaylist.clear();
			musicAdapter.notifyDataSetChanged();
			asyncScan();
			break;
		default:
			break;
		}
	}

	@Override
	public void onRefresh(int id) {
	}

	@Override
	public void onLoadMore(int id) {
	}

	/**
	 * Applies scan and delete results on the main thread. 103: no files; 102: scan done; 101:
	 * refresh after remote play; 104: delete finished; 105: close the wait dialog. Cases 102, 103
	 * and 104 also store the song count under "localnumkey".
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@SuppressLint("InlinedApi")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 103:
				Toast.makeText(LocalPlayActivity.this, "本地没有可播放的音频文件", Toast.LENGTH_LONG)
						.show();
				if (DialogUtils.isShowWaitDialog()) {
					DialogUtils.dismissDialog();
				}
				Constants.localMusicCount = 0;
				SharePreferenceDataUtil.setSharedIntData(LocalPlayActivity.this,
						"localnumkey", Constants.localMusicCount);
				break;
			case 102:
				// sList was filled on the scan thread; copying it here keeps listPlaylist changes
				// on the main thread, and clearing it drops the scan's copy.
				listPlaylist.clear();
				listPlaylist.addAll(sList);
				sList.clear();
				if (listPlaylist != null && listPlaylist.size() > 0) {
					// Setting "firstlocal" makes later loads scan straight away instead of showing
					// the prompt.
					SharePreferenceDataUtil.setSharedStringData(LocalPlayActivity.this, "firstlocal", "yes");
					localListRly.setVisibility(View.VISIBLE);
					localSearchLly.setVisibility(View.GONE);
					musicAdapter.setEditFlag(false);
					musicAdapter.notifyDataSetChanged();
					Constants.localMusicCount = listPlaylist.size();
					SharePreferenceDataUtil.setSharedIntData(
							LocalPlayActivity.this, "localnumkey",
							Constants.localMusicCount);
				} else {
					localListRly.setVisibility(View.GONE);
					localSearchLly.setVisibility(View.VISIBLE);
					musicAdapter.setEditFlag(false);
					musicAdapter.notifyDataSetChanged();
					Constants.localMusicCount = 0;
					SharePreferenceDataUtil.setSharedIntData(
							LocalPlayActivity.this, "localnumkey",
							Constants.localMusicCount);
				}
				// The wait dialog closes one second later through 105, after the list has been
				// drawn.
				mHandler.sendEmptyMessageDelayed(105, 1000);
				break;
			case 101:
				musicAdapter.notifyDataSetChanged();
				break;
			case 104:
				// Hides the delete bar, leaves edit mode and re-enables the delete button; the
				// count comes from the already shortened list.
				delRly.setVisibility(View.GONE);
				delRly.setVisibility(View.INVISIBLE);
				bottom_line.setVisibility(View.GONE);
				musicAdapter.setEditFlag(false);
				musicAdapter.notifyDataSetChanged();
				localDelBtn.setClickable(true);
				if (DialogUtils.isShowWaitDialog()) {
					DialogUtils.dismissDialog();
				}
				Constants.localMusicCount = listPlaylist.size();
				SharePreferenceDataUtil.setSharedIntData(LocalPlayActivity.this,
						"localnumkey", Constants.localMusicCount);
				break;
			case 105:
				if (DialogUtils.isShowWaitDialog()) {
					DialogUtils.dismissDialog();
				}
				break;
			}
		}
	};

	private ArrayList<LocalMusicMode> sList = new ArrayList<LocalMusicMode>();

	/**
	 * Runs on the scan thread: reads every audio row on external storage in MediaStore's default
	 * order, skips .mp4 and .3gp paths, sorts with SortListUtil, drops songs whose play URL is in
	 * delList, and reports by message 102, or 103 when nothing was found.
	 */
	public void scannerMusic() {
		List<LocalMusicMode> songs = new ArrayList<LocalMusicMode>();
		Cursor mCursor = getContentResolver().query(
				MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null,
				MediaStore.Audio.Media.DEFAULT_SORT_ORDER); // 按标题排序
		if (mCursor != null) {
			if (mCursor.moveToFirst()) {
				while (!mCursor.isAfterLast()) {
					// 歌曲编号
					int id = mCursor.getInt(mCursor
							.getColumnIndexOrThrow(MediaStore.Audio.Media._ID));
					// 专辑编号
					int albumId = mCursor
							.getInt(mCursor
									.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM_ID));
					// 标题
					String title = mCursor
							.getString(mCursor
									.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE));
					// 专辑
					String album = mCursor
							.getString(mCursor
									.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM));
					// 歌手
					String artist = mCursor
							.getString(mCursor
									.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST));
					// 文件路径
					String url = mCursor
							.getString(mCursor
									.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
					int duration = mCursor
							.getInt(mCursor
									.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION));
					// 文件大小
					Long size = mCursor
							.getLong(mCursor
									.getColumnIndexOrThrow(MediaStore.Audio.Media.SIZE));
					// 文件名
					String fileName = mCursor
							.getString(mCursor
									.getColumnIndexOrThrow(MediaStore.Audio.Media.DISPLAY_NAME));

					LocalMusicMode song = new LocalMusicMode();
					// songId takes the album id, not the row id, so songs of one album share it.
					song.setSongId(albumId + "");
					song.setSongName(title);
					song.setDuration(duration + "");
					song.setArtist(artist);
					song.setPlayUrl(url);

					// 跳过视频文件
					if (!url.toLowerCase().endsWith(".mp4")
							&& !url.toLowerCase().endsWith(".3gp"))
						songs.add(song);
					mCursor.moveToNext();
				}
				mCursor.close();
			}
		}
		// songs is never null here; an empty result, including a null cursor, reports 103.
		if (songs != null && songs.size() > 0) {
			sList = SortListUtil.sortArrayList(songs);
			if (Constants.delList.size() > 0) {
				for (LocalMusicMode m : Constants.delList) {
					for (int i = 0; i < sList.size(); i++) {
						if (m.getPlayUrl().equals(sList.get(i).getPlayUrl())) {
							sList.remove(i);
						}
					}
				}
			}
			// If filtering removes every song, sList is empty and 102 shows the search prompt.
			Message mMessage = new Message();
			mMessage.what = 102;
			mHandler.sendMessage(mMessage);
		} else {
			Message mMessage = new Message();
			mMessage.what = 103;
			mHandler.sendMessage(mMessage);
		}
	}

	/**
	 * Tracks whether a touch is a tap: down records the point, and a vertical move of more than 10
	 * pixels cancels the tap.
	 */
	@Override
	public void handleTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			dj = true;
			startX = (int) event.getX();
			startY = (int) event.getY();
		}
		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			moveY = (int) event.getY();
			if (Math.abs(moveY - startY) > 10)
				dj = false;
		}
		if (event.getAction() == MotionEvent.ACTION_UP) {
			if (dj) {
				tempStartH = interval + startY;
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Stops the polling runnable, which otherwise reposts itself through mHandler every
		// second.
		mHandler.removeCallbacks(runnable);
		super.onDestroy();
	}

	/**
	 * Polls the current device URL each second and refreshes rows when it changes, so the playing
	 * song is marked; it stops rescheduling once that URL is empty and is restarted only by
	 * LoadFram.
	 */
	private Runnable runnable = new Runnable() {

		@Override
		public void run() {
			if (StringUtils.isNotEmpty(Constants.curSoundBox.getCurrUrl())) {
				if (!playUrl.equals(Constants.curSoundBox.getCurrUrl())) {
					musicAdapter.notifyDataSetChanged();
					playUrl = Constants.curSoundBox.getCurrUrl();
				}
				mHandler.postDelayed(runnable, 1000);
			}
		}
	};

	/**
	 * Copies the whole list into SingleSong items, sets the global current-play state in Constants
	 * to the item at pos, and starts MyPlayer in list mode; a null or empty list does nothing.
	 */
	private void playLocalSong(final List<LocalMusicMode> favoritelist, int pos) {
		if (favoritelist != null && favoritelist.size() > 0) {
			List<SingleSong> songlist = new ArrayList<SingleSong>();
			if (songlist == null) {
				Toast.makeText(LocalPlayActivity.this, "播放失败",
						Toast.LENGTH_SHORT).show();
			} else {
				for (int i = 0; i < favoritelist.size(); i++) {
					SingleSong singlSong = new SingleSong();
					singlSong.setAlbumId(favoritelist.get(i).getSongId());
					singlSong.setAlbumName(favoritelist.get(i).getSongName());
					singlSong.setFavoriteId(favoritelist.get(i).getSongId());
					singlSong.setFavorite(true);
					// Index is 1-based, e.g. the third row gets "3", while pos stays 0-based for
					// the lookups below.
					singlSong.setIndex(String.valueOf(i + 1));
					singlSong.setPicUrl(favoritelist.get(i).getPicUrl());
					singlSong.setProviderCode("");
					singlSong.setProviderName("");
					singlSong.setPlayUrl(favoritelist.get(i).getPlayUrl());
					singlSong.setSongName(favoritelist.get(i).getSongName());
					singlSong.setSongId(favoritelist.get(i).getSongId());
					songlist.add(i, singlSong);
				}
				// The whole list becomes the current song list, so playback can move on past the
				// chosen song.
				Constants.curSongList.clear();
				Constants.curSongList.addAll(songlist);
				Constants.curSong = songlist.get(pos);
				Constants.curColumnId = "";
				Constants.curColumnName = songlist.get(pos).getAlbumName();
				Constants.curProCode = "-1";
				Constants.curProName = "";
				Constants.curPlayLogo = songlist.get(pos).getPicUrl();
				Constants.curSongUrl = songlist.get(pos).getPlayUrl();
				Constants.curSongName = songlist.get(pos).getSongName();
				Constants.curPlayMode = PlayerConstant.PLAY_LIST_MODE;
				MyPlayer.getInstance(this).mPlay();
				SharePreferenceDataUtil.setSharedStringData(this, "type", "2");
			}
			if (DialogUtils.isShowWaitDialog()) {
				DialogUtils.dismissDialog();
			}
		}
	}

	/**
	 * Moves the view from (startX, startY) to (endX, endY) over duration ms. AnimationSet(false)
	 * lets each part keep its own interpolator, so X moves evenly while Y speeds up, giving a
	 * curved path.
	 */
	public void startAnimation(View view, int startX, int startY, int endX,
			int endY, long duration) {
		AnimationSet set = new AnimationSet(false);
		TranslateAnimation translateAnimationX = new TranslateAnimation(
				startX, endX, 0, 0);
		translateAnimationX.setInterpolator(new LinearInterpolator());
		TranslateAnimation translateAnimationY = new TranslateAnimation(0, 0,
				startY, endY);
		translateAnimationY.setInterpolator(new AccelerateInterpolator());
		set.addAnimation(translateAnimationY);
		set.addAnimation(translateAnimationX);
		set.setDuration(duration);
		// dj_play is visible only while the animation runs.
		set.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				dj_play.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				dj_play.setVisibility(View.INVISIBLE);
			}
		});
		view.startAnimation(set);
	}

	public void setNoShow() {
		menu.reSetHeight();
	}

	public void setShow() {
		menu.setHeight();
	}
}
