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
	 * This form sets only the flag parameter, not command or requestType.
	 */
	public MuteCommand(boolean flag) {
		this.addParameter("flag", flag);
	}

	@Override
	public String getCommandString() {
		return constructCommand(command, null);
	}

}
