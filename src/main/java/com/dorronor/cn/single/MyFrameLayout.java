/*
 * A FrameLayout whose onTouchEvent always returns true, so it consumes every touch that reaches it
 * and nothing behind it receives that touch.
 */
package com.dorronor.cn.single;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * 首次使用的提示层：盖在页面上，触摸不会传到下面的控件。
 */
public class MyFrameLayout extends FrameLayout {

	public MyFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return true;
	}
}
