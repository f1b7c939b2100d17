package com.dorronor.cn.classifycontent;

import android.content.Context;

import com.dorronor.cn.choiceness.ChoicenessGridViewAdapter;

import java.util.List;

/**
 * 分类首页 栏目专辑适配器: the 精选 album grid's cells (logo, name, play icon); a play tap goes
 * to mPlayAlbum with the album and its cell.
 */
public class ClassifyItemAdapter extends ChoicenessGridViewAdapter {

	public ClassifyItemAdapter(Context con, List<AlbumMode> list) {
		super(con, list);
	}

	public void setmPlayAlbum(MPlayAlbum mPlayAlbum) {
		setZhuanJiPlay(mPlayAlbum);
	}

	public interface MPlayAlbum extends IZhuanJiPaly {
	}
}
