/*
 * Holds what one sound box reports about itself: identity, model and version strings, features,
 * network address and port, wifi, lan and internet flags as text, and the joined network's ssid
 * and bssid. lastTimes is a long. Unlike SoundBoxInfo, no field has a start value, so every String
 * getter returns null until its setter runs, and getLastTimes returns 0.
 */
package com.solvitor.cloudbox.model;

import java.io.Serializable;

/**
 * A sound box as it announces itself. port is integer text, wifi "true"/"false", lastTimes
 * the time of its last announcement.
 */
public class SoundBoxState implements Serializable {
	/**
	 * As in SoundBoxInfo, the fixed value keeps serialized copies readable only while the field
	 * set stays compatible.
	 */
	private static final long serialVersionUID = 1L;
	private String deviceid;
	private String model;
	private String protovers;
	private String softvers;
	private String hwvers;
	private String features;
	private String ipaddr;
	/**
	 * The port is kept as text, so using it as a socket port needs Integer.parseInt. That throws
	 * NumberFormatException on null, "" or non-digits.
	 */
	private String port;
	private String deviceName;
	/**
	 * The flag is compared as text, so "true" and "TRUE" are different values unless the reader
	 * ignores case.
	 */
	private String wifi;
	private String lan;
	private String internet;
	private String ssid;
	private String bssid;
	/**
	 * A primitive long, so an instance that was never set reads 0 and not null.
	 */
	private long lastTimes;

	public String getDeviceid() {
		return deviceid;
	}

	public void setDeviceid(String deviceid) {
		this.deviceid = deviceid;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public String getProtovers() {
		return protovers;
	}

	public void setProtovers(String protovers) {
		this.protovers = protovers;
	}

	public String getSoftvers() {
		return softvers;
	}

	public void setSoftvers(String softvers) {
		this.softvers = softvers;
	}

	public String getHwvers() {
		return hwvers;
	}

	public void setHwvers(String hwvers) {
		this.hwvers = hwvers;
	}

	public String getFeatures() {
		return features;
	}

	public void setFeatures(String features) {
		this.features = features;
	}

	public String getIpaddr() {
		return ipaddr;
	}

	public void setIpaddr(String ipaddr) {
		this.ipaddr = ipaddr;
	}

	public String getPort() {
		return port;
	}

	public void setPort(String port) {
		this.port = port;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public String getWifi() {
		return wifi;
	}

	public void setWifi(String wifi) {
		this.wifi = wifi;
	}

	public String getLan() {
		return lan;
	}

	public void setLan(String lan) {
		this.lan = lan;
	}

	public String getInternet() {
		return internet;
	}

	public void setInternet(String internet) {
		this.internet = internet;
	}

	public String getSsid() {
		return ssid;
	}

	public void setSsid(String ssid) {
		this.ssid = ssid;
	}

	public String getBssid() {
		return bssid;
	}

	public void setBssid(String bssid) {
		this.bssid = bssid;
	}

	public long getLastTimes() {
		return lastTimes;
	}

	public void setLastTimes(long lastTimes) {
		this.lastTimes = lastTimes;
	}
}
