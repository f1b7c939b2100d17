/*
 * Fills each grid cell with a column's name and logo. getView reuses a recycled cell's ViewHolder
 * to skip the view lookups and resets the logo to default_play. It then hands a non-empty logoUrl
 * to the ImageLoader from getInstance.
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
import com.dorronor.cn.image.ImageLoader;
import com.dorronor.cn.mode.MusicItem;
import com.dorronor.cn.util.StringUtils;

import java.util.ArrayList;

/**
 * 栏目网格适配器: one cell per column, its logo and name. The list is kept by reference, so the
 * caller refills it and calls notifyDataSetChanged.
 */
public class MusicLanMuGridAdapter extends BaseAdapter {
	private LayoutInflater layoutInflater;
	private ArrayList<MusicItem> mis;
	private ImageLoader imgLoader;

	public MusicLanMuGridAdapter(Context con, ArrayList<MusicItem> list) {
		this.layoutInflater = LayoutInflater.from(con);
		this.mis = list;
		// Obtained once per adapter and reused for every cell.
		imgLoader = ImageLoader.getInstance(con);
	}

	@Override
	public int getCount() {
		return mis.size();
	}

	@Override
	public Object getItem(int position) {
		return mis.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A holder is made only when a new cell is inflated, and it rides on the view's tag. A
		// recycled cell therefore gets its TextView and ImageView back without calling
		// findViewById.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.music_lanmu_grid_item, null);
			viewHolder.logo = (ImageView) convertView.findViewById(R.id.lanmu_logo);
			viewHolder.name = (TextView) convertView.findViewById(R.id.lanmu_name);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		MusicItem mi = mis.get(position);
		viewHolder.name.setText(mi.getName());
		// The logo is reset before loading so a recycled cell does not keep the previous column's
		// logo. It keeps this default when logoUrl is empty.
		viewHolder.logo.setImageResource(R.drawable.default_play);
		if (!StringUtils.isEmpty(mi.getLogoUrl())) {
			imgLoader.addTask(mi.getLogoUrl(), viewHolder.logo);
		}
		return convertView;
	}

	/**
	 * Its fields are public so getView writes them directly, and being private the class is used
	 * only here.
	 */
	private final class ViewHolder {
		public ImageView logo;
		public TextView name;
	}
}
