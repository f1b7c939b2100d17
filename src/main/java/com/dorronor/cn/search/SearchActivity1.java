/*
 * Runs a paged keyword search inside one provider and opens whatever the user taps. newSearch
 * resets the page and the list. search posts word, pageIndex and providerCode and appends each
 * reply's items to sris, and onLoadMore advances currentPage by one before searching again.
 * currentPage is moved back when a later page fails or comes back empty, so the next load-more
 * asks for that page again. open sends albums and songs to SingleActivity, while parentId "-1"
 * singles play at once on the phone or on the chosen device.
 */
package com.dorronor.cn.search;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.dorronor.cn.R;
import com.dorronor.cn.common.CActivity;
import com.dorronor.cn.constant.Constants;
import com.dorronor.cn.http.HttpClentLinkNet;
import com.dorronor.cn.main1.MainActivity;
import com.dorronor.cn.mode.DeviceDisplay;
import com.dorronor.cn.mode.JsonResult;
import com.dorronor.cn.mode.SearchResultItem;
import com.dorronor.cn.mode.SingleSong;
import com.dorronor.cn.myplayer.MyPlayer;
import com.dorronor.cn.service.FrameService;
import com.dorronor.cn.service.PlayerConstant;
import com.dorronor.cn.single.SingleActivity;
import com.dorronor.cn.util.DeviceState;
import com.dorronor.cn.util.DialogUtils;
import com.dorronor.cn.util.SharePreferenceDataUtil;
import com.dorronor.cn.util.SongJsonUtil;
import com.dorronor.cn.util.StringUtils;
import com.dorronor.cn.view.BottomView;
import com.dorronor.cn.view.DialogShow;
import com.dorronor.cn.view.pull.XListView1;
import com.solvitor.cloudbox.deviceinfo.DeviceControlImpl;

import java.net.URLEncoder;
import java.util.ArrayList;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 在一个内容提供商（providerCode，标题为 providerName）内搜索，与搜索页同一接口、解析和列表。
 * 专辑进入专辑详情；单曲进入所属专辑，天天动听单曲（parentId "-1"）直接播放。
 */
public class SearchActivity1 extends CActivity implements XListView1.IXListViewListener {

	/**
	 * key is the last word searched, not the live text in the box, so load-more and retry keep
	 * using it after the box is edited.
	 */
	private String providerCode, providerName, key = "";
	private int currentPage;
	private EditText searchEdt;
	private XListView1 listView;
	private View loadFailLly;
	private ArrayList<SearchResultItem> sris = new ArrayList<SearchResultItem>();
	private SearchAdapter adapter;

	@Override
	protected void LoadFram() {
		setContentView(R.layout.search_activity1);
		providerCode = getIntent().getStringExtra("providerCode");
		providerName = getIntent().getStringExtra("providerName");
		((TextView) findViewById(R.id.search1_title)).setText(providerName);
		// Only the result list is used here. The hot-word parts of the shared layout are hidden.
		findViewById(R.id.hot_key_lly).setVisibility(View.GONE);
		findViewById(R.id.search_hot_tabs).setVisibility(View.GONE);
		findViewById(R.id.search_result_list_lly).setVisibility(View.VISIBLE);
		searchEdt = (EditText) findViewById(R.id.search_hot_key);
		searchEdt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					newSearch();
					return true;
				}
				return false;
			}
		});
		findViewById(R.id.search_hot_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				newSearch();
			}
		});
		loadFailLly = findViewById(R.id.search_load_fail_lly);
		loadFailLly.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A retry repeats the same key and page, because a failed load has already moved
				// currentPage back.
				search();
			}
		});
		listView = (XListView1) findViewById(R.id.search_listView);
		// Only pulling up for more is on; there is no pull-to-refresh, and onRefresh is empty.
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(false);
		listView.setXListViewListener(this, 2);
		listView.setNoreset(false);
		adapter = new SearchAdapter(this, sris);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				// Row positions are one ahead of sris, so the row at pos 1 is sris[0].
				open(sris.get(pos - 1));
			}
		});
		BottomView bottomView = (BottomView) findViewById(R.id.search1_bottom_view);
		bottomView.setFlag(1004);
		bottomView.setCallback(new BottomView.BottomCallBack() {
			@Override
			public void onShareClick() {
			}

			@Override
			public void onSearchClick() {
			}

			@Override
			public void onHomeClick() {
				Intent intent = new Intent(SearchActivity1.this, MainActivity.class);
				// CLEAR_TOP removes the screens above an existing MainActivity instead of stacking
				// a new one, and this screen then finishes.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			}

			@Override
			public void onBackClick() {
				finish();
			}
		});
	}

	private void newSearch() {
		key = searchEdt.getText().toString().trim();
		// An empty word shows a prompt and leaves the current results and page untouched.
		if (StringUtils.isEmpty(key)) {
			DialogShow.showMessage(this, "请输入关键字");
			return;
		}
		currentPage = 0;
		// Clearing before the request means the old results vanish at the next list refresh, even
		// if this request fails.
		sris.clear();
		search();
	}

	private void search() {
		// The wait dialog is only opened if none is showing, so repeated calls do not stack
		// dialogs.
		if (!DialogUtils.isShowWaitDialog()) {
			DialogUtils.showWaitDialog(this, "加载中...", 10000);
		}
		AjaxParams params = new AjaxParams();
		params.put("word", key);
		params.put("pageIndex", String.valueOf(currentPage));
		params.put("providerCode", providerCode);
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(HttpClentLinkNet.getInstants().getOnSearchKeyPath(providerCode),
				params, new AjaxCallBack<Object>() {
					@Override
					public void onSuccess(Object t) {
						JsonResult<SearchResultItem> jr = SearchParseDataUtil.parseSearchContent(String.valueOf(t),
								SharePreferenceDataUtil.getSharedBooleanData(SearchActivity1.this, "offline"));
						if (jr.getList().isEmpty()) {
							// For example, if page 2 comes back empty, currentPage goes back to 1,
							// so the next pull asks for page 2 again. An empty first page shows a
							// message instead.
							if (currentPage > 0) {
								currentPage--;
							} else {
								DialogShow.showMessage(SearchActivity1.this, "没有符合条件的内容");
							}
						}
						sris.addAll(jr.getList());
						adapter.notifyDataSetChanged();
						loadFailLly.setVisibility(View.GONE);
						DialogUtils.dismissDialog();
					}

					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						// Page 0 is never moved back, and a failed first search shows the retry
						// view over an empty list.
						if (currentPage > 0) {
							currentPage--;
						}
						loadFailLly.setVisibility(View.VISIBLE);
						DialogUtils.dismissDialog();
					}
				});
	}

	private void open(SearchResultItem sri) {
		// A parentId "-1" single has no album to open, so it is played directly. If the device
		// check fails, the tap does nothing.
		if (Constants.SEARCH_ITEM_TYPE_MUSIC.equals(sri.getType()) && "-1".equals(sri.getParentId())) {
			if (DeviceState.isDeviceState(this)) {
				playSingle(sri);
			}
			return;
		}
		// For a song the album is its parent, and for an album it is its own id. Both zjId and
		// clumnId get this value.
		String zjId = Constants.SEARCH_ITEM_TYPE_MUSIC.equals(sri.getType()) ? sri.getParentId() : sri.getId();
		Intent intent = new Intent(this, SingleActivity.class);
		intent.putExtra("zjId", zjId);
		// A song's album name is not in the result, so it is sent as empty.
		intent.putExtra("zjName", Constants.SEARCH_ITEM_TYPE_ZHANJI.equals(sri.getType()) ? sri.getName() : "");
		intent.putExtra("zjPic", "");
		intent.putExtra("providerCode", sri.getProviderCode());
		intent.putExtra("providerName", providerName);
		intent.putExtra("clumnId", zjId);
		startActivity(intent);
	}

	/** 天天动听单曲作为一首歌的列表播放 */
	private void playSingle(final SearchResultItem sri) {
		final SingleSong song = new SingleSong();
		song.setSongId(sri.getId());
		song.setSongName(sri.getName());
		song.setPlayUrl(sri.getPlayUrl());
		song.setPicUrl(sri.getLogoUrl());
		song.setIndex("1");
		song.setProviderName("天天动听");
		final ArrayList<SingleSong> songlist = new ArrayList<SingleSong>();
		songlist.add(song);
		// The song is wrapped in a one-item list with index "1" so it plays through the same list
		// path as an album.
		SharePreferenceDataUtil.setSharedStringData(this, "type", "2");
		final String deviceId = SharePreferenceDataUtil.getSharedStringData(this, "devid");
		// Local playback fills the shared Constants that MyPlayer reads, and they must all be set
		// before mPlay. The column id "-2" is the same value PlayPointsUtil uses for a single
		// song.
		if (deviceId.equals(Constants.LOCAL_PLAY_FLAG)) {
			Constants.curSong = song;
			Constants.curSongList.clear();
			Constants.curSongList.addAll(songlist);
			Constants.curColumnId = "-2";
			Constants.curColumnName = "";
			Constants.curProCode = sri.getProviderCode();
			Constants.curProName = song.getProviderName();
			Constants.curPlayLogo = song.getPicUrl();
			Constants.curSongUrl = song.getPlayUrl();
			Constants.curSongName = song.getSongName();
			Constants.curPlayMode = PlayerConstant.PLAY_LIST_MODE;
			MyPlayer.getInstance(this).mPlay();
			return;
		}
		// Remote playback runs on a new thread. If no current device is found for the id, nothing
		// is played and the user is not told.
		new Thread(new Runnable() {
			@Override
			public void run() {
				DeviceDisplay dev = FrameService.getCurrentDevice(deviceId, false);
				if (dev != null) {
					// The provider name is URL-encoded and sent both as the provider name and as
					// the column name, with "-2" as the column id.
					String name = URLEncoder.encode(song.getProviderName());
					DeviceControlImpl.getInstance(deviceId).playSpecial(sri.getProviderCode(), name, "-2", name,
							SongJsonUtil.getFiveSongJson(songlist, 0), 1, 0, "1");
				}
			}
		}).start();
	}

	@Override
	public void onRefresh(int id) {
	}

	@Override
	public void onLoadMore(int id) {
		// Load-more does nothing until a search has stored a non-empty key.
		if (StringUtils.isNotEmpty(key)) {
			currentPage++;
			search();
		}
	}

	@Override
	protected void InitView() {
	}

	@Override
	protected void setId() {
	}
}
