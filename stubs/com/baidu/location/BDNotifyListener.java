package com.baidu.location;

/**
 * STAND-IN for the location SDK's distance notice.
 */
public abstract class BDNotifyListener {

	public void onNotify(BDLocation location, float distance) {
	}
}
