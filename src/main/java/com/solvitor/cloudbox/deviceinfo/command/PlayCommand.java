/*
 * Builds a POST play command whose text/parameters body carries the media address and the start
 * position. getCommandString passes only the command name to constructCommand, with null as the
 * second argument, as the other commands here do.
 */
package com.solvitor.cloudbox.deviceinfo.command;

import com.solvitor.cloudbox.deviceinfo.DeviceCommand;

/**
 * 播放指定地址
 * 
 * 
 */
public class PlayCommand extends DeviceCommand {

	/**
	 * The url and start position go in the body as text/parameters lines.
	 */
	public PlayCommand(String url, double startPosition) {
		contentType = "text/parameters";
		requestType = "POST";
		command = "play";
		addParameter("Content-Location", url);
		addParameter("Start-Position", startPosition);
	}

	@Override
	public String getCommandString() {
		return constructCommand(command, null);
	}
}
