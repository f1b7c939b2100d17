/*
 * Feeds search result rows to a list, each row a search_item view showing only the item's name.
 * SearchActivity1 passes its own sris list here and fills it page by page, so the row count and
 * the text follow that list once notifyDataSetChanged is called.
 */
package com.dorronor.cn.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorronor.cn.R;
import com.dorronor.cn.mode.SearchResultItem;

import java.util.ArrayList;

/**
 * Search results, one name per row. The list is kept by reference; callers change it and then
 * call notifyDataSetChanged.
 */
public class SearchAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private ArrayList<SearchResultItem> items;

	public SearchAdapter(Context context, ArrayList<SearchResultItem> items) {
		this.inflater = LayoutInflater.from(context);
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions in items, so they do not stay with a result as the list grows or
		// is cleared.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A recycled row is reused, and its name is overwritten below for the new position.
			convertView = inflater.inflate(R.layout.search_item, null);
		}
		((TextView) convertView.findViewById(R.id.search_item_name)).setText(items.get(position).getName());
		return convertView;
	}
}
