/*
 * Tracks a firmware upgrade on the speaker. showState sets the text and buttons for a state code,
 * and while the code is 2 to 4 it schedules message 100 one second later. Message 100 queries the
 * device on a worker thread, which answers with 101 carrying the state in arg1, and 101 calls
 * showState again. The loop therefore runs until a state outside 2 to 4 arrives or the screen is
 * destroyed. Retry and cancel run on worker threads and report 102 to 105 to the same handler.
 */
package com.dorronor.cn.setting;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.solvitor.cloudbox.deviceinfo.DeviceControlImpl;
import com.dorronor.cn.R;
import com.dorronor.cn.common.CActivity;
import com.dorronor.cn.mode.DeviceDisplay;
import com.dorronor.cn.service.FrameService;
import com.dorronor.cn.util.SharePreferenceDataUtil;
import com.dorronor.cn.util.StringUtils;
import com.dorronor.cn.view.SettingTopView;

/**
 * 固件升级进度：从 state（checkUpgradeState_my 的结果）开始，每秒向音箱查询一次，直到成功或失败。
 * 升级中可以取消，失败后可以重新升级。
 */
public class FirmwareStateActivity extends CActivity implements View.OnClickListener {

	private TextView infoTxt;
	private View retryBtn, cancelBtn;
	private String firmwareUrl, devid;
	/**
	 * True from the moment a poll is scheduled until its 101 answer arrives, so a retry's
	 * showState(2) cannot start a second poll loop while one is pending.
	 */
	private boolean polling;

	/** The text shown for a checkUpgradeState_my result. */
	public static String stateText(int state) {
		// Any code outside 1 to 9, including the -1 used for a missing or unreadable extra, gives
		// the fallback text.
		switch (state) {
		case 1:
			return "音箱没有在升级";
		case 2:
			return "正在下载固件...";
		case 3:
			return "正在校验固件...";
		case 4:
			return "正在写入固件，请勿断电...";
		case 5:
			return "固件下载失败";
		case 6:
			return "没有找到固件文件";
		case 7:
			return "固件校验失败";
		case 8:
			return "固件写入失败";
		case 9:
			return "升级成功";
		default:
			return "无法获取升级状态";
		}
	}

	/** 2, 3 and 4 are the steps of an upgrade under way. */
	public static boolean isUpgrading(int state) {
		return state >= 2 && state <= 4;
	}

	@Override
	protected void LoadFram() {
		setContentView(R.layout.firmware_state_activity);
		SettingTopView topView = (SettingTopView) findViewById(R.id.firmware_state_top_view);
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
		devid = SharePreferenceDataUtil.getSharedStringData(this, "devid");
		((TextView) findViewById(R.id.firmware_state_version_txt)).setText("新固件版本：" + getIntent().getStringExtra("softNo"));
		infoTxt = (TextView) findViewById(R.id.firmware_state_info_txt);
		retryBtn = findViewById(R.id.firmware_retry_btn);
		cancelBtn = findViewById(R.id.firmware_cancel_btn);
		retryBtn.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);
		// Integer.parseInt throws on a null or non-numeric extra; the catch leaves the state at
		// -1.
		int state = -1;
		try {
			state = Integer.parseInt(getIntent().getStringExtra("state"));
		} catch (Exception e) {
		}
		showState(state);
	}

	@Override
	protected void setId() {

	}

	@Override
	protected void InitView() {

	}

	private void showState(int state) {
		infoTxt.setText(stateText(state));
		cancelBtn.setVisibility(isUpgrading(state) ? View.VISIBLE : View.GONE);
		// Retry appears only for finished states other than success, and only when there is a url
		// to retry with; for example, state 7 with a url shows it, and state 9 hides both buttons.
		retryBtn.setVisibility(!isUpgrading(state) && state != 9 && StringUtils.isNotEmpty(firmwareUrl)
				? View.VISIBLE : View.GONE);
		// The isFinishing check stops a new poll from being scheduled after finish().
		if (isUpgrading(state) && !polling && !isFinishing()) {
			polling = true;
			mHandler.sendEmptyMessageDelayed(100, 1000);
		}
	}

	@Override
	public void onClick(View v) {
		final boolean retry = v.getId() == R.id.firmware_retry_btn;
		new Thread(new Runnable() {
			@Override
			public void run() {
				DeviceControlImpl control = DeviceControlImpl.getInstance(devid);
				boolean ok = retry ? control.checkUpgrade_my(firmwareUrl) : control.cancelUpgrade();
				// 102 means the retry was accepted, 103 that it failed, 104 that the cancel was
				// accepted and 105 that it failed; 103 and 105 reach the default branch.
				mHandler.sendEmptyMessage(retry ? (ok ? 102 : 103) : (ok ? 104 : 105));
			}
		}).start();
	}

	@Override
	protected void onDestroy() {
		// Drops any poll still waiting in the queue, so no new query starts after the screen goes
		// away.
		mHandler.removeMessages(100);
		super.onDestroy();
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:
				new Thread(new Runnable() {
					@Override
					public void run() {
						DeviceDisplay device = FrameService.getCurrentDevice(devid, false);
						int state = DeviceControlImpl.getInstance(devid)
								.checkUpgradeState_my(device == null ? null : device.getDevice());
						mHandler.sendMessage(mHandler.obtainMessage(101, state, 0));
					}
				}).start();
				break;
			case 101:
				// Cleared before showState, so showState can schedule the next poll.
				polling = false;
				showState(msg.arg1);
				break;
			case 102:
				// After an accepted retry the screen shows the download step, which also starts
				// polling if no poll is pending.
				showState(2);
				break;
			case 104:
				Toast.makeText(FirmwareStateActivity.this, "已取消升级", Toast.LENGTH_SHORT).show();
				finish();
				break;
			default:
				Toast.makeText(FirmwareStateActivity.this, "操作失败，请重试", Toast.LENGTH_SHORT).show();
			}
		}
	};
}
