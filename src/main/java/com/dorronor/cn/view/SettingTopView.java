package com.dorronor.cn.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorronor.cn.R;

/**
 * Title bar of the settings-style screens: a back button, the title and a refresh button, which
 * setRefreshFlag(-1) hides.
 */
public class SettingTopView extends LinearLayout implements View.OnClickListener {
	private final TextView titleTxt;
	private final View refreshBtn;
	private SetCallBack callBack;

	public interface SetCallBack {
		void onRefresh();

		void onBackClick();
	}

	public SettingTopView(Context context) {
		this(context, null);
	}

	public SettingTopView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.setting_top_view, this, true);
		titleTxt = (TextView) findViewById(R.id.setting_top_title);
		refreshBtn = findViewById(R.id.setting_top_refresh);
		findViewById(R.id.setting_top_back).setOnClickListener(this);
		refreshBtn.setOnClickListener(this);
	}

	public void setTitleStr(String title) {
		titleTxt.setText(title);
	}

	public void setRefreshFlag(int flag) {
		refreshBtn.setVisibility(flag == -1 ? View.GONE : View.VISIBLE);
	}

	public void setCallBack(SetCallBack callBack) {
		this.callBack = callBack;
	}

	@Override
	public void onClick(View v) {
		if (callBack == null) {
			return;
		}
		if (v.getId() == R.id.setting_top_back) {
			callBack.onBackClick();
		} else {
			callBack.onRefresh();
		}
	}
}
