/*
 * Gives the live-category grid its own type, while views, count and selectId shading all come
 * unchanged from MusicZhiBoGridAdapter.
 */
package com.dorronor.cn.musiclist;

import android.content.Context;

import com.dorronor.cn.mode.ZhiBo;

import java.util.ArrayList;

/**
 * 直播模式（providerType "3"）下两列的直播分类格子，与 MusicZhiBoGridAdapter 相同。
 */
public class MusicZhiBo4GridAdapter extends MusicZhiBoGridAdapter {

	public MusicZhiBo4GridAdapter(Context context, ArrayList<ZhiBo> zbs) {
		super(context, zbs);
	}
}
