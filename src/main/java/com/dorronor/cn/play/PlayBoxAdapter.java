/*
 * Feeds the play screen's song list, one row per SingleSong with its index, its name, a heart for
 * favourites, and its provider name. The two setters record which song is playing and getView
 * colours that row. A caller sets either value and then calls notifyDataSetChanged for the change
 * to show.
 */
package com.dorronor.cn.play;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorronor.cn.R;
import com.dorronor.cn.mode.SingleSong;

import java.util.ArrayList;

/**
 * 播放页的歌曲列表: one page of the album, the playing song marked. The list is kept by reference;
 * the activity changes it and then calls notifyDataSetChanged.
 */
public class PlayBoxAdapter extends BaseAdapter {

	private ArrayList<SingleSong> songs;
	private LayoutInflater inflater;
	/**
	 * Both markers start as "" rather than null. Nothing is marked until a setter runs, unless a
	 * song's index or url is itself "".
	 */
	private String curIndex = "";
	private String currUrl = "";

	public PlayBoxAdapter(Context context, ArrayList<SingleSong> songs) {
		this.songs = songs;
		inflater = LayoutInflater.from(context);
	}

	/** The song whose index equals songIndex is shown as playing. */
	public void setCurIndex(String songIndex) {
		curIndex = songIndex;
	}

	/** The song with this play url is shown as playing. */
	public void setCurrUrl(String playUrl) {
		currUrl = playUrl;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.play_box_item, null);
		}
		SingleSong song = songs.get(position);
		TextView name = (TextView) convertView.findViewById(R.id.play_box_name);
		TextView provider = (TextView) convertView.findViewById(R.id.play_box_provider);
		// The row reads like "3. Name ♥". The number is the song's own index, not the row
		// position, so a page starting at song 21 shows 21.
		name.setText(song.getIndex() + ". " + song.getSongName() + (song.isFavorite() ? " ♥" : ""));
		provider.setText(song.getProviderName());
		// Either match is enough, so a caller may set just one. For example, curIndex "3" marks
		// the song whose index is "3" even while currUrl is still "". Null markers are guarded and
		// never match.
		boolean playing = (curIndex != null && curIndex.equals(song.getIndex()))
				|| (currUrl != null && currUrl.equals(song.getPlayUrl()));
		// The colour is set on every call because a recycled row may still be orange from the song
		// that played before.
		name.setTextColor(convertView.getResources().getColor(
				playing ? R.color.c_ea5504 : R.color.black));
		return convertView;
	}
}
