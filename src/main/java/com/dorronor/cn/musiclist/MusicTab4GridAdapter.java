/*
 * Feeds a two-column grid of TabContentItem entries, and each cell shows the item's logo and
 * atypeName in a music_lanmu_grid_item view. Every count, item and cell is read from the caller's
 * list at call time, so the grid changes only after the caller changes that list and calls
 * notifyDataSetChanged.
 */
package com.dorronor.cn.musiclist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorronor.cn.R;
import com.dorronor.cn.loadimg.imagecache.ImageCache;
import com.dorronor.cn.mode.TabContentItem;

import java.util.ArrayList;

/**
 * 精选栏目（providerType "-2"）下两列的分类格子：图片和名称。列表按引用保存。
 */
public class MusicTab4GridAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private ImageCache imageCache;
	private ArrayList<TabContentItem> items;

	public MusicTab4GridAdapter(Context context, ArrayList<TabContentItem> items) {
		this.inflater = LayoutInflater.from(context);
		this.imageCache = ImageCache.getInstance(context);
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
		// Ids are plain positions, so they do not stay with an item when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A recycled cell is reused as it is. The logo and the name are both set again below,
			// so no value from an earlier position stays on screen.
			convertView = inflater.inflate(R.layout.music_lanmu_grid_item, null);
		}
		TabContentItem item = items.get(position);
		// default_play is passed to ImageCache together with the logo url. How and when the
		// picture is loaded is up to ImageCache.
		imageCache.displayImage((ImageView) convertView.findViewById(R.id.lanmu_logo), item.getLogoUrl(),
				R.drawable.default_play);
		((TextView) convertView.findViewById(R.id.lanmu_name)).setText(item.getAtypeName());
		return convertView;
	}
}
