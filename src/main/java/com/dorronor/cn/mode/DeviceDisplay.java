/*
 * Wraps a SoundBoxState with two flags that the device list sets. The state is fixed at
 * construction and has no setter.
 */
package com.dorronor.cn.mode;

import java.io.Serializable;

import com.solvitor.cloudbox.model.SoundBoxState;

/**
 * A sound box in the device list: its announced state, whether it has gone silent (offLine) and
 * whether it is the selected one. Sent in intents as extra "device".
 */
public class DeviceDisplay implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Serializing this wrapper for an intent serializes device too, so SoundBoxState has to be
	 * Serializable.
	 */
	private SoundBoxState device;
	/**
	 * The field is public and also reachable through isOffLine and setOffLine, so either path
	 * changes the same flag.
	 */
	public boolean offLine;
	private boolean current;

	public DeviceDisplay(SoundBoxState device) {
		this.device = device;
	}

	public SoundBoxState getDevice() {
		return device;
	}

	public boolean isOffLine() {
		return offLine;
	}

	public void setOffLine(boolean offLine) {
		this.offLine = offLine;
	}

	public boolean isCurrent() {
		return current;
	}

	public void setCurrent(boolean current) {
		this.current = current;
	}
}
