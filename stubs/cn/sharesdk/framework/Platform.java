/*
 * Stand-in for a ShareSDK platform (see ShareSDK): a share is logged and reports to the listener
 * the data it was given, or an error when there is no link to share; an authorisation is kept until the
 * account is removed.
 */
package cn.sharesdk.framework;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class Platform {

	public static final int ACTION_AUTHORIZING = 1;
	public static final int ACTION_SHARE = 9;

	private static final Set<String> authorized = new HashSet<String>();

	private final String name;
	private PlatformActionListener listener;

	public Platform(Context context, String name) {
		this.name = name;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public void share(ShareParams params) {
		Log.d("ShareSDK", name + " " + params.toMap());
		if (listener == null) {
			return;
		}
		if (TextUtils.isEmpty((String) params.toMap().get("url"))) {
			listener.onError(this, ACTION_SHARE, new Throwable("nothing to link to"));
		} else {
			listener.onComplete(this, ACTION_SHARE, params.toMap());
		}
	}

	public void authorize() {
		authorized.add(name);
		if (listener != null) {
			HashMap<String, Object> res = new HashMap<String, Object>();
			res.put("platform", name);
			listener.onComplete(this, ACTION_AUTHORIZING, res);
		}
	}

	public boolean isValid() {
		return authorized.contains(name);
	}

	public void removeAccount() {
		authorized.remove(name);
	}

	public static class ShareParams {
		private final HashMap<String, Object> map;

		public ShareParams(HashMap<String, Object> map) {
			this.map = map;
		}

		public HashMap<String, Object> toMap() {
			return map;
		}
	}
}
