/*
 * A ListView that passes every touch event to one optional listener before the list's own
 * handling.
 */
package com.dorronor.cn.tiantian;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * 天天动听热门单曲列表：不加表头表尾（getAdapter 就是所设的 TTListAdapter），触摸事件另交给 TTListViewHandleEvent。
 */
public class TTMyListView extends ListView {
	private TTListViewHandleEvent lvhe;

	public interface TTListViewHandleEvent {
		void handleTouchEvent(MotionEvent event);
	}

	public TTMyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Only one listener is kept; passing null stops the forwarding.
	 */
	public void setLVHE(TTListViewHandleEvent lvhe) {
		this.lvhe = lvhe;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (lvhe != null) {
			// The listener sees the event first but cannot stop it: the list still scrolls and
			// clicks as usual, and the result of the list's own dispatch is what gets returned.
			lvhe.handleTouchEvent(ev);
		}
		return super.dispatchTouchEvent(ev);
	}
}
