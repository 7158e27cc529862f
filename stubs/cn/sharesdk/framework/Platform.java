package cn.sharesdk.framework;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * STAND-IN for the sharing SDK's platform (a sign-in and share service, not rebuilt): authorize
 * signs the platform in (its db then holds a nickname; it is then valid) and reports complete,
 * removeAccount signs it out and reports nothing, share keeps the params it was given and reports
 * complete.
 */
public abstract class Platform {

	public static final int SHARE_TEXT = 1;
	public static final int SHARE_IMAGE = 2;

	public static final int ACTION_AUTHORIZING = 1;
	public static final int ACTION_SHARE = 9;

	public static class ShareParams {
		public String text;
		public String imageUrl;
		public String title;
		public int shareType;
	}

	private final PlatformDb db = new PlatformDb();
	private final List<ShareParams> shared = new ArrayList<ShareParams>();
	private PlatformActionListener listener;

	public abstract String getName();

	public PlatformDb getDb() {
		return db;
	}

	/** the platform holds a signed-in account */
	public boolean isValid() {
		return db.get("nickname") != null;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public void authorize() {
		db.put("nickname", getName() + "用户");
		complete(ACTION_AUTHORIZING);
	}

	public void removeAccount() {
		db.clear();
	}

	public void share(ShareParams params) {
		shared.add(params);
		complete(ACTION_SHARE);
	}

	/** what was shared to this platform, oldest first */
	public List<ShareParams> getShared() {
		return shared;
	}

	private void complete(int action) {
		if (listener != null) {
			listener.onComplete(this, action, new HashMap<String, Object>());
		}
	}
}
