package cn.sharesdk.renren;

import cn.sharesdk.framework.Platform;

/**
 * STAND-IN for the sharing SDK's Renren platform.
 */
public class Renren extends Platform {

	public static final String NAME = "Renren";

	public static class ShareParams extends Platform.ShareParams {
	}

	@Override
	public String getName() {
		return NAME;
	}
}
