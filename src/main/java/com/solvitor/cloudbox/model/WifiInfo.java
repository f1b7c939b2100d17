/*
 * Describes one Wi-Fi network: authentication and cipher strings, signal as both an int and a text
 * form, encryption mode, key index, and whether it is joined. The six-argument constructor fills
 * the fields a scan line gives and leaves encryptionMode null, connected false and keyIndex 0. The
 * empty constructor leaves every field at its Java default. Unlike the other models it is not
 * Serializable. It shares its simple name with android.net.wifi.WifiInfo, so a file that uses both
 * must qualify one of them.
 */
package com.solvitor.cloudbox.model;

/**
 * A Wi-Fi network the sound box sees or is joined to.
 */
public class WifiInfo {
	private String ssid;
	private String auth;
	private String authMode;
	private String pairCipher;
	/**
	 * signal and signals are set separately and are never derived from each other. A caller that
	 * changes one must keep the other in step itself.
	 */
	private int signal;
	private String signals;
	private String encryptionMode;
	private boolean connected;
	private int keyIndex;

	public WifiInfo() {
	}

	public WifiInfo(String ssid, String auth, String authMode, String pairCipher, int signal,
			String signals) {
		this.ssid = ssid;
		this.auth = auth;
		this.authMode = authMode;
		this.pairCipher = pairCipher;
		this.signal = signal;
		this.signals = signals;
	}

	public String getSsid() {
		return ssid;
	}

	public void setSsid(String ssid) {
		this.ssid = ssid;
	}

	public String getAuth() {
		return auth;
	}

	public void setAuth(String auth) {
		this.auth = auth;
	}

	public String getAuthMode() {
		return authMode;
	}

	public void setAuthMode(String authMode) {
		this.authMode = authMode;
	}

	public String getPairCipher() {
		return pairCipher;
	}

	public void setPairCipher(String pairCipher) {
		this.pairCipher = pairCipher;
	}

	public int getSignal() {
		return signal;
	}

	public void setSignal(int signal) {
		this.signal = signal;
	}

	public String getSignals() {
		return signals;
	}

	public void setSignals(String signals) {
		this.signals = signals;
	}

	public String getEncryptionMode() {
		return encryptionMode;
	}

	public void setEncryptionMode(String encryptionMode) {
		this.encryptionMode = encryptionMode;
	}

	public boolean isConnected() {
		return connected;
	}

	public void setConnected(boolean connected) {
		this.connected = connected;
	}

	public int getKeyIndex() {
		return keyIndex;
	}

	public void setKeyIndex(int keyIndex) {
		this.keyIndex = keyIndex;
	}
}
