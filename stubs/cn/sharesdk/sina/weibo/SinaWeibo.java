package cn.sharesdk.sina.weibo;

import cn.sharesdk.framework.Platform;

/**
 * STAND-IN for the sharing SDK's SinaWeibo platform.
 */
public class SinaWeibo extends Platform {

	public static final String NAME = "SinaWeibo";

	public static class ShareParams extends Platform.ShareParams {
	}

	@Override
	public String getName() {
		return NAME;
	}
}
