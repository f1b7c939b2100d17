/*
 * A pull-to-refresh list. A zero-height header that cannot be selected grows as the user drags
 * down from the top. Releasing past the threshold calls the listener and keeps the header open
 * until onRefreshComplete, which the caller must call to close it and allow the next pull.
 */
package com.dorronor.cn.device;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 设备列表：下拉刷新的ListView。它只有一个表头（刷新提示行），所以点击的位置比数据下标大1。
 */
public class DeviceListView extends ListView {
	/**
	 * A threshold on half the drag, in pixels: a 120 px drag gives a 60 px header and a refresh.
	 */
	private static final int PULL_DISTANCE = 60;
	private TextView header;
	private OnRefreshListener refreshListener;
	/**
	 * -1 means no pull is being tracked.
	 */
	private float downY = -1;
	private boolean refreshing;

	public DeviceListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		header = new TextView(context);
		header.setGravity(Gravity.CENTER);
		header.setText("下拉刷新");
		header.setPadding(0, 0, 0, 0);
		header.setHeight(0);
		addHeaderView(header, null, false);
	}

	public interface OnRefreshListener {
		public void onRefresh();
	}

	public void setonRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	public void onRefreshComplete() {
		refreshing = false;
		header.setText("下拉刷新");
		header.setHeight(0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A pull starts only when the list is at its top and no refresh is running.
			downY = getFirstVisiblePosition() == 0 && !refreshing ? ev.getY() : -1;
			break;
		case MotionEvent.ACTION_MOVE:
			if (downY >= 0 && ev.getY() > downY) {
				int pulled = (int) (ev.getY() - downY) / 2;
				header.setHeight(pulled);
				header.setText(pulled >= PULL_DISTANCE ? "松开刷新" : "下拉刷新");
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Recomputed from the release point, so dragging back up before letting go cancels the
			// refresh.
			if (downY >= 0 && (ev.getY() - downY) / 2 >= PULL_DISTANCE && refreshListener != null) {
				refreshing = true;
				header.setText("正在刷新...");
				refreshListener.onRefresh();
			} else if (!refreshing) {
				header.setHeight(0);
			}
			downY = -1;
			break;
		default:
			break;
		}
		// Every event still reaches ListView, so the list scrolls and clicks as usual.
		return super.onTouchEvent(ev);
	}
}
