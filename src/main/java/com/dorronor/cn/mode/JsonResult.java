/*
 * Acts as a shared result holder for the parsers. A parser fills it through the getters and
 * setters, and a screen reads the parts it needs, as getCatogeryData does with retMap and list.
 */
package com.dorronor.cn.mode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * What a parser makes of one server reply: the items (list, and list1 where a reply has a second
 * list), the reply's single values by key (retMap), and the 天天动听 page's three parts. The
 * lists and the map start empty.
 */
public class JsonResult<T> {
	/**
	 * The lists are created up front so a caller can iterate or call size without a null check. A
	 * setter can still replace a list with null.
	 */
	private ArrayList<T> list = new ArrayList<T>();
	private ArrayList<T> list1 = new ArrayList<T>();
	private HashMap<String, String> retMap = new HashMap<String, String>();
	private ArrayList<MainAD> mainAdList = new ArrayList<MainAD>();
	private List<MusicItem> newSongs = new ArrayList<MusicItem>();
	/**
	 * This is the only part that starts null, so check it before reading columnId or songs.
	 */
	private TTHotSingleSong singleSongs;

	public ArrayList<T> getList() {
		return list;
	}

	public void setList(ArrayList<T> list) {
		this.list = list;
	}

	public ArrayList<T> getList1() {
		return list1;
	}

	public void setList1(ArrayList<T> list1) {
		this.list1 = list1;
	}

	/**
	 * Returns the live map, so parsers put rt, des and other values straight into it.
	 */
	public HashMap<String, String> getRetMap() {
		return retMap;
	}

	public void setRetMap(HashMap<String, String> retMap) {
		this.retMap = retMap;
	}

	public ArrayList<MainAD> getMainAdList() {
		return mainAdList;
	}

	public void setMainAdList(ArrayList<MainAD> mainAdList) {
		this.mainAdList = mainAdList;
	}

	public List<MusicItem> getNewSongs() {
		return newSongs;
	}

	public void setNewSongs(List<MusicItem> newSongs) {
		this.newSongs = newSongs;
	}

	public TTHotSingleSong getSingleSongs() {
		return singleSongs;
	}

	public void setSingleSongs(TTHotSingleSong singleSongs) {
		this.singleSongs = singleSongs;
	}
}
