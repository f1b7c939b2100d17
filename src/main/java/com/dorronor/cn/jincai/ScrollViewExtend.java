/*
 * Lets one listener watch every touch aimed at this scroll view and its children before the
 * ScrollView handles it.
 */
package com.dorronor.cn.jincai;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * ScrollView that hands every touch event to its TTListViewHandleEvent before handling it.
 */
public class ScrollViewExtend extends ScrollView {
	private TTListViewHandleEvent lvhe;

	public interface TTListViewHandleEvent {
		void handleTouchEvent(MotionEvent event);
	}

	public ScrollViewExtend(Context context) {
		super(context);
	}

	public ScrollViewExtend(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ScrollViewExtend(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setLVHE(TTListViewHandleEvent lvhe) {
		this.lvhe = lvhe;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The listener runs before dispatch and cannot stop it, since its result is not used.
		if (lvhe != null) {
			lvhe.handleTouchEvent(ev);
		}
		// Dispatch goes on unchanged, so scrolling and child touches work as without a listener.
		return super.dispatchTouchEvent(ev);
	}
}
