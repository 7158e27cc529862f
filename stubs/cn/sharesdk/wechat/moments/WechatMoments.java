package cn.sharesdk.wechat.moments;

import cn.sharesdk.framework.Platform;

/**
 * STAND-IN for the sharing SDK's WechatMoments platform.
 */
public class WechatMoments extends Platform {

	public static final String NAME = "WechatMoments";

	public static class ShareParams extends Platform.ShareParams {
	}

	@Override
	public String getName() {
		return NAME;
	}
}
