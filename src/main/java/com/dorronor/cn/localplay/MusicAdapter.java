/*
 * Binds each LocalMusicMode of the list to a row with song name and artist, and shades the row
 * whose playUrl equals Constants.curSongUrl. editFlag decides which control a row shows: the
 * delete check box in edit mode, the play button otherwise. A tap on play reaches the listener set
 * through setPlayClick with the row's index. If no listener is set, the tap does nothing.
 */
package com.dorronor.cn.localplay;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorronor.cn.R;
import com.dorronor.cn.constant.Constants;

import java.util.List;

/**
 * 本地音乐列表：歌名、歌手和播放按钮；编辑状态下以勾选框代替播放按钮，勾选表示 isDelete。
 * 手机正在播放的歌曲底色加深。
 */
public class MusicAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<LocalMusicMode> musics;
	private PlayClickInf playClick;
	private boolean editFlag;

	public interface PlayClickInf {
		/** pos 为歌曲在列表中的下标 */
		void mClick(int pos);
	}

	public MusicAdapter(Context context, List<LocalMusicMode> musics) {
		this.inflater = LayoutInflater.from(context);
		this.musics = musics;
	}

	public void setPlayClick(PlayClickInf playClick) {
		this.playClick = playClick;
	}

	public boolean isEditFlag() {
		return editFlag;
	}

	/**
	 * Only stores the flag. Rows change on the next getView, so call notifyDataSetChanged after
	 * switching.
	 */
	public void setEditFlag(boolean editFlag) {
		this.editFlag = editFlag;
	}

	@Override
	public int getCount() {
		return musics.size();
	}

	@Override
	public Object getItem(int position) {
		return musics.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.local_music_item, null);
		}
		LocalMusicMode music = musics.get(position);
		((TextView) convertView.findViewById(R.id.local_music_name)).setText(music.getSongName());
		((TextView) convertView.findViewById(R.id.local_music_artist)).setText(music.getArtist());
		// The null check keeps a song without a url from matching. A null curSongUrl matches no
		// row, since equals(null) is false.
		boolean playing = music.getPlayUrl() != null && music.getPlayUrl().equals(Constants.curSongUrl);
		convertView.setBackgroundResource(playing ? R.color.c_e9e9e9 : R.color.white);
		CheckBox check = (CheckBox) convertView.findViewById(R.id.local_music_check);
		// The box only shows isDelete. getView sets no listener on it, so ticking the box does not
		// write anything back here.
		check.setChecked(music.isDelete());
		check.setVisibility(editFlag ? View.VISIBLE : View.GONE);
		ImageView play = (ImageView) convertView.findViewById(R.id.local_music_play);
		play.setVisibility(editFlag ? View.GONE : View.VISIBLE);
		// Each bind creates a new listener that captures this position, so a recycled row never
		// plays the song it showed before.
		play.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (playClick != null) {
					playClick.mClick(position);
				}
			}
		});
		return convertView;
	}
}
