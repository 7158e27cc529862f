package com.cy.milktea.push;

import android.content.Context;

/**
 * STAND-IN for the push service (outside code, not rebuilt): it holds whether this device is
 * registered for push.
 */
public class PushAgent {

	private static String registeredDeviceId;

	public static void register(Context context, String deviceId) {
		registeredDeviceId = deviceId;
	}

	public static void unregister() {
		registeredDeviceId = null;
	}

	public static boolean isRegistered() {
		return registeredDeviceId != null;
	}
}
