/*
 * Builds a lanIp command: with no arguments it is a GET query, and with the five network settings
 * it is a POST carrying them as parameters with the plist-control content type.
 */
package com.solvitor.cloudbox.deviceinfo.command;

import com.solvitor.cloudbox.deviceinfo.DeviceCommand;

/**
 * 网络修改命令
 * 
 * 
 */
public class NetWorkCommand extends DeviceCommand {
	public NetWorkCommand() {
		requestType = "GET";
		command = "lanIp";
	}

	public NetWorkCommand(String proto, String staticIp, String netmask,
			String gateway, String dns) {
		requestType = "POST";
		contentType = "application/x-linker-plist-control";
		command = "lanIp";
		addParameter("proto", proto);
		addParameter("staticIp", staticIp);
		addParameter("netmask", netmask);
		addParameter("gateway", gateway);
		addParameter("dns", dns);
		// Marks the five settings as not carried in the header for this POST form.
		parameterInHeader = false;
	}

	@Override
	public String getCommandString() {
		return constructCommand(command, null);
	}
}
