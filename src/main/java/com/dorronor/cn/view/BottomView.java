/*
 * The bottom bar of the list screens, inflated from a layout, with four buttons whose clicks all
 * go to one BottomCallBack. The host calls setCallback to receive the clicks, and setFlag to
 * choose whether share is shown. Clicks are ignored until a callback is set.
 */
package com.dorronor.cn.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.dorronor.cn.R;

/**
 * Bottom bar of the list screens: back, home, search and share. Flags 1003 (live lists) and
 * 1004 hide share; the other flags (-1, 1001, 1005) show all four.
 */
public class BottomView extends LinearLayout implements View.OnClickListener {
	private final View shareBtn;
	private BottomCallBack callback;

	public interface BottomCallBack {
		void onBackClick();

		void onShareClick();

		void onHomeClick();

		void onSearchClick();
	}

	public BottomView(Context context) {
		this(context, null);
	}

	public BottomView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.bottom_view, this, true);
		shareBtn = findViewById(R.id.bottom_share);
		findViewById(R.id.bottom_back).setOnClickListener(this);
		findViewById(R.id.bottom_home).setOnClickListener(this);
		findViewById(R.id.bottom_search).setOnClickListener(this);
		shareBtn.setOnClickListener(this);
	}

	public void setFlag(int flag) {
		// Any flag other than 1003 or 1004 shows share, so an unknown value never hides it.
		shareBtn.setVisibility(flag == 1003 || flag == 1004 ? View.GONE : View.VISIBLE);
	}

	public void setCallback(BottomCallBack callback) {
		this.callback = callback;
	}

	@Override
	public void onClick(View v) {
		if (callback == null) {
			return;
		}
		int id = v.getId();
		if (id == R.id.bottom_back) {
			callback.onBackClick();
		} else if (id == R.id.bottom_home) {
			callback.onHomeClick();
		} else if (id == R.id.bottom_search) {
			callback.onSearchClick();
		} else {
			// Share is the only other button with this listener, so it takes the remaining case.
			callback.onShareClick();
		}
	}
}
