/*
 * Builds the playlist command that makes the device repeat the whole list.
 */
package com.solvitor.cloudbox.deviceinfo.command;

/**
 * 列表循环
 * 
 * 
 */
public class RepeatPlaylistCommand extends PlayListCommand {

	public RepeatPlaylistCommand() {
		super(Command.repeat);
	}
}
