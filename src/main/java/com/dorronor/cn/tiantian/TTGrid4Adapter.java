/*
 * Grid adapter for the TT new-song cells, reusing MusicLanMuGridAdapter unchanged.
 */
package com.dorronor.cn.tiantian;

import android.content.Context;

import com.dorronor.cn.mode.MusicItem;
import com.dorronor.cn.musiclist.MusicLanMuGridAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 天天动听新歌推荐的四格：每格专辑封面和名字。
 */
public class TTGrid4Adapter extends MusicLanMuGridAdapter {

	public TTGrid4Adapter(Context con, List<MusicItem> list) {
		// The cast needs list to be an ArrayList at run time; any other List type throws
		// ClassCastException here.
		super(con, (ArrayList<MusicItem>) list);
	}
}
