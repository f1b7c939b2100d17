/*
 * Manages the selected box's scheduled plays. The top list is the box's own schedule and the
 * bottom one holds the server's suggestions. Tapping one of the box's entries asks to delete it;
 * tapping a suggestion posts it as a new entry. Both requests go through change, which on rt "1"
 * tells the box to resync on a worker thread and then reloads the box's list. loadList fills each
 * JSONObject list and its row texts in the same order, so a tap position maps straight to its
 * item.
 */
package com.dorronor.cn.timingplay;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.solvitor.cloudbox.deviceinfo.DeviceControlImpl;
import com.dorronor.cn.R;
import com.dorronor.cn.common.CActivity;
import com.dorronor.cn.constant.Constants;
import com.dorronor.cn.http.HttpClentLinkNet;
import com.dorronor.cn.util.SharePreferenceDataUtil;
import com.dorronor.cn.view.DialogShow;
import com.dorronor.cn.view.ICallBack;
import com.dorronor.cn.view.SettingTopView;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 定时播放：音箱的定时播放列表（点一项删除）和推荐的定时节目（点一项加入）。每次改动后让音箱重新
 * 读取它的定时表（timePlaySync）。一项是 {"id","name","time","columnId","providerCode"}。
 */
public class TimingPlayActivity extends CActivity {

	/**
	 * The suggestion fields copied into an add request; the suggestion's id is not sent.
	 */
	private static final String[] FIELDS = { "name", "time", "columnId", "providerCode" };
	private ListView myList, recommendList;
	private List<JSONObject> mine = new ArrayList<JSONObject>(), recommend = new ArrayList<JSONObject>();
	private String devid = "";

	@Override
	protected void LoadFram() {
		setContentView(R.layout.timing_play_activity);
		SettingTopView topView = (SettingTopView) findViewById(R.id.timing_play_top_view);
		topView.setTitleStr("定时播放");
		topView.setCallBack(new SettingTopView.SetCallBack() {
			@Override
			public void onRefresh() {
				// A refresh reloads only the box's list; the suggestions stay as they were loaded.
				loadList(HttpClentLinkNet.getInstants().getPersonalRadioListUrl(devid), mine, myList);
			}

			@Override
			public void onBackClick() {
				finish();
			}
		});
		myList = (ListView) findViewById(R.id.timing_play_list);
		recommendList = (ListView) findViewById(R.id.timing_play_recommend_list);
		// devid has to be read here, before the first loads below build their urls from it.
		devid = SharePreferenceDataUtil.getSharedStringData(this, "devid");
		myList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// mine and the rows are filled together in loadList, so position picks the
				// matching entry.
				final JSONObject item = mine.get(position);
				DialogShow.dialogShow(TimingPlayActivity.this, "提示", "删除定时播放“" + item.optString("name") + "”？",
						new ICallBack() {
							@Override
							public boolean OnCallBackDispath(boolean bSucceed, Object obj) {
								// A delete goes through change with empty params; the entry is
								// named only by its id in the url.
								change(HttpClentLinkNet.getInstants().getDeletePersonalRadioUrl(item.optString("id")),
										new AjaxParams());
								return false;
							}
						});
			}
		});
		recommendList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				JSONObject item = recommend.get(position);
				AjaxParams params = new AjaxParams();
				// The box id is sent along with the suggestion's fields, so the new entry is added
				// to this box's schedule.
				params.put("deviceId", devid);
				for (String f : FIELDS) {
					params.put(f, item.optString(f));
				}
				change(HttpClentLinkNet.getInstants().getAddPersonalRadioUrl(), params);
			}
		});
		// Both lists load at once, and each callback fills only its own list and view.
		loadList(HttpClentLinkNet.getInstants().getPersonalRadioListUrl(devid), mine, myList);
		loadList(HttpClentLinkNet.getInstants().getCreateTimingPlayListUrl(Constants.APP_TYPE), recommend, recommendList);
	}

	@Override
	protected void setId() {

	}

	@Override
	protected void InitView() {

	}

	/** Fills items and listView from {"rt":"1","con":[item...]}. */
	private void loadList(String url, final List<JSONObject> items, final ListView listView) {
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Get(url, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				// items is cleared before parsing, so if parsing breaks partway, the entries read
				// before the error stay, with matching rows.
				items.clear();
				List<String> names = new ArrayList<String>();
				try {
					// A missing con throws before any entry is added, which shows an empty list
					// and no toast.
					JSONArray con = new JSONObject(String.valueOf(t)).getJSONArray("con");
					for (int i = 0; i < con.length(); i++) {
						items.add(con.getJSONObject(i));
						// Each row reads as the time, four spaces, then the name.
						names.add(con.getJSONObject(i).optString("time") + "    " + con.getJSONObject(i).optString("name"));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// A new adapter is set on every load, because names is a new list each time.
				listView.setAdapter(new ArrayAdapter<String>(TimingPlayActivity.this,
						android.R.layout.simple_list_item_1, names));
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				Toast.makeText(TimingPlayActivity.this, "获取定时播放失败，请重试", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/** Adds or deletes an item, then has the box re-read its list and shows the new one. */
	private void change(String url, AjaxParams params) {
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				try {
					// Any rt other than "1", or text that is not JSON, leads to the same failure
					// toast through onFailure.
					if (!"1".equals(new JSONObject(String.valueOf(t)).optString("rt"))) {
						onFailure(null, 0, "");
						return;
					}
				} catch (Exception e) {
					onFailure(e, 0, "");
					return;
				}
				// timePlaySync is called off the main thread, and the reload below does not wait
				// for it.
				new Thread(new Runnable() {
					@Override
					public void run() {
						DeviceControlImpl.getInstance(devid).timePlaySync();
					}
				}).start();
				// Only the box's list changes after an add or a delete, so the suggestions are not
				// reloaded.
				loadList(HttpClentLinkNet.getInstants().getPersonalRadioListUrl(devid), mine, myList);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				Toast.makeText(TimingPlayActivity.this, "设置失败，请重试", Toast.LENGTH_SHORT).show();
			}
		});
	}
}
