package com.dorronor.cn.jincai;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * ListView for use inside a ScrollView: it is as tall as all its rows, or as the height given
 * with setCurheight, so it never scrolls by itself.
 */
public class MyListView extends ListView {
	private int curHeight = -1;

	public MyListView(Context context) {
		super(context);
	}

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** Makes the list height pixels tall. */
	public void setCurheight(int height) {
		curHeight = height;
		getLayoutParams().height = height;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int heightSpec = curHeight >= 0 ? MeasureSpec.makeMeasureSpec(curHeight, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, heightSpec);
	}
}
