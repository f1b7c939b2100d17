/*
 * Builds a POST devicename command that carries the new name as its DeviceName parameter, in an
 * application/x-linker-plist-control body.
 */
package com.solvitor.cloudbox.deviceinfo.command;

import com.solvitor.cloudbox.deviceinfo.DeviceCommand;

/**
 * 设置设备名称
 * 
 * 
 */
public class SetDeviceNameCommand extends DeviceCommand {

	public SetDeviceNameCommand(String name) {
		contentType = "application/x-linker-plist-control";
		requestType = "POST";
		command = "devicename";
		addParameter("DeviceName", name);
	}

	@Override
	public String getCommandString() {
		return constructCommand(command, null);
	}
}
