package com.dorronor.cn.classifycontent;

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

import java.util.List;

/**
 * 分类首页 栏目专辑适配器: one cell per album (logo, name, play icon). A play tap goes to
 * mPlayAlbum with the album and its cell.
 */
public class ClassifyItemAdapter extends BaseAdapter {
	private LayoutInflater layoutInflater;
	private List<AlbumMode> albumList;
	private ImageLoader imgLoader;
	private MPlayAlbum mPlayAlbum;

	public ClassifyItemAdapter(Context con, List<AlbumMode> list) {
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
			convertView = layoutInflater.inflate(R.layout.choiceness_type_gridview_item, null);
			viewHolder.image = (ImageView) convertView.findViewById(R.id.choiceness_gridview_img);
			viewHolder.name = (TextView) convertView.findViewById(R.id.choiceness_gridview_title_txt);
			viewHolder.playImg = (ImageView) convertView.findViewById(R.id.choiceness_gridview_play);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.name.setText(albumList.get(position).getAlbumName());
		if (!StringUtils.isEmpty(albumList.get(position).getLogo())) {
			imgLoader.addTask(albumList.get(position).getLogo(), viewHolder.image);
		}
		final View curView = convertView;
		viewHolder.playImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mPlayAlbum.play(albumList.get(position), curView);
			}
		});
		return convertView;
	}

	private final class ViewHolder {
		public ImageView image;
		public TextView name;
		public ImageView playImg;
	}

	public void setmPlayAlbum(MPlayAlbum mPlayAlbum) {
		this.mPlayAlbum = mPlayAlbum;
	}

	public interface MPlayAlbum {
		void play(AlbumMode album, View view);
	}
}
