/*
 * Holds two Strings with no checks. A null versionNo passed as serverVersion to isUpdate gives
 * false, meaning no update.
 */
package com.dorronor.cn.mode;

/**
 * The app version the server offers and where its package is downloaded.
 */
public class UpdateItem {
	private String versionNo;
	private String downUrl;

	public String getVersionNo() {
		return versionNo;
	}

	public void setVersionNo(String versionNo) {
		this.versionNo = versionNo;
	}

	public String getDownUrl() {
		return downUrl;
	}

	public void setDownUrl(String downUrl) {
		this.downUrl = downUrl;
	}
}
