/*
 * Shows the network the speaker is on and the networks it can see, then asks it to join the one
 * the user picks. loadWifi runs the current-network and scan calls on a worker thread and posts
 * both results as an Object[] in message 101. The handler rebuilds wifis and the list and clears
 * selected, so after a refresh the user must pick again. Item clicks take selected from wifis by
 * position, which relies on the rows being built in the same order. Submit calls setWifiMode with
 * the chosen network's auth fields and reports 102 or 103.
 */
package com.dorronor.cn.setting;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.solvitor.cloudbox.deviceinfo.DeviceControlImpl;
import com.solvitor.cloudbox.model.WifiInfo;
import com.dorronor.cn.R;
import com.dorronor.cn.common.CActivity;
import com.dorronor.cn.util.DialogUtils;
import com.dorronor.cn.util.SharePreferenceDataUtil;
import com.dorronor.cn.util.StringUtils;
import com.dorronor.cn.view.SettingTopView;

import java.util.ArrayList;
import java.util.List;

/**
 * 音箱的无线网络：显示音箱当前连接的网络，列出它能看到的网络，选中一个、输入密码后让音箱连上去。
 */
public class WifiSettingActivity extends CActivity implements View.OnClickListener {

	private TextView currentTxt;
	private ListView wifiList;
	private EditText pwdEdit;
	private String devid = "";
	/**
	 * Replaced on every 101; a null scan result becomes an empty list, so this is never null.
	 */
	private List<WifiInfo> wifis = new ArrayList<WifiInfo>();
	/**
	 * Null until a row is tapped, and reset on every reload.
	 */
	private WifiInfo selected;

	@Override
	protected void LoadFram() {
		setContentView(R.layout.wifi_setting_activity);
		SettingTopView topView = (SettingTopView) findViewById(R.id.wifi_top_view);
		topView.setTitleStr("无线网络");
		topView.setCallBack(new SettingTopView.SetCallBack() {
			@Override
			public void onRefresh() {
				loadWifi();
			}

			@Override
			public void onBackClick() {
				finish();
			}
		});
		currentTxt = (TextView) findViewById(R.id.wifi_current_txt);
		wifiList = (ListView) findViewById(R.id.wifi_list);
		pwdEdit = (EditText) findViewById(R.id.wifi_pwd_edit);
		findViewById(R.id.wifi_submit).setOnClickListener(this);
		wifiList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selected = wifis.get(position);
				// The password is cleared so a key typed for one network is not sent to another.
				pwdEdit.setText("");
				pwdEdit.setHint("输入" + selected.getSsid() + "的密码");
			}
		});
		devid = SharePreferenceDataUtil.getSharedStringData(this, "devid");
		loadWifi();
	}

	@Override
	protected void setId() {

	}

	@Override
	protected void InitView() {

	}

	private void loadWifi() {
		DialogUtils.showWaitDialog(this, "正在搜索网络...", -1L);
		new Thread(new Runnable() {
			@Override
			public void run() {
				WifiInfo current = DeviceControlImpl.getInstance(devid).getWifiInfo();
				List<WifiInfo> scan = DeviceControlImpl.getInstance(devid).ScanWifiLists();
				// Index 0 holds the current network and index 1 the scan list; either may be null.
				mHandler.sendMessage(mHandler.obtainMessage(101, new Object[] { current, scan }));
			}
		}).start();
	}

	private static boolean isOpen(WifiInfo wifi) {
		// A missing or empty auth mode counts as open, as does "OPEN" in any letter case.
		return "OPEN".equalsIgnoreCase(wifi.getAuthMode()) || StringUtils.isEmpty(wifi.getAuthMode());
	}

	@Override
	public void onClick(View v) {
		if (selected == null) {
			Toast.makeText(this, "请选择网络", Toast.LENGTH_SHORT).show();
			return;
		}
		// Copied so that a reload during the request cannot change which network is being joined.
		final WifiInfo wifi = selected;
		final String key = pwdEdit.getText().toString();
		// Only open networks may be submitted with an empty key.
		if (!isOpen(wifi) && StringUtils.isEmpty(key)) {
			Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
			return;
		}
		DialogUtils.showWaitDialog(this, "设置中...", -1L);
		new Thread(new Runnable() {
			@Override
			public void run() {
				boolean ok = DeviceControlImpl.getInstance(devid).setWifiMode(wifi.getSsid(), wifi.getAuth(), key, 1,
						wifi.getAuthMode(), wifi.getPairCipher());
				// The SSID goes in msg.obj for the success toast.
				mHandler.sendMessage(mHandler.obtainMessage(ok ? 102 : 103, wifi.getSsid()));
			}
		}).start();
	}

	@SuppressWarnings("unchecked")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The dialog is closed for every message, including the answers to the join request.
			if (DialogUtils.isShowWaitDialog()) {
				DialogUtils.dismissDialog();
			}
			switch (msg.what) {
			case 101:
				Object[] ret = (Object[]) msg.obj;
				WifiInfo current = (WifiInfo) ret[0];
				if (current != null && StringUtils.isNotEmpty(current.getSsid())) {
					currentTxt.setText("当前网络：" + current.getSsid() + (current.isConnected() ? "（已连接）" : "（未连接）"));
				} else {
					currentTxt.setText("音箱未连接无线网络");
				}
				// A null scan result is replaced with an empty list, so the loop and the isEmpty
				// check below always have a list to work on.
				wifis = ret[1] == null ? new ArrayList<WifiInfo>() : (List<WifiInfo>) ret[1];
				List<String> names = new ArrayList<String>();
				for (WifiInfo w : wifis) {
					// Each row shows the SSID, either the open label or the auth mode, and the
					// signal value.
					names.add(w.getSsid() + "    " + (isOpen(w) ? "开放" : w.getAuthMode()) + "    信号 " + w.getSignal());
				}
				wifiList.setAdapter(new ArrayAdapter<String>(WifiSettingActivity.this,
						android.R.layout.simple_list_item_single_choice, names));
				selected = null;
				if (wifis.isEmpty()) {
					Toast.makeText(WifiSettingActivity.this, "没有搜索到网络", Toast.LENGTH_SHORT).show();
				}
				break;
			case 102:
				Toast.makeText(WifiSettingActivity.this, "设置成功，音箱将连接到" + msg.obj, Toast.LENGTH_LONG).show();
				finish();
				break;
			case 103:
				Toast.makeText(WifiSettingActivity.this, "设置失败，请重试", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
}
