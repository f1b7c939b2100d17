/*
 * Builds the playlist command that makes the device repeat one item.
 */
package com.solvitor.cloudbox.deviceinfo.command;

/**
 * 单曲循环
 * 
 * 
 */
public class RepeatSingleCommand extends PlayListCommand {

	public RepeatSingleCommand() {
		super(Command.repeat_single);
	}
}
