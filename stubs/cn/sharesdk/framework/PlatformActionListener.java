package cn.sharesdk.framework;

import java.util.HashMap;

/**
 * STAND-IN for the sharing SDK's result listener.
 */
public interface PlatformActionListener {

	void onComplete(Platform platform, int action, HashMap<String, Object> res);

	void onError(Platform platform, int action, Throwable t);

	void onCancel(Platform platform, int action);
}
