package com.miaozhen.appmonitor.sdk;

import android.content.Context;

/**
 * STAND-IN for the ad monitor SDK (an ad service, not rebuilt): screens report themselves and
 * nothing is sent.
 */
public class AMAgent {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
