package com.miaozhen.appmonitor.sdk;

import android.content.Context;

/**
 * STAND-IN for the ad monitor SDK (an ad service, not rebuilt): it only counts the screens that are
 * showing.
 */
public class AMAgent {

	private static int resumed;

	public static void onResume(Context context) {
		resumed++;
	}

	public static void onPause(Context context) {
		resumed--;
	}
}
