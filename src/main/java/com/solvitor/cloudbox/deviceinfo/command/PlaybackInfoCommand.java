/*
 * Builds a GET command named playback-info that carries no parameters, with its string from
 * constructCommand(command, null).
 */
package com.solvitor.cloudbox.deviceinfo.command;

import com.solvitor.cloudbox.deviceinfo.DeviceCommand;

/**
 * 播放信息
 * 
 * 
 */
public class PlaybackInfoCommand extends DeviceCommand {

	public PlaybackInfoCommand() {
		requestType = "GET";
		command = "playback-info";
	}

	@Override
	public String getCommandString() {
		return constructCommand(command, null);
	}

}
