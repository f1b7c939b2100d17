/*
 * Adapts CircleFlowIndicator1 to the FlowIndicator interface, so screens that use ViewFlow get the
 * same row of dots.
 */
package com.dorronor.cn.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The CircleFlowIndicator1 dots for a ViewFlow.
 */
public class CircleFlowIndicator extends CircleFlowIndicator1 implements FlowIndicator {

	public CircleFlowIndicator(Context context) {
		super(context);
	}

	public CircleFlowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setViewFlow(ViewFlow view) {
		// ViewFlow and ViewFlow1 both bind through setFlow, which sizes the dots and redraws them.
		setFlow(view);
	}
}
