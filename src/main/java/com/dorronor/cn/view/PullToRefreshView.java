/*
 * Wraps a list or grid and turns vertical drags at its edges into refresh requests.
 * onFinishInflate adds hidden hint rows above and below the first AdapterView child.
 * onInterceptTouchEvent watches each drag and takes it over once it moves past the touch slop at
 * the top or at the end. onTouchEvent then updates the hint and, on release beyond the pull
 * distance, sets the refreshing flag and calls the matching listener. Until the host calls the
 * matching complete method, that flag blocks a second pull in the same direction.
 */
package com.dorronor.cn.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Vertical layout around a list or grid: pulling the content down at its top asks the header
 * listener to refresh, pulling it up at its end asks the footer listener to load more. A hint
 * row shows above or below while pulling and until the matching ...RefreshComplete call.
 */
public class PullToRefreshView extends LinearLayout {
	private TextView headerView, footerView;
	private OnHeaderRefreshListener headerListener;
	private OnFooterRefreshListener footerListener;
	private boolean headerRefreshing, footerRefreshing;
	/**
	 * The raw screen Y of the last ACTION_DOWN, used as the origin for every drag distance.
	 */
	private float downY;
	/** 1 while pulling down at the top, -1 while pulling up at the end, else 0. */
	private int pulling;
	private final int touchSlop;
	/**
	 * 60 dp, which is 120 px at density 2.
	 */
	private final float pullDistance;

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(PullToRefreshView view);
	}

	public interface OnFooterRefreshListener {
		void onFooterRefresh(PullToRefreshView view);
	}

	public interface GridViewHandleEvent {
		void handleTouchEvent(MotionEvent ev);
	}

	public PullToRefreshView(Context context) {
		this(context, null);
	}

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		pullDistance = 60 * context.getResources().getDisplayMetrics().density;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		AdapterView<?> list = content();
		if (list != null) {
			// A height of 0 with weight 1 lets the list take all the space the hint rows leave.
			list.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		}
		headerView = hintRow();
		// Index 0 puts the header above the content, and the footer is appended after it.
		addView(headerView, 0);
		footerView = hintRow();
		addView(footerView);
	}

	private TextView hintRow() {
		TextView row = new TextView(getContext());
		row.setGravity(Gravity.CENTER);
		int pad = (int) (10 * getResources().getDisplayMetrics().density);
		row.setPadding(pad, pad, pad, pad);
		row.setTextColor(0xFF666666);
		row.setVisibility(View.GONE);
		row.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		return row;
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		headerListener = listener;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
		footerListener = listener;
	}

	public void onHeaderRefreshComplete() {
		headerRefreshing = false;
		headerView.setVisibility(View.GONE);
	}

	/**
	 * The text is not shown; this behaves the same as the call with no arguments.
	 */
	public void onHeaderRefreshComplete(CharSequence lastUpdated) {
		onHeaderRefreshComplete();
	}

	public void onFooterRefreshComplete() {
		footerRefreshing = false;
		footerView.setVisibility(View.GONE);
	}

	/** Shows the refreshing header and asks the header listener to refresh. */
	protected void headerRefresh() {
		headerRefreshing = true;
		headerView.setText("正在刷新...");
		headerView.setVisibility(View.VISIBLE);
		// The release path calls this only after a pull that started with a header listener set.
		headerListener.onHeaderRefresh(this);
	}

	private AdapterView<?> content() {
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i) instanceof AdapterView) {
				return (AdapterView<?>) getChildAt(i);
			}
		}
		return null;
	}

	private boolean atTop() {
		AdapterView<?> list = content();
		if (list == null || list.getChildCount() == 0) {
			return true;
		}
		// At the top when the first item is visible and not scrolled under the top padding. An
		// empty or absent list counts as being at both the top and the end, so either pull may
		// start.
		return list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= list.getPaddingTop();
	}

	private boolean atEnd() {
		AdapterView<?> list = content();
		if (list == null || list.getChildCount() == 0) {
			return true;
		}
		View last = list.getChildAt(list.getChildCount() - 1);
		// At the end when the last item is visible and its bottom fits above the bottom padding.
		return list.getLastVisiblePosition() == list.getCount() - 1
				&& last.getBottom() <= list.getHeight() - list.getPaddingBottom();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Each gesture starts with no pull direction.
			downY = ev.getRawY();
			pulling = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getRawY() - downY;
			// Example with a slop of 16 px: a move 20 px down at the top, with a header listener
			// set and no refresh running, sets pulling to 1 and returns true. The rest of the
			// gesture then goes to onTouchEvent instead of the list.
			if (dy > touchSlop && headerListener != null && !headerRefreshing && atTop()) {
				pulling = 1;
			} else if (dy < -touchSlop && footerListener != null && !footerRefreshing && atEnd()) {
				pulling = -1;
			}
			return pulling != 0;
		default:
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		float dy = ev.getRawY() - downY;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Claiming DOWN keeps the following events for this view when no child takes the
			// touch.
			return true;
		case MotionEvent.ACTION_MOVE:
			if (pulling == 1) {
				// The text says whether letting go now would refresh: with a pull distance of 120
				// px, 100 px down shows "下拉刷新" and 130 px shows "松开刷新".
				headerView.setText(dy > pullDistance ? "松开刷新" : "下拉刷新");
				headerView.setVisibility(View.VISIBLE);
			} else if (pulling == -1) {
				footerView.setText(-dy > pullDistance ? "松开加载更多" : "上拉加载更多");
				footerView.setVisibility(View.VISIBLE);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (pulling == 1 && dy > pullDistance) {
				headerRefresh();
			} else if (pulling == -1 && -dy > pullDistance) {
				footerRefreshing = true;
				footerView.setText("正在加载...");
				footerView.setVisibility(View.VISIBLE);
				footerListener.onFooterRefresh(this);
			} else {
				// A short pull hides its row, but a row whose refresh is still running stays
				// visible.
				if (!headerRefreshing) {
					headerView.setVisibility(View.GONE);
				}
				if (!footerRefreshing) {
					footerView.setVisibility(View.GONE);
				}
			}
			// Reset, so a later gesture needs a new pull decision.
			pulling = 0;
			return true;
		default:
			return true;
		}
	}
}
