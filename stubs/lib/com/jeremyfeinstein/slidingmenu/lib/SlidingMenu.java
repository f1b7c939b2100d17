package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Stand-in for the SlidingMenu library's side menu (not served by any registry): a panel laid
 * over the left of an activity's content, shown and hidden on request. A tap beside the panel
 * returns to the content.
 */
public class SlidingMenu extends FrameLayout {
	public static final int TOUCHMODE_FULLSCREEN = 1;
	public static final int TOUCHMODE_NONE = 2;
	private final FrameLayout panel;

	public SlidingMenu(Context context) {
		super(context);
		setBackgroundColor(0x66000000);
		setVisibility(GONE);
		panel = new FrameLayout(context);
		panel.setClickable(true);
		int width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.7f);
		addView(panel, new LayoutParams(width, LayoutParams.MATCH_PARENT));
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showContent();
			}
		});
	}

	/** Lays the menu over the activity's content view, once. */
	public void attachToActivity(Activity activity) {
		if (getParent() != null) {
			((ViewGroup) getParent()).removeView(this);
		}
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		content.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setMenu(View menu) {
		panel.removeAllViews();
		panel.addView(menu);
	}

	public void showMenu() {
		// Shows the menu at once with no slide, unlike the SlidingMenu library, whose showMenu
		// animates the content aside to reveal the menu.
		setVisibility(VISIBLE);
		bringToFront();
	}

	public void showContent() {
		setVisibility(GONE);
	}

	public boolean isMenuShowing() {
		return getVisibility() == VISIBLE;
	}

	/** Which swipes over the content open the menu: this stand-in opens it on request only. */
	public void setTouchModeAbove(int mode) {
	}

	/** This stand-in has no right-hand menu. */
	public boolean isSecondaryMenuShowing() {
		return false;
	}
}
