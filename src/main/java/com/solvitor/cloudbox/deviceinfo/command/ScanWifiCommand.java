/*
 * Builds a parameterless GET wifiscan command. Its string comes from constructCommand with the
 * command name alone.
 */
package com.solvitor.cloudbox.deviceinfo.command;

import com.solvitor.cloudbox.deviceinfo.DeviceCommand;

/**
 * 扫描wifi列表
 * 
 * 
 */
public class ScanWifiCommand extends DeviceCommand {

	/**
	 * A GET carrying only the command name; the reply is one network per line.
	 */
	public ScanWifiCommand() {
		requestType = "GET";
		command = "wifiscan";
	}

	@Override
	public String getCommandString() {
		return constructCommand(command, null);
	}
}
