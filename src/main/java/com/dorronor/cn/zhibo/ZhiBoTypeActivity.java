package com.dorronor.cn.zhibo;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dorronor.cn.R;
import com.dorronor.cn.common.CActivity;
import com.dorronor.cn.http.HttpClentLinkNet;
import com.dorronor.cn.main1.MainActivity;
import com.dorronor.cn.mode.JsonResult;
import com.dorronor.cn.mode.ZhiBo;
import com.dorronor.cn.util.DialogUtils;
import com.dorronor.cn.view.BottomView;
import com.dorronor.cn.view.DrawerMenuView;
import com.dorronor.cn.view.TopView;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.util.ArrayList;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * 直播分类页：一个分类下的子分类和电台。电台（Channel）进入电台列表，子分类（Category）再进入本页。
 * 以 zb_type（分类id）、zb_title、providerCode 启动。
 */
public class ZhiBoTypeActivity extends CActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

	private String typeId, title, providerCode;
	private ArrayList<ZhiBo> zbs = new ArrayList<ZhiBo>();
	private ZhiBoHomePageAdapter adapter;
	private ListView listView;
	private LinearLayout loadFailLly;
	private DrawerMenuView menu;
	protected SlidingMenu side_drawer;
	private boolean isFirst;

	@Override
	protected void LoadFram() {
		setContentView(R.layout.zhibo_type_layout);
		isFirst = true;
		typeId = getIntent().getStringExtra("zb_type");
		title = getIntent().getStringExtra("zb_title");
		providerCode = getIntent().getStringExtra("providerCode");
		((TextView) findViewById(R.id.zhibo_type_biaoti)).setText(title);
		listView = (ListView) findViewById(R.id.zhibo_type_list);
		adapter = new ZhiBoHomePageAdapter(this, zbs);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		loadFailLly = (LinearLayout) findViewById(R.id.load_fail_lly);
		loadFailLly.setOnClickListener(this);
		TopView topView = (TopView) findViewById(R.id.zhibo_type_top_view);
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
		topView.setProCode(providerCode);
		BottomView bottomView = (BottomView) findViewById(R.id.zhibo_type_bottom_view);
		bottomView.setFlag(1003);
		bottomView.setCallback(new BottomView.BottomCallBack() {
			@Override
			public void onShareClick() {
			}

			@Override
			public void onSearchClick() {
			}

			@Override
			public void onHomeClick() {
				Intent intent = new Intent(ZhiBoTypeActivity.this, MainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			}

			@Override
			public void onBackClick() {
				finish();
			}
		});
		menu = DrawerMenuView.getInstants();
		side_drawer = menu.initSlidingMenu(this, false, false);
		sendReq();
	}

	private void sendReq() {
		if (!DialogUtils.isShowWaitDialog()) {
			DialogUtils.showWaitDialog(this, "加载中...", 10000);
		}
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Get(HttpClentLinkNet.getInstants().getNewZhiBoPath(typeId),
				new AjaxCallBack<Object>() {
					@Override
					public void onSuccess(Object t) {
						setData(ZhiBoType_ParseUtil.getNewZhiBo(String.valueOf(t)));
					}

					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						setData(new JsonResult<ZhiBo>());
					}
				});
	}

	private void setData(JsonResult<ZhiBo> result) {
		zbs.clear();
		zbs.addAll(result.getList());
		adapter.notifyDataSetChanged();
		listView.setVisibility(zbs.isEmpty() ? View.GONE : View.VISIBLE);
		loadFailLly.setVisibility(zbs.isEmpty() ? View.VISIBLE : View.GONE);
		if (DialogUtils.isShowWaitDialog()) {
			DialogUtils.dismissDialog();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		ZhiBo zb = zbs.get(pos);
		Intent intent = null;
		if ("Channel".equals(zb.getType())) {
			intent = new Intent(this, HttpClentLinkNet.isXJZhiBo ? ZhiBoXJContentActivity.class
					: ZhiBoContentActivity.class);
		} else if ("Category".equals(zb.getType())) {
			intent = new Intent(this, ZhiBoTypeActivity.class);
		}
		if (intent != null) {
			intent.putExtra("zb_type", zb.getId());
			intent.putExtra("zb_title", zb.getName());
			intent.putExtra("providerCode", providerCode);
			startActivity(intent);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.load_fail_lly) {
			sendReq();
		}
	}

	@Override
	protected void onResume() {
		if (!isFirst) {
			side_drawer = menu.initSlidingMenu(this, true, false);
		}
		isFirst = false;
		super.onResume();
	}

	@Override
	protected void InitView() {
	}

	@Override
	protected void setId() {
	}
}
