/*
 * Feeds a grid of ZhiBo entries, showing each entry's logo and name and shading one cell.
 * setSelectId stores a grid position, and getView compares every cell's position with it, so the
 * shading follows the position, not the station, if the list is reordered.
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
import com.dorronor.cn.mode.ZhiBo;

import java.util.ArrayList;

/**
 * 直播分类格子：图片和名称，selectId 所指的格子（正在播放的电台）底色加深。列表按引用保存。
 */
public class MusicZhiBoGridAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private ImageCache imageCache;
	private ArrayList<ZhiBo> zbs;
	/**
	 * Positions start at 0, so -1 matches no cell and nothing is shaded until setSelectId is
	 * called.
	 */
	private int selectId = -1;

	public MusicZhiBoGridAdapter(Context context, ArrayList<ZhiBo> zbs) {
		this.inflater = LayoutInflater.from(context);
		this.imageCache = ImageCache.getInstance(context);
		this.zbs = zbs;
	}

	/**
	 * This only stores the value. The grid repaints the shading after notifyDataSetChanged or a
	 * fresh getView.
	 */
	public void setSelectId(int selectId) {
		this.selectId = selectId;
	}

	@Override
	public int getCount() {
		return zbs.size();
	}

	@Override
	public Object getItem(int position) {
		return zbs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.music_lanmu_grid_item, null);
		}
		ZhiBo zb = zbs.get(position);
		imageCache.displayImage((ImageView) convertView.findViewById(R.id.lanmu_logo), zb.getLogoUrl(),
				R.drawable.default_play);
		((TextView) convertView.findViewById(R.id.lanmu_name)).setText(zb.getName());
		// Every cell gets a background, including unselected ones, because a recycled view may
		// still carry the selected colour from another position.
		convertView.setBackgroundResource(selectId == position ? R.color.c_e9e9e9 : R.color.white);
		return convertView;
	}
}
