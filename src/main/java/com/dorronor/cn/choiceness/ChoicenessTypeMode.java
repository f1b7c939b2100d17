/*
 * Holds one 精选 category, with no logic. The String type chooses how the category opens, and
 * albumlist carries its albums.
 */
package com.dorronor.cn.choiceness;

import com.dorronor.cn.classifycontent.AlbumMode;
import java.util.List;

/**
 * One 精选 category: type "1" opens a channel, "2" a list of albums.
 */
public class ChoicenessTypeMode {
	private String name;
	/**
	 * Compared as text. A value other than "1" or "2" matches neither case.
	 */
	private String type;
	private String scname;
	private String channeled;
	/**
	 * The albums used when type is "2". It stays null until it is set.
	 */
	private List<AlbumMode> albumlist;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getScname() {
		return scname;
	}

	public void setScname(String scname) {
		this.scname = scname;
	}

	public String getChanneled() {
		return channeled;
	}

	public void setChanneled(String channeled) {
		this.channeled = channeled;
	}

	public List<AlbumMode> getAlbumlist() {
		return albumlist;
	}

	public void setAlbumlist(List<AlbumMode> albumlist) {
		this.albumlist = albumlist;
	}
}
