/*
 * Fetches live-stream entries for a fixed column with an HTTP GET and shows them in a non-pulling
 * list through ZhiBoHomePageAdapter. The fetch runs when the view is built; its parsed result
 * replaces the shared list the adapter reads. A failure or an empty result shows the load-fail
 * panel, and tapping that panel sends the request again. Tapping an entry opens a channel or
 * category screen, depending on the entry's type.
 */
package com.dorronor.cn.classify;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.dorronor.cn.R;
import com.dorronor.cn.common.CFragment;
import com.dorronor.cn.http.HttpClentLinkNet;
import com.dorronor.cn.main1.MainActivity;
import com.dorronor.cn.mode.JsonResult;
import com.dorronor.cn.mode.ZhiBo;
import com.dorronor.cn.view.pull.XListView1;
import com.dorronor.cn.zhibo.ZhiBoContentActivity;
import com.dorronor.cn.zhibo.ZhiBoHomePageAdapter;
import com.dorronor.cn.zhibo.ZhiBoTypeActivity;
import com.dorronor.cn.zhibo.ZhiBoType_ParseUtil;

import java.util.ArrayList;

import net.tsz.afinal.http.AjaxCallBack;

public class ClassifyFragment extends CFragment implements View.OnClickListener,AdapterView.OnItemClickListener{
	
	/**
	 * Set in onAttach by a cast, so attaching to any activity other than MainActivity throws
	 * ClassCastException.
	 */
	private MainActivity activity;
	private View view;
	private XListView1 listview;
	private ZhiBoHomePageAdapter homepageAdapter;
	private View zhibo_homepage_load_fail_lly;
	/**
	 * The same list object is handed to the adapter, so it is changed in place rather than
	 * replaced.
	 */
	private ArrayList<ZhiBo> zbs = new ArrayList<ZhiBo>();
	/**
	 * columnId builds the request URL; providerCode is passed on to every screen opened from this
	 * list.
	 */
	private  String columnId = "100002";
	private  String providerCode = "4";
	
	
		@Override
		public void onAttach(Activity activity) {
			this.activity = (MainActivity)activity;
			super.onAttach(activity);
		}

		//create interface
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			view = inflater.inflate(R.layout.classify_layout, null);
			// Building the view also starts the network request, so every new view triggers a
			// fresh fetch.
			LoadFram(view);
			return view;
		}

		
		public void LoadFram(View view) {
			
			listview = (XListView1) view.findViewById(R.id.zhibo_homepage_list);
			// Both pull-to-load-more and pull-to-refresh are turned off; reloading happens only
			// through the fail panel.
			listview.setPullLoadEnable(false);
			listview.setPullRefreshEnable(false);
			homepageAdapter = new ZhiBoHomePageAdapter(activity, zbs);
			listview.setAdapter(homepageAdapter);
			listview.setOnItemClickListener(this);
			
			zhibo_homepage_load_fail_lly = view.findViewById(R.id.zhibo_homepage_load_fail_lly);
			zhibo_homepage_load_fail_lly.setOnClickListener(this);
			
			sendZhiBoListReq1();

		}

		private void sendZhiBoListReq1()
		{
			String url = HttpClentLinkNet.getInstants().getNewZhiBoPath(columnId);
			HttpClentLinkNet.getInstants().sendReqFinalHttp_Get(url, new AjaxCallBack() {

						@Override
						public void onSuccess(Object t) {
							// The raw response object is turned into a string before parsing.
							setNewZhiBoListData(ZhiBoType_ParseUtil.getNewZhiBo(String.valueOf(t)));
							
						}
						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							
							// On failure the panel is shown and the current list is left
							// unchanged.
							zhibo_homepage_load_fail_lly.setVisibility(View.VISIBLE);
							super.onFailure(t, errorNo, strMsg);
						}
					});
		}
		
		private void setNewZhiBoListData(JsonResult<ZhiBo> obj) {

			// Clear-and-add keeps the list object the adapter holds instead of swapping in a new
			// one.
			zbs.clear();
			zbs.addAll(obj.getList());
			// The adapter is notified only when entries arrived; an empty result just shows the
			// fail panel.
			if(zbs.size()>0)
			{
			homepageAdapter.notifyDataSetChanged();
			zhibo_homepage_load_fail_lly.setVisibility(View.GONE);
			}else{
				zhibo_homepage_load_fail_lly.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
			
			// The tap position is shifted by one before indexing zbs, so position 1 maps to
			// zbs[0]; types other than "Channel" and "Category" do nothing.
			if("Channel".equals(zbs.get(pos-1).getType()))
			{
				Intent intent = new Intent(activity,ZhiBoContentActivity.class);
				intent.putExtra("zb_type", zbs.get(pos-1).getId());
				intent.putExtra("zb_title", zbs.get(pos-1).getName());//标题
				intent.putExtra("providerCode", providerCode);
				startActivity(intent);
			}
			else if("Category".equals(zbs.get(pos-1).getType()))
			{
				Intent intent = new Intent(activity,ZhiBoTypeActivity.class);
				intent.putExtra("zb_type", zbs.get(pos-1).getId());
				intent.putExtra("zb_title", zbs.get(pos-1).getName());//标题
				intent.putExtra("providerCode", providerCode);
				startActivity(intent);
			}
		}
		
		
		
		@Override
		public void onClick(View v) {
			// Only the fail panel is handled here; a tap on it retries the same request.
			switch (v.getId()) {
			case R.id.zhibo_homepage_load_fail_lly:
				sendZhiBoListReq1();
				break;

			default:
				break;
			}
		}

}
