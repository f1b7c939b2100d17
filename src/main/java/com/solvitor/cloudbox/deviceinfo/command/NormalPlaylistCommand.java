/*
 * Builds the playlist command that switches the device to normal order.
 */
package com.solvitor.cloudbox.deviceinfo.command;

/**
 * 顺序播放
 * 
 * 
 */
public class NormalPlaylistCommand extends PlayListCommand {

	public NormalPlaylistCommand() {
		super(Command.normal);
	}
}
