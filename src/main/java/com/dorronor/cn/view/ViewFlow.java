package com.dorronor.cn.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Adapter;
import android.widget.FrameLayout;

/**
 * Banner that shows one view of its adapter at a time. A sideways swipe moves to the next or
 * previous position, and after startAutoFlowTimer it moves on by itself every time span. The
 * adapters report a huge count and wrap positions onto their ads, so the number of real ads is
 * given with setmSideBuffer; the flow indicator shows the position among them.
 */
public class ViewFlow extends FrameLayout {
	private Adapter adapter;
	private int position;
	private int sideBuffer = 1;
	private long timeSpan = 3000;
	private boolean autoFlow;
	private ViewSwitchListener indicator;
	private View current;
	private float downX;
	private final int touchSlop;
	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			show();
		}
	};
	private final Runnable flowNext = new Runnable() {
		@Override
		public void run() {
			if (adapter != null && position + 1 < adapter.getCount()) {
				setSelection(position + 1);
			}
			postDelayed(this, timeSpan);
		}
	};

	/** Told of each switch, with the view now shown and its adapter position. */
	public interface ViewSwitchListener {
		void onSwitched(View view, int position);
	}

	public ViewFlow(Context context) {
		this(context, null);
	}

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setAdapter(Adapter adapter) {
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		adapter.registerDataSetObserver(observer);
		removeAllViews();
		current = null;
		position = 0;
		show();
	}

	/** The number of real views the adapter wraps onto. */
	public void setmSideBuffer(int sideBuffer) {
		this.sideBuffer = sideBuffer;
	}

	public int getViewsCount() {
		return sideBuffer;
	}

	public int getSelectedItemPosition() {
		return position;
	}

	public void setFlowIndicator(FlowIndicator flowIndicator) {
		flowIndicator.setViewFlow(this);
		setIndicator(flowIndicator);
	}

	protected void setIndicator(ViewSwitchListener indicator) {
		this.indicator = indicator;
		if (current != null) {
			indicator.onSwitched(current, position);
		}
	}

	public void setTimeSpan(long timeSpan) {
		this.timeSpan = timeSpan;
	}

	public void setSelection(int position) {
		this.position = position;
		show();
	}

	public void startAutoFlowTimer() {
		autoFlow = true;
		removeCallbacks(flowNext);
		postDelayed(flowNext, timeSpan);
	}

	private void show() {
		if (adapter == null || position < 0 || position >= adapter.getCount()) {
			return;
		}
		View view = adapter.getView(position, current, this);
		if (view != current) {
			removeAllViews();
			addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			current = view;
		}
		if (indicator != null) {
			indicator.onSwitched(view, position);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
		}
		return ev.getAction() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - downX) > touchSlop;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			return true;
		case MotionEvent.ACTION_UP:
			float dx = ev.getX() - downX;
			if (adapter != null && Math.abs(dx) > getWidth() / 4f) {
				int next = dx < 0 ? position + 1 : position - 1;
				if (next >= 0 && next < adapter.getCount()) {
					setSelection(next);
				}
			}
			if (autoFlow) {
				startAutoFlowTimer();
			}
			return true;
		default:
			return true;
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (autoFlow) {
			startAutoFlowTimer();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(flowNext);
		super.onDetachedFromWindow();
	}
}
