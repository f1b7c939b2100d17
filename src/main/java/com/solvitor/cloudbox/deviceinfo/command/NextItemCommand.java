/*
 * Builds the playlist command that asks the device for the next item.
 */
package com.solvitor.cloudbox.deviceinfo.command;

/**
 * 下一首
 * 
 * 
 */
public class NextItemCommand extends PlayListCommand {

	public NextItemCommand() {
		super(Command.nextitem);
	}
}
