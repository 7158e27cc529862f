package com.umeng.update;

/**
 * STAND-IN for the update SDK's answer: the newer version found.
 */
public class UpdateResponse {

	public final int versionCode;
	public final String version;
	public final String updateLog;

	public UpdateResponse(int versionCode, String version, String updateLog) {
		this.versionCode = versionCode;
		this.version = version;
		this.updateLog = updateLog;
	}
}
