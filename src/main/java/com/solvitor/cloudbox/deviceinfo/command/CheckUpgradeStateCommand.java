/*
 * Builds a GET command named getupgradeprogress with no parameters; the string comes from
 * constructCommand with a null second argument.
 */
package com.solvitor.cloudbox.deviceinfo.command;

import com.solvitor.cloudbox.deviceinfo.DeviceCommand;

/**
 * 查询设备升级状态
 * 
 * 
 */
public class CheckUpgradeStateCommand extends DeviceCommand {

	public CheckUpgradeStateCommand() {
		requestType = "GET";
		command = "getupgradeprogress";
	}

	@Override
	public String getCommandString() {
		return constructCommand(command, null);
	}
}
