/*
 * Builds a channels command with the plist-control content type and a fixed Command parameter of
 * channelsync, taking no arguments.
 */
package com.solvitor.cloudbox.deviceinfo.command;

import com.solvitor.cloudbox.deviceinfo.DeviceCommand;

/**
 * 电台同步
 * 
 * 
 */
public class ChannelSyncCommand extends DeviceCommand {

	public ChannelSyncCommand() {
		contentType = "application/x-linker-plist-control";
		command = "channels";
		addParameter("Command", "channelsync");
	}

	@Override
	public String getCommandString() {
		return constructCommand(command, null);
	}
}
