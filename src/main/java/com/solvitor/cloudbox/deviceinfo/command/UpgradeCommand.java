/*
 * Builds a POST upgradefirmware command that carries the given firmware URL as the firmware-url
 * parameter, with no content type set here.
 */
package com.solvitor.cloudbox.deviceinfo.command;

import com.solvitor.cloudbox.deviceinfo.DeviceCommand;

/**
 * 设备升级
 * 
 * 
 */
public class UpgradeCommand extends DeviceCommand {

	public UpgradeCommand(String firmwareUrl) {
		requestType = "POST";
		command = "upgradefirmware";
		addParameter("firmware-url", firmwareUrl);
	}

	@Override
	public String getCommandString() {
		return constructCommand(command, null);
	}
}
