package com.dorronor.cn.zhibo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorronor.cn.R;
import com.dorronor.cn.mode.ZhiBo;

import java.util.ArrayList;

/**
 * Live-radio categories and stations of the 分类 tab, one name per row. The list is kept by
 * reference.
 */
public class ZhiBoHomePageAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private ArrayList<ZhiBo> zbs;

	public ZhiBoHomePageAdapter(Context context, ArrayList<ZhiBo> zbs) {
		this.inflater = LayoutInflater.from(context);
		this.zbs = zbs;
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
			convertView = inflater.inflate(R.layout.zhibo_homepage_item, null);
		}
		((TextView) convertView.findViewById(R.id.zhibo_homepage_name)).setText(zbs.get(position).getName());
		return convertView;
	}
}
