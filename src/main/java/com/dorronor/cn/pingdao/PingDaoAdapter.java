/*
 * Adapts a list of channel items to rows that show each channel's name. When multi-select mode is
 * on, each row also shows an icon marking whether that item is selected. update moves one item to
 * a new index in the shared list and refreshes, for drag-to-reorder.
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

public class PingDaoAdapter extends BaseAdapter {

	/**
	 * Shared with the caller by reference, so reordering through update also changes the caller's
	 * list and getPingdao returns that same list.
	 */
	private List<PingDaoItem> pingdao;
	private LayoutInflater inflater;
	/**
	 * Read only when rows are bound; setSelectMany does not notify, so visible rows change only
	 * after the caller refreshes the adapter.
	 */
	private boolean selectMany;

	public PingDaoAdapter(Context context, List<PingDaoItem> pdList) {
		inflater = LayoutInflater.from(context);
		pingdao = pdList;
	}

	public List<PingDaoItem> getPingdao() {
		return pingdao;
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

	// 拖动变换顺序
	public void update(int start, int down) {
		// The move removes first and then inserts into the shortened list, e.g. A B C D with
		// update(0, 2) gives B C D, then B C A D; down must stay within the new size or add throws
		// IndexOutOfBoundsException.
		PingDaoItem title = pingdao.get(start);// 获得当前拖动的项
		pingdao.remove(start); // 移除该项
		pingdao.add(down, title); // 在指定位置插入该项
		notifyDataSetChanged();
	}

	public View getView(int pos, View convertView, ViewGroup parent) {
		View view = inflater.inflate(R.layout.pingdao_item, null);
		ImageView iv = (ImageView) view.findViewById(R.id.pingdao_iv);
		TextView name = (TextView) view.findViewById(R.id.pingdao_name);
		name.setText(pingdao.get(pos).getColumnName());
		// In multi-select mode the icon shows the item's selection state; otherwise it is GONE, so
		// it takes no space in the row.
		if (selectMany) {
			iv.setVisibility(View.VISIBLE);
			if (pingdao.get(pos).isSelect()) {
				iv.setBackgroundResource(R.drawable.pd_select);
			} else {
				iv.setBackgroundResource(R.drawable.pd_not_select);
			}
		} else {
			iv.setVisibility(View.GONE);
		}
		return view;
	}

	private final class ViewHolder {
		public ImageView iv;
		public TextView name;
	}
}
