/*
 * Builds a device command named upgradefirmware, sent with the plist-control content type, whose
 * Command parameter is whatever string the caller passes.
 */
package com.solvitor.cloudbox.deviceinfo.command;

import com.solvitor.cloudbox.deviceinfo.DeviceCommand;

/**
 * 取消固件更新
 * 
 * 
 */
public class CancelUpgradeCommand extends DeviceCommand {

	public CancelUpgradeCommand(String upgradeCommand) {
		contentType = "application/x-linker-plist-control";
		command = "upgradefirmware";
		addParameter("Command", upgradeCommand);
	}

	@Override
	public String getCommandString() {
		return constructCommand(command, null);
	}
}
