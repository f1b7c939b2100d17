/*
 * Builds a play command in one of two forms chosen by constructor: a play_album command carrying
 * provider, column and song-list details with the caller's index and play time, or a channels
 * command with the plist-control content type that sends Command playat with a channel id, item
 * index and position.
 */
package com.solvitor.cloudbox.deviceinfo.command;

import com.solvitor.cloudbox.deviceinfo.DeviceCommand;

/**
 * 频道播放命令
 * 
 * 
 */
public class PingDaoPlayCommand extends DeviceCommand {

	/**
	 * Album form: no content type is set.
	 */
	public PingDaoPlayCommand(String providerCode, String providerName,
			String columnId, String columnName, String songList, int index,
			int playTime, String count) {
		command = "play_album";
		addParameter("providerCode", providerCode);
		addParameter("providerName", providerName);
		addParameter("count", count);
		addParameter("columnId", columnId);
		addParameter("columnName", columnName);
		addParameter("songList", songList);
		addParameter("index", index);
		addParameter("playTime", playTime);
	}

	public PingDaoPlayCommand(String channelId, int itemIndex, int position) {
		contentType = "application/x-linker-plist-control";
		command = "channels";
		addParameter("channelId", channelId);
		addParameter("itemIndex", itemIndex);
		addParameter("position", position);
		addParameter("Command", "playat");
	}

	@Override
	public String getCommandString() {
		return constructCommand(command, null);
	}
}
