/*
 * Builds a POST scrub command that moves the playback point. Its one parameter is named by
 * isPercentage, and parameterInHeader keeps it out of the body.
 */
package com.solvitor.cloudbox.deviceinfo.command;

import com.solvitor.cloudbox.deviceinfo.DeviceCommand;

/**
 * 拖动播放进度
 * 
 * 
 */
public class ScrubCommand extends DeviceCommand {

	/**
	 * Sends percentage (0-100) or position (seconds) in the URL query, like VolumeCommand's set form.
	 */
	public ScrubCommand(boolean isPercentage, double value) {
		requestType = "POST";
		command = "scrub";
		// For example, ScrubCommand(true, 50) sends a percentage parameter of 50, and
		// ScrubCommand(false, 90) sends a position parameter of 90.
		addParameter(isPercentage ? "percentage" : "position", value);
		parameterInHeader = true;
	}

	@Override
	public String getCommandString() {
		return constructCommand(command, null);
	}
}
