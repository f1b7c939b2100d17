/*
 * Builds a power command with the plist-control content type, passing the caller's string
 * unchanged as its Command parameter.
 */
package com.solvitor.cloudbox.deviceinfo.command;

import com.solvitor.cloudbox.deviceinfo.DeviceCommand;

/**
 * 关机命令
 * 
 * 
 */
public class CloseVoiceBoxCommand extends DeviceCommand {

	public CloseVoiceBoxCommand(String powerCommand) {
		contentType = "application/x-linker-plist-control";
		command = "power";
		addParameter("Command", powerCommand);
	}

	@Override
	public String getCommandString() {
		return constructCommand(command, null);
	}
}
