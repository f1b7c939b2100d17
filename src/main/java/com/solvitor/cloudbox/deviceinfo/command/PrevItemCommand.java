/*
 * Builds the playlist command that asks the device for the previous item.
 */
package com.solvitor.cloudbox.deviceinfo.command;

/**
 * 上一首
 * 
 * 
 */
public class PrevItemCommand extends PlayListCommand {

	public PrevItemCommand() {
		super(Command.previtem);
	}
}
