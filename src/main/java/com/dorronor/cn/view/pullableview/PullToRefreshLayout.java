package com.dorronor.cn.view.pullableview;

import android.content.Context;
import android.util.AttributeSet;

import com.dorronor.cn.view.PullToRefreshView;

/**
 * Pull-to-refresh layout around a PullableListView or PullableGridView: pulling down at the top
 * asks the listener to refresh, pulling up at the end asks it to load more, and refreshFinish
 * ends either. The pulling itself is PullToRefreshView's.
 */
public class PullToRefreshLayout extends PullToRefreshView {

	public interface OnRefreshListener {
		void onRefresh(PullToRefreshLayout pullToRefreshLayout);

		void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
	}

	public PullToRefreshLayout(Context context) {
		super(context);
	}

	public PullToRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnRefreshListener(final OnRefreshListener listener) {
		setOnHeaderRefreshListener(new OnHeaderRefreshListener() {
			@Override
			public void onHeaderRefresh(PullToRefreshView view) {
				listener.onRefresh(PullToRefreshLayout.this);
			}
		});
		setOnFooterRefreshListener(new OnFooterRefreshListener() {
			@Override
			public void onFooterRefresh(PullToRefreshView view) {
				listener.onLoadMore(PullToRefreshLayout.this);
			}
		});
	}

	/** Starts a refresh as if the user had pulled down. */
	public void autoRefresh() {
		headerRefresh();
	}

	/** Ends the running refresh or load; result 0 is success, 1 failure. */
	public void refreshFinish(int result) {
		onHeaderRefreshComplete();
		onFooterRefreshComplete();
	}
}
