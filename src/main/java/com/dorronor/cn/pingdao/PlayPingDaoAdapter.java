/*
 * Adapts a list of channel items to rows that show a name and a selection icon. Rows are reused
 * through a ViewHolder kept in each view's tag. The icon appears only while multi-select mode is
 * on.
 */
package com.dorronor.cn.pingdao;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorronor.cn.R;
import com.dorronor.cn.mode.PingDaoItem;

import java.util.List;

public class PlayPingDaoAdapter extends BaseAdapter {

	private List<PingDaoItem> pingdao;
	private LayoutInflater inflater;
	/**
	 * Read only when rows are bound; changing it through setSelectMany does not notify, so the
	 * caller must refresh to redraw.
	 */
	private boolean selectMany;

	public PlayPingDaoAdapter(Context context, List<PingDaoItem> pdList) {
		inflater = LayoutInflater.from(context);
		pingdao = pdList;
	}

	public boolean isSelectMany() {
		return selectMany;
	}

	public void setSelectMany(boolean selectMany) {
		this.selectMany = selectMany;
	}

	@Override
	public int getCount() {
		return pingdao.size();
	}

	@Override
	public Object getItem(int position) {
		return pingdao.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		ViewHolder vh;
		// Only a new row is inflated and has its views looked up; recycled rows take their holder
		// from the tag.
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = inflater.inflate(R.layout.play_pingdao_item, null);
			vh.iv = (ImageView) convertView.findViewById(R.id.pingdao_iv);
			vh.name = (TextView) convertView.findViewById(R.id.pingdao_name);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		// Every bound property is set on each call, and the icon's background is set in both
		// branches, so a recycled row never keeps the previous item's name or selection state.
		vh.name.setText(pingdao.get(pos).getColumnName());
		if (selectMany) {
			vh.iv.setVisibility(View.VISIBLE);
			if (pingdao.get(pos).isSelect()) {
				vh.iv.setBackgroundResource(R.drawable.pd_select);
			} else {
				vh.iv.setBackgroundResource(R.drawable.pd_not_select);
			}
		} else {
			// INVISIBLE keeps the icon's space, so names stay in the same place whether or not
			// multi-select is on.
			vh.iv.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	private final class ViewHolder {
		public ImageView iv;
		public TextView name;
	}
}
