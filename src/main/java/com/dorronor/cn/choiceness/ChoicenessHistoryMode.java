/*
 * Plain holder with no logic for one album in the "everyone is listening" list. Every value, ids
 * and numbers included, is a String, so callers compare and parse text themselves.
 */
package com.dorronor.cn.choiceness;

/**
 * One album others are listening to (大家都在听), filled by Gson. channelId "-1" means not
 * subscribed, else the subscription id; nindex and playTime are integer text.
 */
public class ChoicenessHistoryMode {
	private String columnName;
	private String pic;
	/**
	 * Compare it as text with equals("-1"), since it is a String and not an int.
	 */
	private String channelId;
	/**
	 * Integer text. Integer.parseInt throws NumberFormatException when it is null or not a number,
	 * so a caller that parses it must guard.
	 */
	private String nindex;
	/**
	 * Integer text like nindex, with the same parsing rule.
	 */
	private String playTime;
	private String columnId;
	private String providerCode;
	private String providerName;

	public String getColumnName() {
		return columnName;
	}

	public void setColumnName(String columnName) {
		this.columnName = columnName;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getChannelId() {
		return channelId;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	public String getNindex() {
		return nindex;
	}

	public void setNindex(String nindex) {
		this.nindex = nindex;
	}

	public String getPlayTime() {
		return playTime;
	}

	public void setPlayTime(String playTime) {
		this.playTime = playTime;
	}

	public String getColumnId() {
		return columnId;
	}

	public void setColumnId(String columnId) {
		this.columnId = columnId;
	}

	public String getProviderCode() {
		return providerCode;
	}

	public void setProviderCode(String providerCode) {
		this.providerCode = providerCode;
	}

	public String getProviderName() {
		return providerName;
	}

	public void setProviderName(String providerName) {
		this.providerName = providerName;
	}
}
