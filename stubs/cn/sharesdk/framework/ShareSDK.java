package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.renren.Renren;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * STAND-IN for the sharing SDK's entry point: one platform object per name for the whole process.
 */
public class ShareSDK {

	private static final Map<String, Platform> PLATFORMS = new LinkedHashMap<String, Platform>();

	static {
		for (Platform platform : new Platform[] { new SinaWeibo(), new TencentWeibo(), new Wechat(), new WechatMoments(), new Renren() }) {
			PLATFORMS.put(platform.getName(), platform);
		}
	}

	public static void initSDK(Context context) {
	}

	public static void stopSDK(Context context) {
	}

	public static Platform getPlatform(Context context, String name) {
		return PLATFORMS.get(name);
	}

	public static Platform[] getPlatformList(Context context) {
		return PLATFORMS.values().toArray(new Platform[0]);
	}
}
