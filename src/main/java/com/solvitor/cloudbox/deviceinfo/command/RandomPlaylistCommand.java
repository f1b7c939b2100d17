/*
 * Builds the playlist command that switches the device to random order.
 */
package com.solvitor.cloudbox.deviceinfo.command;

/**
 * 随机播放
 * 
 * 
 */
public class RandomPlaylistCommand extends PlayListCommand {

	public RandomPlaylistCommand() {
		super(Command.random);
	}
}
