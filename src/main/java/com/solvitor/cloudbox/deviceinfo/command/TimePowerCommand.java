/*
 * Builds a POST time_operation command with Command poweroff and a remainingTime parameter, where
 * negative times are raised to zero.
 */
package com.solvitor.cloudbox.deviceinfo.command;

import com.solvitor.cloudbox.deviceinfo.DeviceCommand;

public class TimePowerCommand extends DeviceCommand {
	public TimePowerCommand(int remainingTime) {
		contentType = "application/x-linker-plist-control";
		requestType = "POST";
		command = "time_operation";
		// For example -5 becomes 0, while 0 and positive values pass through.
		if (remainingTime < 0) {
			remainingTime = 0;
		}
		addParameter("Command", "poweroff");
		addParameter("remainingTime", remainingTime);
	}

	@Override
	public String getCommandString() {
		return constructCommand(command, null);
	}
}
