package cn.sharesdk.framework;

import java.util.HashMap;
import java.util.Map;

/**
 * STAND-IN for the sharing SDK's per-platform store of the signed-in account.
 */
public class PlatformDb {

	private final Map<String, String> values = new HashMap<String, String>();

	public String get(String key) {
		return values.get(key);
	}

	public void put(String key, String value) {
		values.put(key, value);
	}

	void clear() {
		values.clear();
	}
}
