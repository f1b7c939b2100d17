/*
 * Feeds a list of HotKeyMode words, each row a hot_key_item view showing getKey. Count, items and
 * text are read from the caller's list on each call, so changes show only after
 * notifyDataSetChanged.
 */
package com.dorronor.cn.searchhot;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorronor.cn.R;
import com.dorronor.cn.mode.HotKeyMode;

import java.util.List;

/**
 * Hot search words, one per row. The list is kept by reference.
 */
public class HotKeyAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	/**
	 * Typed as a plain List, so any List implementation can be passed in.
	 */
	private List<HotKeyMode> keys;

	public HotKeyAdapter(Context context, List<HotKeyMode> keys) {
		this.inflater = LayoutInflater.from(context);
		this.keys = keys;
	}

	@Override
	public int getCount() {
		return keys.size();
	}

	@Override
	public Object getItem(int position) {
		return keys.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, not anything tied to the word itself.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A recycled row is reused, and its text is overwritten below, so an old word never
			// shows at a new position.
			convertView = inflater.inflate(R.layout.hot_key_item, null);
		}
		((TextView) convertView.findViewById(R.id.hot_key_text)).setText(keys.get(position).getKey());
		return convertView;
	}
}
