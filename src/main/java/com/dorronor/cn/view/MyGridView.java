/*
 * Gives com.dorronor.cn.jincai.MyGridView a second name in this package. It adds no behaviour, and
 * both constructors pass straight through.
 */
package com.dorronor.cn.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The same full-height grid as com.dorronor.cn.jincai.MyGridView, under the name some screens
 * use.
 */
public class MyGridView extends com.dorronor.cn.jincai.MyGridView {

	public MyGridView(Context context) {
		super(context);
	}

	public MyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
