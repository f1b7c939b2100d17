/*
 * Builds a playlist command with the plist-control content type, mapping a Command enum value to
 * the Command parameter string the device receives.
 */
package com.solvitor.cloudbox.deviceinfo.command;

import com.solvitor.cloudbox.deviceinfo.DeviceCommand;

/**
 * 切换播放模式命令
 * 
 * 
 */
public class PlayListCommand extends DeviceCommand {
	/**
	 * Constant names match the sent strings except repeat_single, which is sent as repeat-single;
	 * NONE sends no Command parameter at all.
	 */
	public static enum Command {
		NONE, nextitem, previtem, repeat, repeat_single, random, normal
	};

	/**
	 * Protected, so instances come only from subclasses or code in this package.
	 */
	protected PlayListCommand(Command cmd) {
		contentType = "application/x-linker-plist-control";
		this.command = "playlist";
		switch (cmd) {
		case NONE:
			break;
		case nextitem:
			this.addParameter("Command", "nextitem");
			break;
		case previtem:
			this.addParameter("Command", "previtem");
			break;
		case repeat:
			this.addParameter("Command", "repeat");
			break;
		case repeat_single:
			this.addParameter("Command", "repeat-single");
			break;
		case random:
			this.addParameter("Command", "random");
			break;
		case normal:
			this.addParameter("Command", "normal");
			break;
		default:
			break;
		}
	}

	@Override
	public String getCommandString() {
		return this.constructCommand(command, null);
	}
}
