package com.dorronor.cn.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The ViewFlow banner paired with a FlowIndicator1.
 */
public class ViewFlow1 extends ViewFlow {

	public ViewFlow1(Context context) {
		super(context);
	}

	public ViewFlow1(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setFlowIndicator(FlowIndicator1 flowIndicator) {
		flowIndicator.setViewFlow(this);
		setIndicator(flowIndicator);
	}
}
