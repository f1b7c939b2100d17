/*
 * Shows the cover in an ImageView that can turn. play starts an endless linear rotation about the
 * view's centre and sets mIsPlay, while pause and stop both clear the animation and the flag.
 * releaseBmp drops the picture without touching the rotation.
 */
package com.dorronor.cn.play;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

/**
 * The cover disc of the play screen: shows the playing item's picture and turns while playing.
 */
public class PlayView extends ImageView {
	private boolean mIsPlay;

	public PlayView(Context context) {
		super(context);
		setScaleType(ScaleType.CENTER_INSIDE);
	}

	public boolean isPlaying() {
		return mIsPlay;
	}

	/** Starts turning. */
	public void play() {
		// The pivots are half the view's own size on each axis, so the cover turns about its
		// centre, once every 20 seconds at an even speed.
		RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		rotate.setDuration(20000);
		rotate.setRepeatCount(Animation.INFINITE);
		rotate.setInterpolator(new LinearInterpolator());
		startAnimation(rotate);
		mIsPlay = true;
	}

	public void pause() {
		// Clearing the animation drops the angle, so the next play starts again from 0 degrees
		// rather than where the cover stopped.
		clearAnimation();
		mIsPlay = false;
	}

	public void stop() {
		clearAnimation();
		mIsPlay = false;
	}

	/** Lets go of the shown picture. */
	public void releaseBmp() {
		setImageDrawable(null);
	}
}
