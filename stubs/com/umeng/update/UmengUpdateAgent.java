package com.umeng.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

/**
 * STAND-IN for the update SDK (an outside update service, not rebuilt). It holds the newest version
 * a run has published (by default nothing newer) and answers after update() returns, from the
 * device's network: 3 (time-out) when no network is connected, 2 when the connected network is not
 * wifi (updates come only on wifi), and on wifi 0 with an UpdateResponse when that version is above
 * the app's versionCode, else 1.
 */
public class UmengUpdateAgent {

	private static UpdateResponse newest;
	private static UmengUpdateListener updateListener;

	/** what the update service offers; null: nothing */
	public static void setNewestVersion(UpdateResponse response) {
		newest = response;
	}

	public static void setUpdateListener(UmengUpdateListener listener) {
		updateListener = listener;
	}

	public static void update(final Context context) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (updateListener == null) {
					return;
				}
				NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
				if (network == null || !network.isConnected()) {
					updateListener.onUpdateReturned(3, null);
					return;
				}
				if (network.getType() != ConnectivityManager.TYPE_WIFI) {
					updateListener.onUpdateReturned(2, null);
					return;
				}
				int versionCode;
				try {
					versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
				} catch (PackageManager.NameNotFoundException e) {
					throw new IllegalStateException(e);
				}
				// The answer comes only from setNewestVersion, not from a server: a newest
				// versionCode of 5 against an installed 4 gives status 0, and against 5 gives 1.
				UpdateResponse response = newest;
				if (response != null && response.versionCode > versionCode) {
					updateListener.onUpdateReturned(0, response);
				} else {
					updateListener.onUpdateReturned(1, null);
				}
			}
		});
	}

	public static void showUpdateDialog(Context context, UpdateResponse response) {
		new AlertDialog.Builder(context).setTitle("发现新版本 " + response.version).setMessage(response.updateLog).setPositiveButton("确定", null).show();
	}
}
