package com.baidu.location;

/**
 * STAND-IN for the location SDK's listener.
 */
public interface BDLocationListener {

	void onReceiveLocation(BDLocation location);

	void onReceivePoi(BDLocation poiLocation);
}
