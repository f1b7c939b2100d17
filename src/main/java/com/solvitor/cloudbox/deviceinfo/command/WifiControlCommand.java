/*
 * Builds wifictrl commands in three forms: a GET query, a POST that switches the device between
 * client and access-point mode carrying full Wi-Fi credentials, and a POST ConfigAP form. Both
 * POST forms mark their parameters as not carried in the header.
 */
package com.solvitor.cloudbox.deviceinfo.command;

import com.solvitor.cloudbox.deviceinfo.DeviceCommand;

/**
 * wifi配置网络命令
 * 
 * 
 */
public class WifiControlCommand extends DeviceCommand {
	public static enum WifiCommand {
		switchToClient, switchToAP
	}

	public WifiControlCommand() {
		requestType = "GET";
		command = "wifictrl";
	}

	public WifiControlCommand(WifiCommand cmd, String ssid, String encryption,
			String key, int keyIndex, String authMode, String pairCipher) {
		requestType = "POST";
		command = "wifictrl";
		String commd = "";
		// Translates the enum to the capitalized value that is sent, e.g. switchToAP becomes
		// SwitchToAP; a null cmd throws NullPointerException at this switch.
		switch (cmd) {
		case switchToAP:
			commd = "SwitchToAP";
			break;
		case switchToClient:
			commd = "SwitchToClient";
			break;
		default:
			break;
		}
		addParameter("Command", commd);
		addParameter("SSID", ssid);
		addParameter("Key", key);
		addParameter("EncrypType", encryption);
		// KeyIndex is passed as an int, unlike the other Wi-Fi fields, which are strings.
		addParameter("KeyIndex", keyIndex);
		addParameter("AuthMode", authMode);
		addParameter("PairCipher", pairCipher);
		parameterInHeader = false;
	}

	/**
	 * The ConfigAP form sends no KeyIndex or PairCipher, and an SSID only when a name is given.
	 */
	public WifiControlCommand(String ssid, String authMode, String encryption,
			String key) {
		requestType = "POST";
		command = "wifictrl";
		addParameter("Command", "ConfigAP");
		if (ssid != null && ssid.length() != 0)
			addParameter("SSID", ssid);
		addParameter("AuthMode", authMode);
		addParameter("EncrypType", encryption);
		addParameter("Key", key);
		parameterInHeader = false;
	}

	@Override
	public String getCommandString() {
		return constructCommand(command, null);
	}
}
