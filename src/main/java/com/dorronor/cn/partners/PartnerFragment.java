/*
 * Shows partner music items in a two-column grid, loaded page by page from the server, with
 * pull-down reloading from index 0 and pull-up fetching the next index. onCreateView inflates the
 * layout, LoadFram wires the views, adapter and listeners, and initView sends the first request,
 * so the views exist before any response arrives. sendMusicListReq builds the URL with fixed
 * arguments plus the page index. On success it records that index in curIndex and passes the
 * parsed result to setMusicListData, which either replaces or extends the list the adapter shares.
 * On failure, or when the first page is empty, a failure panel appears; tapping it requests index
 * 0 again, and tapping an item opens MusicListActivity for it.
 */
package com.dorronor.cn.partners;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.dorronor.cn.R;
import com.dorronor.cn.common.CFragment;
import com.dorronor.cn.http.HttpClentLinkNet;
import com.dorronor.cn.log.LogUtils;
import com.dorronor.cn.main1.MainActivity;
import com.dorronor.cn.mode.JsonResult;
import com.dorronor.cn.mode.MusicItem;
import com.dorronor.cn.musiclist.MusicLanMuGridAdapter;
import com.dorronor.cn.musiclist.MusicListActivity;
import com.dorronor.cn.musiclist.MusicListParseDataUtil;
import com.dorronor.cn.view.PullToRefreshView;

import java.util.ArrayList;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * 合作伙伴
 */

public class PartnerFragment extends CFragment implements AdapterView.OnItemClickListener, View.OnClickListener, PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener{

	/**
	 * Root view inflated in onCreateView and returned to the host.
	 */
	private View view;

	private GridView musicGridView;

	private MusicLanMuGridAdapter musicLanMuGridAdpter;

	/**
	 * The adapter holds this same list object, so it is changed in place and followed by
	 * notifyDataSetChanged; assigning a new list here would leave the adapter showing the old one.
	 */
	private ArrayList<MusicItem> mis = new ArrayList<MusicItem>();

	/**
	 * Set in onAttach by casting, so the host activity must be a MainActivity or the cast throws
	 * ClassCastException.
	 */
	private MainActivity activity;
	
	/**
	 * Failure panel, shown when a request fails or the first page comes back empty; it is
	 * clickable to retry.
	 */
	private View load_fail_lly;
	
	private PullToRefreshView mPullToRefreshView;

	/**
	 * Index of the last page that loaded, used by pull-up as curIndex+1; it only changes in
	 * onSuccess, so after pages 0 and 1 it is 1, and a failed request for page 2 leaves it at 1 so
	 * the next pull-up asks for page 2 again.
	 */
	private int curIndex = 0;
	
	@Override
	public void onAttach(Activity activity) {
		this.activity = (MainActivity) activity;
		super.onAttach(activity);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// With a null parent the root's layout parameters from the XML are not applied.
		view = inflater.inflate(R.layout.partner_layout, null);
		// Must run before initView, because the request callbacks use the refresh view, the
		// failure panel and the adapter that LoadFram sets up.
		LoadFram(view);
		initView();
		return view;
	}
	public void LoadFram(View view) {
		mPullToRefreshView = (PullToRefreshView) view
				.findViewById(R.id.main_pull_refresh_view);
		musicGridView = (GridView) view.findViewById(R.id.zhibo_pull_refresh_grid);
		// Passes mis by reference, which is why the list is only ever mutated, never replaced.
		musicLanMuGridAdpter = new MusicLanMuGridAdapter(activity,mis);
		musicGridView.setNumColumns(2);
		musicGridView.setAdapter(musicLanMuGridAdpter);
		musicGridView.setOnItemClickListener(this);
		load_fail_lly = view.findViewById(R.id.load_fail_lly);
		load_fail_lly.setOnClickListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
	}
	
	public void initView() {
		sendMusicListReq(0);
	}
	
	private void sendMusicListReq(final int requestIndex) {
		String url = HttpClentLinkNet.getInstants().getMusicListPath("230", "507", null,String.valueOf(requestIndex));		
		LogUtils.i("------url----" + url);
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Get(url, new AjaxCallBack() {
			public void onSuccess(Object t) {
				LogUtils.i("------音乐列表----" + t);
				// Set before setMusicListData, because that method decides between replace and
				// append by reading curIndex.
				curIndex = requestIndex;
				JsonResult<MusicItem> obj = MusicListParseDataUtil.getMusicList(String.valueOf(t));
				setMusicListData(obj);
			};
			public void onFailure(Throwable t, int errorNo, String strMsg) {
			// The panel is shown whichever page failed, and both refresh indicators are ended so
			// neither spinner keeps running.
			load_fail_lly.setVisibility(View.VISIBLE);
			mPullToRefreshView.onFooterRefreshComplete();
			mPullToRefreshView.onHeaderRefreshComplete("");
			super.onFailure(t, errorNo, strMsg);
			}
		});
	}
	
	private void setMusicListData(JsonResult<MusicItem> obj) {
		// Page 0 replaces the whole list and toggles the failure panel on whether anything
		// arrived; later pages only append non-empty results.
		if (curIndex == 0) {
			mis.clear();
			mis.addAll(obj.getList());
			if (mis.size() <= 0) {
				load_fail_lly.setVisibility(View.VISIBLE);
			} else {
				load_fail_lly.setVisibility(View.GONE);
			}
		} else {
			if (obj.getList().size() != 0) {
				mis.addAll(obj.getList());
			}
		}
		// Both indicators are completed whichever gesture started the request.
		mPullToRefreshView.onFooterRefreshComplete();
		mPullToRefreshView.onHeaderRefreshComplete("");
		musicLanMuGridAdpter.notifyDataSetChanged();

	}
	
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Pull-up asks for the page after the last one that loaded.
		sendMusicListReq(curIndex+1);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Pull-down reloads from page 0, which clears and replaces the list on success.
		sendMusicListReq(0);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// Position indexes mis directly; this works because the adapter shows this same list in
		// the same order.
		MusicItem mi = mis.get(position);
		Intent intent = new Intent(activity, MusicListActivity.class);
		intent.putExtra("providerCode", mi.getProviderCode());
		intent.putExtra("columnId", mi.getId());
		intent.putExtra("columnType", mi.getType());
		intent.putExtra("titleName", mi.getName());
		// The provider type is always sent as "1" from this screen.
		intent.putExtra("providerType", "1");
		intent.putExtra("providerLogo", mi.getLogoUrl());
		intent.putExtra("parentId", mi.getParentId());
		startActivity(intent);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.load_fail_lly:
			// Retrying always starts again from page 0.
			sendMusicListReq(0);
			break;
		default:
			break;
		}
	}
}
