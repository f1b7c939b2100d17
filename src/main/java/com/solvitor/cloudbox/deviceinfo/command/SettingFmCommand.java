/*
 * Builds a POST fm command with the plist-control content type that sends a Frequency clamped to
 * the range 87.5 to 105.
 */
package com.solvitor.cloudbox.deviceinfo.command;

import com.solvitor.cloudbox.deviceinfo.DeviceCommand;

/**
 * 用频率设置调频命令
 * 
 * 
 */
public class SettingFmCommand extends DeviceCommand {

	public SettingFmCommand(float fm) {
		contentType = "application/x-linker-plist-control";
		requestType = "POST";
		command = "fm";
		if (fm < 87.5)
			fm = (float) 87.5;
		// Clamps the upper end: 108.0 is sent as 105.0, while 90.1 passes unchanged.
		addParameter("Frequency", fm > 105 ? 105 : fm);
	}

	@Override
	public String getCommandString() {
		return constructCommand(command, null);
	}
}
