/*
 * Shows the new firmware version from the extras and, on a click, asks the speaker to fetch
 * firmwareUrl on a background thread. A successful request opens FirmwareStateActivity with state
 * "2" and closes this screen. The url and version go with it, so that screen can poll and offer a
 * retry. A failure keeps this screen open and shows a toast.
 */
package com.dorronor.cn.setting;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.solvitor.cloudbox.deviceinfo.DeviceControlImpl;
import com.dorronor.cn.R;
import com.dorronor.cn.common.CActivity;
import com.dorronor.cn.util.DialogUtils;
import com.dorronor.cn.util.SharePreferenceDataUtil;
import com.dorronor.cn.view.SettingTopView;

/**
 * 固件升级：显示新固件的版本，点"立即升级"让音箱下载 firmwareUrl，然后转到升级进度页。
 * isSuccess 为 "true" 时只显示升级已完成。
 */
public class FirmwareActivity extends CActivity implements View.OnClickListener {

	private String firmwareUrl, softNo;

	@Override
	protected void LoadFram() {
		setContentView(R.layout.firmware_activity);
		SettingTopView topView = (SettingTopView) findViewById(R.id.firmware_top_view);
		topView.setTitleStr("固件升级");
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
		firmwareUrl = getIntent().getStringExtra("firmwareUrl");
		softNo = getIntent().getStringExtra("softNo");
		((TextView) findViewById(R.id.firmware_version_txt)).setText("新固件版本：" + softNo);
		View upgradeBtn = findViewById(R.id.firmware_upgrade_btn);
		upgradeBtn.setOnClickListener(this);
		// With isSuccess "true", the text for state 9 is shown and the button is hidden, so no new
		// upgrade can be started from here.
		if ("true".equals(getIntent().getStringExtra("isSuccess"))) {
			((TextView) findViewById(R.id.firmware_state_txt)).setText(FirmwareStateActivity.stateText(9));
			upgradeBtn.setVisibility(View.GONE);
		}
	}

	@Override
	protected void setId() {

	}

	@Override
	protected void InitView() {

	}

	@Override
	public void onClick(View v) {
		DialogUtils.showWaitDialog(this, "加载中...", -1L);
		new Thread(new Runnable() {
			@Override
			public void run() {
				String devid = SharePreferenceDataUtil.getSharedStringData(FirmwareActivity.this, "devid");
				// 101 means the speaker accepted the request and 102 means it did not; both are
				// handled on the main thread.
				mHandler.sendEmptyMessage(DeviceControlImpl.getInstance(devid).checkUpgrade_my(firmwareUrl) ? 101 : 102);
			}
		}).start();
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (DialogUtils.isShowWaitDialog()) {
				DialogUtils.dismissDialog();
			}
			if (msg.what == 101) {
				Intent intent = new Intent(FirmwareActivity.this, FirmwareStateActivity.class);
				intent.putExtra("firmwareUrl", firmwareUrl);
				intent.putExtra("softNo", softNo);
				// FirmwareStateActivity parses "2" as the download step, which counts as
				// upgrading, so it starts polling at once.
				intent.putExtra("state", "2");
				startActivity(intent);
				// Finished so that going back from the progress screen skips this one.
				finish();
			} else {
				Toast.makeText(FirmwareActivity.this, "升级失败，请重试", Toast.LENGTH_SHORT).show();
			}
		}
	};
}
