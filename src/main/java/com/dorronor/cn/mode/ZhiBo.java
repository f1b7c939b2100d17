/*
 * Holds one station or category, with type telling which. Only the subscription pair isSubscribe
 * and subscribeId changes meaning by value. The class is Serializable with a fixed id, so it can
 * travel in an intent or Bundle. equals and hashCode are not overridden, so two objects with the
 * same id are different keys in a set or map.
 */
package com.dorronor.cn.mode;

import java.io.Serializable;

/**
 * One live radio station, or a category of them (type "Channel" / "Category"). isSubscribe
 * "0" or "-1" means not subscribed; otherwise subscribeId names the subscription.
 */
public class ZhiBo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String name;
	private String fm;
	private String type;
	private String logoUrl;
	private String playUrl;
	/**
	 * Kept as text, so compare it with equals. Any value other than "0" or "-1" counts as
	 * subscribed.
	 */
	private String isSubscribe;
	/**
	 * setIsSubscribe does not touch subscribeId, so a caller updates the two together.
	 */
	private String subscribeId;
	private String providerCode;
	private String providerName;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getFm() {
		return fm;
	}

	public void setFm(String fm) {
		this.fm = fm;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getLogoUrl() {
		return logoUrl;
	}

	public void setLogoUrl(String logoUrl) {
		this.logoUrl = logoUrl;
	}

	public String getPlayUrl() {
		return playUrl;
	}

	public void setPlayUrl(String playUrl) {
		this.playUrl = playUrl;
	}

	public String getIsSubscribe() {
		return isSubscribe;
	}

	public void setIsSubscribe(String isSubscribe) {
		this.isSubscribe = isSubscribe;
	}

	public String getSubscribeId() {
		return subscribeId;
	}

	public void setSubscribeId(String subscribeId) {
		this.subscribeId = subscribeId;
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

	/**
	 * Prints every field in order. Add new fields here as well.
	 */
	@Override
	public String toString() {
		return "ZhiBo [id=" + id
				+ ", name=" + name
				+ ", fm=" + fm
				+ ", type=" + type
				+ ", logoUrl=" + logoUrl
				+ ", playUrl=" + playUrl
				+ ", isSubscribe=" + isSubscribe
				+ ", subscribeId=" + subscribeId
				+ ", providerCode=" + providerCode
				+ ", providerName=" + providerName + "]";
	}
}
