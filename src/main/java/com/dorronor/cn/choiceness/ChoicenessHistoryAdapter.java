/*
 * Binds listening-history entries to rows showing the column name, the picture loaded through the
 * shared ImageLoader, and a play button. Rows are reused through a ViewHolder kept in the view's
 * tag, and their content is rebound on each getView call. Play taps go, with the entry and the row
 * view, to the HZhuanJiPaly set by setZhuanJiPlay; the adapter itself starts no playback.
 */
package com.dorronor.cn.choiceness;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorronor.cn.R;
import com.dorronor.cn.image.ImageLoader;
import com.dorronor.cn.util.StringUtils;
import com.dorronor.cn.util.UIUtils;

import java.util.List;

/**
 * 精选 分类 历史收听适配器
 */
public class ChoicenessHistoryAdapter extends BaseAdapter {

	private LayoutInflater layoutInflater;
	private List<ChoicenessHistoryMode> historyList;

	private ImageLoader imgLoader;

	/**
	 * The list is held by reference; callers change it and then call notifyDataSetChanged for the
	 * rows to follow.
	 */
	public ChoicenessHistoryAdapter(Context con,
			List<ChoicenessHistoryMode> list) {
		this.layoutInflater = LayoutInflater.from(con);
		this.historyList = list;
		imgLoader = ImageLoader.getInstance(con);
	}

	@Override
	public int getCount() {
		return historyList.size();
	}

	@Override
	public Object getItem(int position) {
		return historyList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = layoutInflater.inflate(
					R.layout.choiceness_history_item, null);
			viewHolder.image = (ImageView) convertView
					.findViewById(R.id.choiceness_history_icon);
			viewHolder.name = (TextView) convertView
					.findViewById(R.id.choiceness_history_name_txt);
			viewHolder.playImg = (ImageView) convertView
					.findViewById(R.id.choiceness_history_play_btn);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Name, icon and play listener are bound on every call, so a reused row shows and plays
		// the entry of its new position.
		viewHolder.name.setText(historyList.get(position).getColumnName());
		// The color is reapplied on every bind, not only when a row is inflated.
		viewHolder.name.setTextColor(UIUtils.getResources().getColor(
				R.color.ytb_main_text_black));
		// If the picture is empty, no load is queued and the icon keeps what it last showed.
		if (!StringUtils.isEmpty(historyList.get(position).getPic())) {
			imgLoader.addTask(historyList.get(position).getPic(),
					viewHolder.image);
		}
		final View curView = convertView;
		// The listener captures this call's position and reads zhuanJiPlay only at tap time, so
		// the callback must be set before a button can be tapped, not before binding.
		viewHolder.playImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				zhuanJiPlay.play(historyList.get(position), curView);
			}
		});
		return convertView;
	}

	private final class ViewHolder {
		public ImageView image;
		public TextView name;
		public ImageView playImg;
	}

	private HZhuanJiPaly zhuanJiPlay;

	public HZhuanJiPaly getZhuanJiPlay() {
		return zhuanJiPlay;
	}

	public void setZhuanJiPlay(HZhuanJiPaly zhuanJiPlay) {
		this.zhuanJiPlay = zhuanJiPlay;
	}

	/**
	 * Receives the tapped history entry and its row view; it is a separate interface from the
	 * album ones because it carries ChoicenessHistoryMode rather than AlbumMode.
	 */
	public interface HZhuanJiPaly {
		public abstract void play(ChoicenessHistoryMode album, View item);
	}
}
