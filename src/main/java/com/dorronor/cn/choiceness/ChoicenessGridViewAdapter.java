/*
 * Binds a list of albums to grid cells, each showing the album name, its logo loaded through the
 * shared ImageLoader, and a play button. Cells are reused through a ViewHolder kept in the view's
 * tag. A tap on the play button is handed, with the album and the cell view, to the IZhuanJiPaly
 * set by setZhuanJiPlay; the adapter itself plays nothing.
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
 * 精选 分类 榜单适配器
 * 
 */
public class ChoicenessGridViewAdapter extends BaseAdapter {

	private LayoutInflater layoutInflater;
	private List<AlbumMode> albumList;

	private ImageLoader imgLoader;

	/**
	 * The list is kept by reference, so changes made to it show after notifyDataSetChanged.
	 */
	public ChoicenessGridViewAdapter(Context con, List<AlbumMode> list) {
		this.layoutInflater = LayoutInflater.from(con);
		this.albumList = list;
		imgLoader = ImageLoader.getInstance(con);
	}

	@Override
	public int getCount() {
		return albumList.size();
	}

	@Override
	public Object getItem(int position) {
		return albumList.get(position);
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
					R.layout.choiceness_type_gridview_item, null);
			viewHolder.image = (ImageView) convertView
					.findViewById(R.id.choiceness_gridview_img);
			viewHolder.name = (TextView) convertView
					.findViewById(R.id.choiceness_gridview_title_txt);
			viewHolder.playImg = (ImageView) convertView
					.findViewById(R.id.choiceness_gridview_play);
			convertView.setTag(viewHolder);
			// The text color is set only when a cell is inflated, since it is the same for every
			// album.
			viewHolder.name.setTextColor(UIUtils.getResources().getColor(
					R.color.ytb_main_text_black));
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		viewHolder.name.setText(albumList.get(position).getAlbumName());
		// With an empty logo no load is queued, so a reused cell keeps the previous album's
		// picture.
		if (!StringUtils.isEmpty(albumList.get(position).getLogo())) {
			imgLoader.addTask(albumList.get(position).getLogo(),
					viewHolder.image);
		}

		final View curView = convertView;
		// The listener is replaced on each bind and reads zhuanJiPlay at tap time, so
		// setZhuanJiPlay must have been called before any play button is tapped.
		viewHolder.playImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				zhuanJiPlay.play(albumList.get(position), curView);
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

	public interface IZhuanJiPaly {
		public abstract void play(AlbumMode album, View item);
	}
}
