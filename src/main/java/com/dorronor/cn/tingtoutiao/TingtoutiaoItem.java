/*
 * Holds one audio news entry: its id, column id, title, summary, picture, time and audio URLs,
 * with plain getters and setters. The adapter uses the title, summary, picture and time for a list
 * row, and the id, title, index, picture and 64 record to build play requests.
 */
package com.dorronor.cn.tingtoutiao;

public class TingtoutiaoItem {
	/**
	 * Written as the "index" number in the device JSON.
	 */
	private int index;//序号
	private String mp3_time;//时间
	/**
	 * Read by the adapter as the column id for playback.
	 */
	private String classid;//ID
	private String filesize_mp3;
	/**
	 * Used as the song id, album id and favourite id of the song built from this entry.
	 */
	private String id;
	private String newstime;//时间
	private String record_128;
	private String record_128_hidden_url;
	/**
	 * The adapter uses this URL, not the hidden one, as the play URL for both local and device
	 * playback.
	 */
	private String record_64;
	private String record_64_hidden_url;//播放地址
	private String title;//标题
	private String smalltext;//简述
	/**
	 * Used both for the row image and as picUrl in the device JSON.
	 */
	private String titlepic;//图片
	
	public int getIndex() {
		return index;
	}
	public void setIndex(int index) {
		this.index = index;
	}
	public String getMp3_time() {
		return mp3_time;
	}
	public void setMp3_time(String mp3_time) {
		this.mp3_time = mp3_time;
	}
	public String getClassid() {
		return classid;
	}
	public void setClassid(String classid) {
		this.classid = classid;
	}
	public String getFilesize_mp3() {
		return filesize_mp3;
	}
	public void setFilesize_mp3(String filesize_mp3) {
		this.filesize_mp3 = filesize_mp3;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getNewstime() {
		return newstime;
	}
	public void setNewstime(String newstime) {
		this.newstime = newstime;
	}
	public String getRecord_128() {
		return record_128;
	}
	public void setRecord_128(String record_128) {
		this.record_128 = record_128;
	}
	public String getRecord_128_hidden_url() {
		return record_128_hidden_url;
	}
	public void setRecord_128_hidden_url(String record_128_hidden_url) {
		this.record_128_hidden_url = record_128_hidden_url;
	}
	public String getRecord_64() {
		return record_64;
	}
	public void setRecord_64(String record_64) {
		this.record_64 = record_64;
	}
	public String getRecord_64_hidden_url() {
		return record_64_hidden_url;
	}
	public void setRecord_64_hidden_url(String record_64_hidden_url) {
		this.record_64_hidden_url = record_64_hidden_url;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getSmalltext() {
		return smalltext;
	}
	public void setSmalltext(String smalltext) {
		this.smalltext = smalltext;
	}
	public String getTitlepic() {
		return titlepic;
	}
	public void setTitlepic(String titlepic) {
		this.titlepic = titlepic;
	}	
}
