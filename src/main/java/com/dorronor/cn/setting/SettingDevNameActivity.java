/*
 * Renames the current speaker. The field is filled in from the device cached by FrameService. On
 * submit, the trimmed name is sent to the device on a worker thread. On success (101) the handler
 * writes the name into the cached device and into the box stored through CloudBoxDao, then
 * finishes. On failure (102) nothing local is changed.
 */
package com.dorronor.cn.setting;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.solvitor.cloudbox.deviceinfo.DeviceControlImpl;
import com.dorronor.cn.R;
import com.dorronor.cn.common.CActivity;
import com.dorronor.cn.db.CloudBoxDao;
import com.dorronor.cn.mode.DeviceDisplay;
import com.dorronor.cn.service.FrameService;
import com.dorronor.cn.util.DialogUtils;
import com.dorronor.cn.util.SharePreferenceDataUtil;
import com.dorronor.cn.util.StringUtils;
import com.dorronor.cn.view.SettingTopView;

/**
 * 音箱名称：显示当前音箱的名称，改名后同步到已保存的远程音箱。
 */
public class SettingDevNameActivity extends CActivity implements View.OnClickListener {

	private EditText nameEdit;
	/**
	 * Empty until LoadFram reads it from preferences.
	 */
	private String devid = "";

	@Override
	protected void LoadFram() {
		setContentView(R.layout.setting_dev_name_activity);
		SettingTopView topView = (SettingTopView) findViewById(R.id.dev_name_top_view);
		topView.setTitleStr("名称");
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
		nameEdit = (EditText) findViewById(R.id.dev_name_edit);
		findViewById(R.id.dev_name_submit).setOnClickListener(this);
		devid = SharePreferenceDataUtil.getSharedStringData(this, "devid");
		DeviceDisplay dev = FrameService.getCurrentDevice(devid, false);
		if (dev != null && dev.getDevice() != null) {
			nameEdit.setText(dev.getDevice().getDeviceName());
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
		// Trimmed, so a name made only of spaces counts as empty.
		final String name = nameEdit.getText().toString().trim();
		if (StringUtils.isEmpty(name)) {
			Toast.makeText(this, "名称不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		DialogUtils.showWaitDialog(this, "设置中...", -1L);
		new Thread(new Runnable() {
			@Override
			public void run() {
				boolean ok = DeviceControlImpl.getInstance(devid).setDeviceName(name);
				// The name travels in msg.obj, so the handler stores exactly what was sent even if
				// the field has been edited since.
				mHandler.sendMessage(mHandler.obtainMessage(ok ? 101 : 102, name));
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
				String name = (String) msg.obj;
				// Looked up again when the answer arrives rather than kept from LoadFram; a
				// missing device skips the cache update but still updates the stored box.
				DeviceDisplay dev = FrameService.getCurrentDevice(devid, false);
				if (dev != null && dev.getDevice() != null) {
					dev.getDevice().setDeviceName(name);
				}
				CloudBoxDao.updateBox(SettingDevNameActivity.this, devid, name);
				Toast.makeText(SettingDevNameActivity.this, "设置成功", Toast.LENGTH_SHORT).show();
				finish();
			} else {
				Toast.makeText(SettingDevNameActivity.this, "设置失败，请重试", Toast.LENGTH_SHORT).show();
			}
		}
	};
}
