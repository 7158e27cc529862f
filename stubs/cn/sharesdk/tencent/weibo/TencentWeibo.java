package cn.sharesdk.tencent.weibo;

import cn.sharesdk.framework.Platform;

/**
 * STAND-IN for the sharing SDK's TencentWeibo platform.
 */
public class TencentWeibo extends Platform {

	public static final String NAME = "TencentWeibo";

	public static class ShareParams extends Platform.ShareParams {
	}

	@Override
	public String getName() {
		return NAME;
	}
}
