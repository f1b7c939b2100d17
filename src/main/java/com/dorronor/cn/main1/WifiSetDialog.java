/*
 * Shows the wired-only hint as a dialog-style activity. Already in onCreate it stores "1" under
 * the current devid plus "wifiset", so the mark is set even if the user leaves with the back key.
 * OK opens WifiSettingActivity, and both buttons then close the dialog.
 */
package com.dorronor.cn.main1;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.dorronor.cn.R;
import com.dorronor.cn.setting.WifiSettingActivity;
import com.dorronor.cn.util.SharePreferenceDataUtil;

/**
 * 提醒当前设备只接了有线网络，可去设置它的无线网络。弹出一次即记下该设备的"wifiset"标记，之后不再提醒。
 */
public class WifiSetDialog extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.wifi_set_dialog);
		String deviceId = SharePreferenceDataUtil.getSharedStringData(this, "devid");
		SharePreferenceDataUtil.setSharedStringData(this, deviceId + "wifiset", "1");
		findViewById(R.id.wifi_set_ok).setOnClickListener(this);
		findViewById(R.id.wifi_set_cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Any other clicked view only finishes.
		if (v.getId() == R.id.wifi_set_ok) {
			startActivity(new Intent(this, WifiSettingActivity.class));
		}
		finish();
	}
}
