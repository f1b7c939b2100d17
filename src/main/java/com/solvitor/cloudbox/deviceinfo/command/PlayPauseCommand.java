/*
 * Builds the playpause command. It sets only the command name, so request and content type stay as
 * DeviceCommand leaves them.
 */
package com.solvitor.cloudbox.deviceinfo.command;

import com.solvitor.cloudbox.deviceinfo.DeviceCommand;

/**
 * 播放/暂停
 * 
 * 
 */
public class PlayPauseCommand extends DeviceCommand {

	/**
	 * Like PauseCommand, only the command name is set.
	 */
	public PlayPauseCommand() {
		command = "playpause";
	}

	@Override
	public String getCommandString() {
		return constructCommand(command, null);
	}
}
