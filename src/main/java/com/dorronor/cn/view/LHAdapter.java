/*
 * A base adapter over a list held by reference: the count, items and ids all come from that list,
 * and subclasses only write getView.
 */
package com.dorronor.cn.view;

import java.util.List;

import android.content.Context;
import android.widget.BaseAdapter;

/**
 * Adapter over a list; subclasses build the rows in getView from list and context.
 */
public abstract class LHAdapter<T> extends BaseAdapter {
	protected List<T> list;
	protected Context context;

	public LHAdapter(List<T> list, Context context) {
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so an item's id changes when items move.
		return position;
	}
}
