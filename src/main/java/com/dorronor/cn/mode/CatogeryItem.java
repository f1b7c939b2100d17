/*
 * Holds one provider as getCatogeryData builds it from the reply's con array with Gson. Gson
 * matches each field name to a JSON key, so renaming a field leaves it null or 0 without any
 * error. Every member is a plain getter or setter, and nothing checks, converts or defaults a
 * value.
 */
package com.dorronor.cn.mode;

/**
 * A content provider (catalogue channel) as stored in the provider table.
 */
public class CatogeryItem {
	/**
	 * Ids, codes and flags are kept as the text the server sends. isRecommend and isFixed are
	 * Strings, so compare them with equals, not as booleans.
	 */
	private String providerId;
	private String providerCode;
	private String providerType;
	private String providerName;
	/**
	 * providerLogoUrl stands apart from the three android logo urls below, each of which has a
	 * height field of its own.
	 */
	private String providerLogoUrl;
	private String providerColumnId;
	private String isRecommend;
	private String columnType;
	private String isFixed;
	private String remark;
	/**
	 * The android logo comes in three sizes, min, default and max, and each url pairs with the int
	 * height of the same size further down.
	 */
	private String androidLogoMinUrl;
	private String androidLogoUrl;
	private String androidLogoMaxUrl;
	/**
	 * Heights are ints, so a missing key leaves 0 rather than null, and a caller cannot tell a
	 * missing value from zero.
	 */
	private int logoH;
	private int androidLogoH;
	private int androidLogoMinH;
	private int androidLogoMaxH;
	/**
	 * serialNum is an int as well and also reads 0 when the key is missing.
	 */
	private int serialNum;

	public String getProviderId() {
		return providerId;
	}

	public void setProviderId(String providerId) {
		this.providerId = providerId;
	}

	public String getProviderCode() {
		return providerCode;
	}

	public void setProviderCode(String providerCode) {
		this.providerCode = providerCode;
	}

	public String getProviderType() {
		return providerType;
	}

	public void setProviderType(String providerType) {
		this.providerType = providerType;
	}

	public String getProviderName() {
		return providerName;
	}

	public void setProviderName(String providerName) {
		this.providerName = providerName;
	}

	public String getProviderLogoUrl() {
		return providerLogoUrl;
	}

	public void setProviderLogoUrl(String providerLogoUrl) {
		this.providerLogoUrl = providerLogoUrl;
	}

	public String getProviderColumnId() {
		return providerColumnId;
	}

	public void setProviderColumnId(String providerColumnId) {
		this.providerColumnId = providerColumnId;
	}

	public String getIsRecommend() {
		return isRecommend;
	}

	public void setIsRecommend(String isRecommend) {
		this.isRecommend = isRecommend;
	}

	public String getColumnType() {
		return columnType;
	}

	public void setColumnType(String columnType) {
		this.columnType = columnType;
	}

	public String getIsFixed() {
		return isFixed;
	}

	public void setIsFixed(String isFixed) {
		this.isFixed = isFixed;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getAndroidLogoMinUrl() {
		return androidLogoMinUrl;
	}

	public void setAndroidLogoMinUrl(String androidLogoMinUrl) {
		this.androidLogoMinUrl = androidLogoMinUrl;
	}

	public String getAndroidLogoUrl() {
		return androidLogoUrl;
	}

	public void setAndroidLogoUrl(String androidLogoUrl) {
		this.androidLogoUrl = androidLogoUrl;
	}

	public String getAndroidLogoMaxUrl() {
		return androidLogoMaxUrl;
	}

	public void setAndroidLogoMaxUrl(String androidLogoMaxUrl) {
		this.androidLogoMaxUrl = androidLogoMaxUrl;
	}

	public int getLogoH() {
		return logoH;
	}

	public void setLogoH(int logoH) {
		this.logoH = logoH;
	}

	public int getAndroidLogoH() {
		return androidLogoH;
	}

	public void setAndroidLogoH(int androidLogoH) {
		this.androidLogoH = androidLogoH;
	}

	public int getAndroidLogoMinH() {
		return androidLogoMinH;
	}

	public void setAndroidLogoMinH(int androidLogoMinH) {
		this.androidLogoMinH = androidLogoMinH;
	}

	public int getAndroidLogoMaxH() {
		return androidLogoMaxH;
	}

	public void setAndroidLogoMaxH(int androidLogoMaxH) {
		this.androidLogoMaxH = androidLogoMaxH;
	}

	public int getSerialNum() {
		return serialNum;
	}

	public void setSerialNum(int serialNum) {
		this.serialNum = serialNum;
	}

	/**
	 * Lists every field in declaration order. A field added above should be added here too, or it
	 * will be missing from logged output.
	 */
	@Override
	public String toString() {
		return "CatogeryItem [providerId=" + providerId
				+ ", providerCode=" + providerCode
				+ ", providerType=" + providerType
				+ ", providerName=" + providerName
				+ ", providerLogoUrl=" + providerLogoUrl
				+ ", providerColumnId=" + providerColumnId
				+ ", isRecommend=" + isRecommend
				+ ", columnType=" + columnType
				+ ", isFixed=" + isFixed
				+ ", remark=" + remark
				+ ", androidLogoMinUrl=" + androidLogoMinUrl
				+ ", androidLogoUrl=" + androidLogoUrl
				+ ", androidLogoMaxUrl=" + androidLogoMaxUrl
				+ ", logoH=" + logoH
				+ ", androidLogoH=" + androidLogoH
				+ ", androidLogoMinH=" + androidLogoMinH
				+ ", androidLogoMaxH=" + androidLogoMaxH
				+ ", serialNum=" + serialNum + "]";
	}
}
