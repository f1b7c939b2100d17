/*
 * Sets the speaker's hotspot to either WPA2 with AES or open, with a key. onClick checks the input
 * on the main thread and then runs the blocking device call on a new thread. That thread reports
 * 101 for success or 102 for failure to mHandler, which closes the wait dialog and either finishes
 * or stays open for a retry. The secure flag, the icon and whether the key field is enabled are
 * kept in step only by the toggle branch of onClick.
 */
package com.dorronor.cn.setting;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.solvitor.cloudbox.deviceinfo.DeviceControlImpl;
import com.dorronor.cn.R;
import com.dorronor.cn.common.CActivity;
import com.dorronor.cn.util.DialogUtils;
import com.dorronor.cn.util.SharePreferenceDataUtil;
import com.dorronor.cn.view.SettingTopView;

/**
 * 热点密码：设置音箱热点的加密方式和密码，加密（WPA2）时密码至少 8 位，不加密时不要密码。
 */
public class ApSettingActivity extends CActivity implements View.OnClickListener {

	private ImageView secureBtn;
	private EditText keyEdit;
	/**
	 * Starts true, so the first tap on the toggle switches to open.
	 */
	private boolean isSecure = true;

	@Override
	protected void LoadFram() {
		setContentView(R.layout.ap_setting_activity);
		SettingTopView topView = (SettingTopView) findViewById(R.id.ap_setting_top_view);
		topView.setTitleStr("热点密码");
		topView.setRefreshFlag(-1);
		topView.setCallBack(new SettingTopView.SetCallBack() {
			@Override
			public void onRefresh() {
			}

			@Override
			public void onBackClick() {
				finish();
			}
		});
		secureBtn = (ImageView) findViewById(R.id.ap_secure_btn);
		keyEdit = (EditText) findViewById(R.id.ap_key_edit);
		secureBtn.setOnClickListener(this);
		findViewById(R.id.ap_submit).setOnClickListener(this);
	}

	@Override
	protected void setId() {

	}

	@Override
	protected void InitView() {

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ap_secure_btn) {
			isSecure = !isSecure;
			secureBtn.setBackgroundResource(isSecure ? R.drawable.wifi_open : R.drawable.wifi_close);
			keyEdit.setEnabled(isSecure);
			return;
		}
		// In open mode an empty key is sent, whatever is typed in the field.
		final String key = isSecure ? keyEdit.getText().toString() : "";
		// For example, "1234567" (7 characters) is rejected, and an 8-character key is accepted.
		if (isSecure && key.length() < 8) {
			Toast.makeText(this, "密码至少8位", Toast.LENGTH_SHORT).show();
			return;
		}
		final String mode = isSecure ? "WPA2PSK" : "OPEN";
		final String encryption = isSecure ? "AES" : "NONE";
		DialogUtils.showWaitDialog(this, "设置中...", -1L);
		new Thread(new Runnable() {
			@Override
			public void run() {
				String devid = SharePreferenceDataUtil.getSharedStringData(ApSettingActivity.this, "devid");
				boolean ok = DeviceControlImpl.getInstance(devid).setApWifiPwd("", mode, encryption, key);
				mHandler.sendEmptyMessage(ok ? 101 : 102);
			}
		}).start();
	}

	/**
	 * Created when the activity is constructed on the main thread, so handleMessage runs there
	 * even though the worker thread sends the message.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Checked first because the dialog may already have been closed.
			if (DialogUtils.isShowWaitDialog()) {
				DialogUtils.dismissDialog();
			}
			if (msg.what == 101) {
				Toast.makeText(ApSettingActivity.this, "设置成功", Toast.LENGTH_SHORT).show();
				finish();
			} else {
				Toast.makeText(ApSettingActivity.this, "设置失败，请重试", Toast.LENGTH_SHORT).show();
			}
		}
	};
}
