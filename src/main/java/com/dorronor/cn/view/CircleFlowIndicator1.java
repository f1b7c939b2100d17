/*
 * Draws a centred row of dots for the pages of a flow view, with the current page filled white and
 * the others grey. setViewFlow (or setFlow) supplies the flow whose view count sets the number of
 * dots. The flow reports page changes to onSwitched and scrolling to onScrolled, and both only
 * trigger a redraw.
 */
package com.dorronor.cn.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of dots, one per real view of its ViewFlow1 (or ViewFlow), with the shown one filled.
 */
public class CircleFlowIndicator1 extends View implements FlowIndicator1 {
	private final Paint activePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint inactivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Four density-independent pixels, which is 8 px on a density 2 screen.
	 */
	private final float radius;
	private ViewFlow viewFlow;
	private int current;

	public CircleFlowIndicator1(Context context) {
		this(context, null);
	}

	public CircleFlowIndicator1(Context context, AttributeSet attrs) {
		super(context, attrs);
		radius = 4 * context.getResources().getDisplayMetrics().density;
		activePaint.setColor(0xFFFFFFFF);
		inactivePaint.setColor(0x88888888);
	}

	@Override
	public void setViewFlow(ViewFlow1 view) {
		setFlow(view);
	}

	protected void setFlow(ViewFlow view) {
		viewFlow = view;
		requestLayout();
		invalidate();
	}

	@Override
	public void onSwitched(View view, int position) {
		int count = count();
		// The flow may report positions past its view count, so the modulo folds them back:
		// position 7 of 3 views marks dot 1. With no flow, no dot is marked.
		current = count > 0 ? position % count : 0;
		invalidate();
	}

	@Override
	public void onScrolled(int h, int v, int oldh, int oldv) {
		invalidate();
	}

	private int count() {
		return viewFlow == null ? 0 : viewFlow.getViewsCount();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Each dot gets a cell four radii wide: five dots at a radius of 8 px need 160 px, plus
		// padding.
		int width = (int) (count() * radius * 4) + getPaddingLeft() + getPaddingRight();
		int height = (int) (radius * 2) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = count();
		// Centres the row: with a width of 200, no padding and 160 px of dots, left is 20. Each
		// dot's centre lies two radii into its cell.
		float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - count * radius * 4) / 2;
		float cy = getPaddingTop() + radius;
		for (int i = 0; i < count; i++) {
			canvas.drawCircle(left + radius * 2 + i * radius * 4, cy, radius, i == current ? activePaint : inactivePaint);
		}
	}
}
