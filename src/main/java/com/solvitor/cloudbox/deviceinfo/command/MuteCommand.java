/*
 * Builds a mute command: the no-argument form is a GET query, and the boolean form sends a flag
 * parameter.
 */
package com.solvitor.cloudbox.deviceinfo.command;

import com.solvitor.cloudbox.deviceinfo.DeviceCommand;

/**
 * 静音命令
 * 
 * 
 */
public class MuteCommand extends DeviceCommand {

	public MuteCommand() {
		this.requestType = "GET";
		this.command = "mute";
	}

	/**
	 * requestType is not assigned here, so it keeps whatever value DeviceCommand gives it.
	 */
	public MuteCommand(boolean flag) {
		this.command = "mute";
		this.addParameter("flag", flag);
	}

	@Override
	public String getCommandString() {
		return constructCommand(command, null);
	}

}
