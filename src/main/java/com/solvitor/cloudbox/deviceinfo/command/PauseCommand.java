/*
 * Builds a pause command with no parameters, leaving request type and content type as
 * DeviceCommand sets them.
 */
package com.solvitor.cloudbox.deviceinfo.command;

import com.solvitor.cloudbox.deviceinfo.DeviceCommand;

/**
 * 暂停
 * 
 * 
 */
public class PauseCommand extends DeviceCommand {

	public PauseCommand() {
		command = "pause";
	}

	@Override
	public String getCommandString() {
		return constructCommand(command, null);
	}
}
