/*
 * Song-row adapter for the TT hot singles: each row is built by SingleAdapter, and then that row's
 * favorite button is hidden.
 */
package com.dorronor.cn.tiantian;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.dorronor.cn.R;
import com.dorronor.cn.mode.SingleSong;
import com.dorronor.cn.single.SingleAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 天天动听热门单曲行：专辑歌曲行（序号、歌名，选中的一首底色加深），没有收藏按钮。
 */
public class TTListAdapter extends SingleAdapter {

	public TTListAdapter(Context context, List<SingleSong> songs) {
		// As in the grid adapter, songs must be an ArrayList at run time or the cast throws.
		super(context, (ArrayList<SingleSong>) songs);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = super.getView(position, convertView, parent);
		// This runs on every call, recycled rows included, so the button stays hidden whatever
		// SingleAdapter set on the row.
		row.findViewById(R.id.single_song_favorite).setVisibility(View.GONE);
		return row;
	}
}
