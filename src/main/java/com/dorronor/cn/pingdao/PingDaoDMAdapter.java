/*
 * Adapts a list of channel items to simple rows that show only the column name. getView inflates a
 * row once and keeps its TextView in a ViewHolder stored as the view's tag. Recycled rows reuse
 * that holder instead of looking the view up again.
 */
package com.dorronor.cn.pingdao;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorronor.cn.R;
import com.dorronor.cn.mode.PingDaoItem;

import java.util.List;

public class PingDaoDMAdapter extends BaseAdapter {
	/**
	 * Held by reference, so the caller's changes to the list show on the next refresh.
	 */
	private List<PingDaoItem> pingdao;

	private LayoutInflater inflater;

	public PingDaoDMAdapter(Context context, List<PingDaoItem> pdList) {
		inflater = LayoutInflater.from(context);
		pingdao = pdList;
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
		// A new row gets a holder attached with setTag; a recycled row already has one, so the
		// cast from getTag relies on every row coming from this branch.
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = inflater.inflate(R.layout.pingdao_dm_item, null);
			vh.name = (TextView) convertView.findViewById(R.id.dm_pingdao_name);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		// Null entries are skipped rather than dereferenced.
		if (pingdao.get(pos) != null) {
			vh.name.setText(pingdao.get(pos).getColumnName());
		}
		return convertView;
	}

	private final class ViewHolder {
		public TextView name;
	}
}
