package com.umeng.update;

/**
 * STAND-IN for the update SDK's listener: status 0 update found, 1 none, 2 no wifi, 3 time-out.
 */
public interface UmengUpdateListener {

	void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
