/*
 * Lets the user pick a shutdown delay for the selected box. The list shows MINUTES as labels with
 * the current totalTime ticked. A tap calls timePoweroff on a worker thread, and mHandler reports
 * the answer on the main thread. A success toasts and closes the screen; a failure leaves it open
 * for another try.
 */
package com.dorronor.cn.timingplay;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.solvitor.cloudbox.deviceinfo.DeviceControlImpl;
import com.dorronor.cn.R;
import com.dorronor.cn.common.CActivity;
import com.dorronor.cn.util.SharePreferenceDataUtil;
import com.dorronor.cn.view.SettingTopView;

/**
 * 定时关机：选一个时长（分钟）让音箱到时关机，"关闭"（0）取消。totalTime 是当前定的分钟数，
 * 音箱回报的倒计时是秒，设置页已把它换算成分钟。
 */
public class TimingCloseActivity extends CActivity {

	/** The choices, in minutes; 0 cancels the timer. */
	static final int[] MINUTES = { 0, 15, 30, 60, 90 };

	private ListView timeList;

	@Override
	protected void LoadFram() {
		setContentView(R.layout.timing_close_activity);
		SettingTopView topView = (SettingTopView) findViewById(R.id.timing_close_top_view);
		topView.setTitleStr("定时关机");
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
		String[] names = new String[MINUTES.length];
		// A totalTime that is not in MINUTES, e.g. 45, ticks no row.
		int totalTime = getIntent().getIntExtra("totalTime", 0);
		timeList = (ListView) findViewById(R.id.timing_close_list);
		for (int i = 0; i < MINUTES.length; i++) {
			// For example, 0 becomes "关闭" and 30 becomes "30分钟".
			names[i] = MINUTES[i] == 0 ? "关闭" : MINUTES[i] + "分钟";
		}
		timeList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice, names));
		for (int i = 0; i < MINUTES.length; i++) {
			if (MINUTES[i] == totalTime) {
				timeList.setItemChecked(i, true);
			}
		}
		timeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				// timePoweroff is called off the main thread, and its answer comes back as a
				// message.
				new Thread(new Runnable() {
					@Override
					public void run() {
						String devid = SharePreferenceDataUtil.getSharedStringData(TimingCloseActivity.this, "devid");
						// position indexes MINUTES directly, because names was built in the same
						// order.
						boolean ok = DeviceControlImpl.getInstance(devid).timePoweroff(MINUTES[position]);
						// what is 101 for success and 102 for failure; arg1 carries the minutes so
						// the toast can say, for example, "30分钟后关机".
						mHandler.sendMessage(mHandler.obtainMessage(ok ? 101 : 102, MINUTES[position], 0));
					}
				}).start();
			}
		});
	}

	@Override
	protected void setId() {

	}

	@Override
	protected void InitView() {

	}

	/**
	 * The Handler is created with the activity, on its thread, so handleMessage runs there and may
	 * show toasts and finish.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 101) {
				Toast.makeText(TimingCloseActivity.this, msg.arg1 == 0 ? "已取消定时关机" : msg.arg1 + "分钟后关机",
						Toast.LENGTH_SHORT).show();
				finish();
			} else {
				Toast.makeText(TimingCloseActivity.this, "设置失败，请重试", Toast.LENGTH_SHORT).show();
			}
		}
	};
}
