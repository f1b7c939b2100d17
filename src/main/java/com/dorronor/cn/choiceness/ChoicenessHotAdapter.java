/*
 * Binds hot-topic albums to rows showing the album name, the logo loaded through the shared
 * ImageLoader, and a play button, reusing rows through a ViewHolder stored in the view's tag. Play
 * taps are forwarded, with the album and the row view, to the IZhuanJiPaly set by setZhuanJiPlay,
 * which decides what playing means.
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
import com.dorronor.cn.classifycontent.AlbumMode;
import com.dorronor.cn.image.ImageLoader;
import com.dorronor.cn.util.StringUtils;
import com.dorronor.cn.util.UIUtils;

import java.util.List;

/**
 * 精选 分类 热点专题适配器
 * 
 */
public class ChoicenessHotAdapter extends BaseAdapter {

	private LayoutInflater layoutInflater;
	private List<AlbumMode> adList;

	private ImageLoader imgLoader;

	/**
	 * The album list is held by reference, so callers update it in place and call
	 * notifyDataSetChanged.
	 */
	public ChoicenessHotAdapter(Context con, List<AlbumMode> list) {
		this.layoutInflater = LayoutInflater.from(con);
		this.adList = list;
		imgLoader = ImageLoader.getInstance(con);
	}

	@Override
	public int getCount() {
		return adList.size();
	}

	@Override
	public Object getItem(int position) {
		return adList.get(position);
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
			convertView = layoutInflater.inflate(R.layout.choiceness_hot_item,
					null);
			viewHolder.image = (ImageView) convertView
					.findViewById(R.id.choiceness_hot_icon);
			viewHolder.name = (TextView) convertView
					.findViewById(R.id.choiceness_hot_name_txt);
			viewHolder.playImg = (ImageView) convertView
					.findViewById(R.id.choiceness_hot_play_btn);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Name, icon and play listener are bound on every call, so a reused row shows and plays
		// the album of its new position.
		viewHolder.name.setText(adList.get(position).getAlbumName());
		// The color is reapplied on each bind, so every row gets it whether inflated or reused.
		viewHolder.name.setTextColor(UIUtils.getResources().getColor(
				R.color.ytb_main_text_black));
		// If the logo is empty, no load is queued and the icon keeps what it last showed.
		if (!StringUtils.isEmpty(adList.get(position).getLogo())) {
			imgLoader.addTask(adList.get(position).getLogo(),
					viewHolder.image);
		}

		final View curView = convertView;
		// Each bind installs a fresh listener capturing this position; zhuanJiPlay is read when
		// tapped, so it must be set by then.
		viewHolder.playImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				zhuanJiPlay.play(adList.get(position), curView);
			}
		});

		return convertView;
	}

	private final class ViewHolder {
		public ImageView image;
		public TextView name;
		public ImageView playImg;
	}

	private IZhuanJiPaly zhuanJiPlay;

	public IZhuanJiPaly getZhuanJiPlay() {
		return zhuanJiPlay;
	}

	public void setZhuanJiPlay(IZhuanJiPaly zhuanJiPlay) {
		this.zhuanJiPlay = zhuanJiPlay;
	}

	/**
	 * A nested type of its own, distinct from ChoicenessGridViewAdapter.IZhuanJiPaly even though
	 * the signature matches, so a callback for one adapter cannot be passed to the other without
	 * wrapping.
	 */
	public interface IZhuanJiPaly {
		public abstract void play(AlbumMode album, View item);
	}
}
