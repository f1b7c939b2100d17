/*
 * Adapter over the caller's song list, which it keeps by reference, so changes the caller makes
 * show on the next getView. Each row shows the index and the name, is shaded while that song is
 * playing, and sends heart taps to FavoriteSong with the opposite of the song's current favorite
 * state. The adapter never changes isFavorite itself, so the row stays the same until the caller
 * updates the song and redraws.
 */
package com.dorronor.cn.single;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorronor.cn.R;
import com.dorronor.cn.constant.Constants;
import com.dorronor.cn.mode.SingleSong;

import java.util.ArrayList;

/**
 * 专辑详情的歌曲列表：序号、歌名和收藏按钮。正在播放的歌曲（isSelect，或手机播放时地址与当前播放地址相同）底色加深。
 */
public class SingleAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private ArrayList<SingleSong> songs;
	private FavoriteSong favoriteSong;

	public interface FavoriteSong {
		/** pos 为歌曲在列表中的下标；isFavorite 为 true 表示收藏，false 表示取消收藏 */
		void onClickFavoriteSong(int pos, boolean isFavorite);
	}

	public SingleAdapter(Context context, ArrayList<SingleSong> songs) {
		this.inflater = LayoutInflater.from(context);
		this.songs = songs;
	}

	public void setFavoriteSong(FavoriteSong favoriteSong) {
		this.favoriteSong = favoriteSong;
	}

	@Override
	public int getCount() {
		return songs.size();
	}

	@Override
	public Object getItem(int position) {
		return songs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Rows are recycled; every view and the listener are set again below, so a reused row
		// keeps nothing from its last song.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.single_song_item, null);
		}
		final SingleSong song = songs.get(position);
		((TextView) convertView.findViewById(R.id.single_song_index)).setText(song.getIndex());
		((TextView) convertView.findViewById(R.id.single_song_name)).setText(song.getSongName());
		// A song counts as playing when it is selected or its playUrl equals the sound box's
		// current url; a null playUrl never matches. For example, a matching url shades the row
		// even when isSelect is false.
		boolean playing = song.isSelect()
				|| (song.getPlayUrl() != null && song.getPlayUrl().equals(Constants.curSoundBox.getCurrUrl()));
		convertView.setBackgroundResource(playing ? R.color.c_e9e9e9 : R.color.white);
		ImageView heart = (ImageView) convertView.findViewById(R.id.single_song_favorite);
		heart.setImageResource(song.isFavorite() ? R.drawable.favorite_on : R.drawable.favorite_off);
		// A new listener is made on every bind, so it captures this row's position and song.
		heart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (favoriteSong != null) {
					// Tapping an already favorited song passes false, which asks for it to be
					// removed.
					favoriteSong.onClickFavoriteSong(position, !song.isFavorite());
				}
			}
		});
		return convertView;
	}
}
