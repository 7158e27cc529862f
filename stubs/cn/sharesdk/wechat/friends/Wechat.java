package cn.sharesdk.wechat.friends;

import cn.sharesdk.framework.Platform;

/**
 * STAND-IN for the sharing SDK's Wechat platform.
 */
public class Wechat extends Platform {

	public static final String NAME = "Wechat";

	public static class ShareParams extends Platform.ShareParams {
	}

	@Override
	public String getName() {
		return NAME;
	}
}
