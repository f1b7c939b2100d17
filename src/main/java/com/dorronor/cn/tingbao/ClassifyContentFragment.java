/*
 * Loads one channel's index from the server, shows its banners in an auto-scrolling ViewFlow and
 * its columns of albums in a list, and plays an album when its play icon is tapped. Playing runs
 * from getZhuanJiXQ, which fetches the album's first page, to one of two paths. When the selected
 * device id is the local-play flag, the phone player plays the songs; otherwise playNoDingYue
 * sends them to the box on a worker thread. Both paths end in playResult, which closes the wait
 * dialog and reports the outcome. Subclasses change only channelId.
 */
package com.dorronor.cn.tingbao;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dorronor.cn.R;
import com.dorronor.cn.classifycontent.AlbumMode;
import com.dorronor.cn.classifycontent.BannerMode;
import com.dorronor.cn.classifycontent.ClassifyAdAdapter;
import com.dorronor.cn.classifycontent.ClassifyContentAdapter;
import com.dorronor.cn.classifycontent.ClassifyContentData;
import com.dorronor.cn.classifycontent.ClassifyContentUtil;
import com.dorronor.cn.classifycontent.ColumnMode;
import com.dorronor.cn.common.CFragment;
import com.dorronor.cn.constant.Constants;
import com.dorronor.cn.http.HttpClentLinkNet;
import com.dorronor.cn.jincai.MyListView;
import com.dorronor.cn.log.LogUtils;
import com.dorronor.cn.main1.MainActivity;
import com.dorronor.cn.mode.DeviceDisplay;
import com.dorronor.cn.mode.JsonResult;
import com.dorronor.cn.mode.RequestParam;
import com.dorronor.cn.mode.SingleSong;
import com.dorronor.cn.myplayer.MyPlayer;
import com.dorronor.cn.play.PlayPointsUtil;
import com.dorronor.cn.service.FrameService;
import com.dorronor.cn.service.PlayerConstant;
import com.dorronor.cn.single.AlbumDetailsUtil;
import com.dorronor.cn.util.DeviceState;
import com.dorronor.cn.util.DialogUtils;
import com.dorronor.cn.util.SharePreferenceDataUtil;
import com.dorronor.cn.util.SongJsonUtil;
import com.dorronor.cn.util.StringUtils;
import com.dorronor.cn.view.CircleFlowIndicator;
import com.dorronor.cn.view.ViewFlow;
import com.solvitor.cloudbox.deviceinfo.DeviceControlImpl;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * 精品教学: the "tb" tab that shows one channel's index page, the fragment form of
 * ClassifyContentActivity: a banner and the channel's columns of albums. An album's play icon
 * plays it on the selected box or on the phone.
 */
public class ClassifyContentFragment extends CFragment {
	/** The channel this tab shows (/classification/channelIndex/{channelId}). */
	protected String channelId = "tb1";
	/**
	 * Set in onAttach; the cast there means this fragment can attach only to a MainActivity.
	 */
	private MainActivity activity;
	private View view;
	private List<BannerMode> bannerList = new ArrayList<BannerMode>();
	private List<ColumnMode> classifyList = new ArrayList<ColumnMode>();
	private MyListView classifyListView;
	private LinearLayout loadFailLly;
	/**
	 * The album whose play icon was tapped last; getZhuanJiXQ copies it at the start, so a later
	 * tap doesn't change a request already under way.
	 */
	private AlbumMode playAlbum;

	@Override
	public void onAttach(Activity activity) {
		this.activity = (MainActivity) activity;
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.tb_classify_content, null);
		classifyListView = (MyListView) view.findViewById(R.id.classify_content_listview);
		loadFailLly = (LinearLayout) view.findViewById(R.id.load_fail_lly);
		loadFailLly.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the failure area retries the whole fetch.
				getClassifyData();
			}
		});
		// Each view creation fetches again, so coming back to the tab reloads the channel.
		getClassifyData();
		return view;
	}

	private void getClassifyData() {
		String url = HttpClentLinkNet.getInstants().getClassifyContentUrl(channelId, Constants.APP_TYPE);
		LogUtils.i("-----url----" + url);
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Get(url, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				ClassifyContentData classifyData = ClassifyContentUtil.getClassifyData(String.valueOf(t));
				// The same list objects are cleared and refilled, so a retry replaces the old
				// content instead of adding to it.
				bannerList.clear();
				bannerList.addAll(classifyData.getBannerList());
				classifyList.clear();
				classifyList.addAll(classifyData.getColumns());
				showData();
				super.onSuccess(t);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				// Only the retry area is shown; any earlier content stays as it was.
				loadFailLly.setVisibility(View.VISIBLE);
				super.onFailure(t, errorNo, strMsg);
			}
		});
	}

	private void showData() {
		// An answer with no columns also shows the retry area, even when banners came back.
		loadFailLly.setVisibility(classifyList.size() > 0 ? View.GONE : View.VISIBLE);
		int adNum = bannerList.size();
		view.findViewById(R.id.linearlayout_images_slide).setVisibility(adNum == 0 ? View.GONE : View.VISIBLE);
		if (adNum > 0) {
			ViewFlow vflow = (ViewFlow) view.findViewById(R.id.classify_ad);
			vflow.setAdapter(new ClassifyAdAdapter(activity, bannerList, "栏目banner"));
			// The side buffer and the start position come from the banner count; the start, adNum
			// * 1000 (3000 for three banners), is a whole multiple of that count.
			vflow.setmSideBuffer(adNum);
			vflow.setFlowIndicator((CircleFlowIndicator) view.findViewById(R.id.classify_cfi));
			vflow.setTimeSpan(4500);
			vflow.setSelection(adNum * 1000);
			vflow.startAutoFlowTimer();
		}
		// Each load makes a new adapter, so the play listener has to be set on it again, as done
		// here.
		ClassifyContentAdapter classifyAdapter = new ClassifyContentAdapter(activity, classifyList, "", "", "");
		classifyListView.setAdapter(classifyAdapter);
		classifyAdapter.setPlayZhuanJi(new ClassifyContentAdapter.IZhuanJiPlay() {
			@Override
			public void play(AlbumMode album, View view) {
				// isDeviceState shows its own dialog when the target can't take a command, so
				// nothing more is done on false.
				if (DeviceState.isDeviceState(activity)) {
					// Stored in the field for getZhuanJiXQ to read.
					playAlbum = album;
					getZhuanJiXQ();
				}
			}
		});
	}

	/** Fetches the album's first page and plays it from its first song. */
	private void getZhuanJiXQ() {
		// With -1 there is no timeout; playResult's dismissDialog closes this dialog on every path
		// below.
		DialogUtils.showWaitDialog(activity, "加载中...", -1);
		final AlbumMode album = playAlbum;
		// This id chooses the path later: the local-play flag plays on the phone, and any other id
		// goes to the box.
		final String deviceId = SharePreferenceDataUtil.getSharedStringData(activity, "devid");
		RequestParam rp = new RequestParam();
		rp.setPid(album.getAlbumId());
		rp.setProviderCode(album.getProviderId());
		// Page "0", so only the album's first page is played.
		rp.setPageIndex("0");
		if (StringUtils.isNotEmpty(deviceId)) {
			rp.setDevId(deviceId);
		}
		AlbumDetailsUtil albumUtil = new AlbumDetailsUtil();
		albumUtil.setAlbumdetails(new AlbumDetailsUtil.AlbumDetails() {
			@Override
			public void setAlbumDetails(JsonResult<SingleSong> jsonList, boolean isSuccess) {
				// A failed request or an empty page is reported as a play failure.
				if (!isSuccess || jsonList.getList().size() == 0) {
					playResult(false, album);
					return;
				}
				List<SingleSong> songlist = jsonList.getList();
				// Pref "type" is set to "2" on both play paths once songs have been found.
				SharePreferenceDataUtil.setSharedStringData(activity, "type", "2");
				if (deviceId.equals(Constants.LOCAL_PLAY_FLAG)) {
					// The phone player takes its song, queue and labels from these Constants
					// fields, so all of them are filled before mPlay.
					Constants.curSong = songlist.get(0);
					Constants.curSongList.clear();
					Constants.curSongList.addAll(songlist);
					Constants.curColumnId = album.getAlbumId();
					Constants.curColumnName = album.getAlbumName();
					Constants.curProCode = album.getProviderId();
					Constants.curProName = Constants.curSong.getProviderName();
					Constants.curPlayLogo = Constants.curSong.getPicUrl();
					Constants.curSongName = Constants.curSong.getSongName();
					Constants.curPlayMode = PlayerConstant.PLAY_LIST_MODE;
					Constants.curSongUrl = Constants.curSong.getPlayUrl();
					MyPlayer.getInstance(activity).mPlay();
					// The local path reports success right after mPlay, without waiting for
					// playback.
					playResult(true, album);
				} else {
					// The box gets the songs as JSON from index 0, plus the album total taken from
					// the ret map's "count".
					playNoDingYue(album, deviceId, SongJsonUtil.getFiveSongJson(songlist, 0),
							jsonList.getRetMap().get("count"));
				}
			}
		});
		albumUtil.getAbumDetails(rp);
	}

	private void playNoDingYue(final AlbumMode album, final String deviceId, final String songsJson,
			final String songCount) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				boolean suc = false;
				// The lookup runs off the main thread; if it returns null, suc stays false and the
				// play is reported as failed.
				DeviceDisplay curDeviceInfo = FrameService.getCurrentDevice(deviceId, false);
				if (curDeviceInfo != null) {
					// The provider and album names are URL-encoded before they go to the box; the
					// ids are sent as they are.
					suc = DeviceControlImpl.getInstance(curDeviceInfo.getDevice().getDeviceid()).playSpecial(
							album.getProviderId(), URLEncoder.encode(album.getProviderName()), album.getAlbumId(),
							URLEncoder.encode(album.getAlbumName()), songsJson, 1, 0, songCount);
				}
				// A final copy, so the UI-thread runnable can read the result.
				final boolean played = suc;
				// playResult closes the dialog and shows a toast, so it is run back on the UI
				// thread.
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						playResult(played, album);
					}
				});
			}
		}).start();
	}

	private void playResult(boolean suc, AlbumMode album) {
		DialogUtils.dismissDialog();
		if (!suc) {
			Toast.makeText(activity, "播放失败", Toast.LENGTH_SHORT).show();
		} else if (Constants.isLogin && Constants.userMode != null) {
			PlayPointsUtil.getPlayPoints(Constants.userMode.getPhone(), album.getAlbumId(), "0");
		}
	}
}
