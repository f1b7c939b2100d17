/*
 * Builds a POST time_operation command with the plist-control content type and a fixed Command of
 * listsync, told apart from other time_operation commands by that value.
 */
package com.solvitor.cloudbox.deviceinfo.command;

import com.solvitor.cloudbox.deviceinfo.DeviceCommand;

/**
 * 收藏列表同步
 * 
 * 
 */
public class FavoriteSyncCommand extends DeviceCommand {
	public FavoriteSyncCommand() {
		contentType = "application/x-linker-plist-control";
		requestType = "POST";
		command = "time_operation";
		addParameter("Command", "listsync");
	}

	@Override
	public String getCommandString() {
		return constructCommand(command, null);
	}
}
