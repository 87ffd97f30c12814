/*
 * Stand-in for the Nokia UI API's vibra control (com.nokia.mid.ui.DeviceControl), which no
 * registry serves. Only startVibra is provided; it records the last call.
 */
package com.nokia.mid.ui;

public class DeviceControl {

	public static int lastFreq = -1;
	public static long lastDuration = -1;

	public static void startVibra(int freq, long duration) {
		lastFreq = freq;
		lastDuration = duration;
	}
}
