/*
 * Builds a volume command: with no argument it is a GET query, and with a level it is a POST
 * sending volume as a header parameter.
 */
package com.solvitor.cloudbox.deviceinfo.command;

import com.solvitor.cloudbox.deviceinfo.DeviceCommand;

/**
 * 查询和设置音量命令
 * 
 * 
 */
public class VolumeCommand extends DeviceCommand {

	public VolumeCommand() {
		requestType = "GET";
		command = "volume";
	}

	public VolumeCommand(int volume) {
		requestType = "POST";
		command = "volume";
		addParameter("volume", volume);
		parameterInHeader = true;
	}

	@Override
	public String getCommandString() {
		return constructCommand(command, null);
	}

}
