/*
 * Reads the shared Firebase Remote Config instance and tells a listener whether the installed app
 * must be updated, and whether GPS tracking is switched on. It reads whatever values the instance
 * currently holds and does not fetch them itself. check() looks at the update-required flag and,
 * if it is set, compares the remote version string with the installed version name. The listener
 * gets the store URL when the two differ and an empty string otherwise, then always gets the GPS
 * flag afterwards. The Builder collects a context and a listener, and its check() builds the
 * checker and runs it at once.
 */
package net.zenriria.cubi.utils.remote_config;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

public class ForceUpdateChecker {
	private static final String TAG = ForceUpdateChecker.class.getSimpleName();

	public static final String KEY_UPDATE_REQUIRED = "android_update_required";
	public static final String KEY_CURRENT_VERSION = "android_current_version";
	public static final String KEY_UPDATE_URL = "android_store_url";
	public static final String KEY_TRACK_GPS = "track_gps";

	private OnUpdateNeededListener onUpdateNeededListener;
	private Context context;

	public static Builder with(Context context) {
		return new Builder(context);
	}

	public ForceUpdateChecker(Context context, OnUpdateNeededListener onUpdateNeededListener) {
		this.context = context;
		this.onUpdateNeededListener = onUpdateNeededListener;
	}

	public void check() {
		FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
		// An empty string reaches the listener both when no update is required and when the
		// versions match, so "" is the single "no update needed" signal.
		if (remoteConfig.getBoolean(KEY_UPDATE_REQUIRED)) {
			String currentVersion = remoteConfig.getString(KEY_CURRENT_VERSION);
			String appVersion = getAppVersion(context);
			String updateUrl = remoteConfig.getString(KEY_UPDATE_URL);

			if (onUpdateNeededListener != null) {
				// This is an exact string comparison after stripping, not an ordering, so an
				// installed version newer than the remote one also triggers the update URL.
				if (!TextUtils.equals(currentVersion, appVersion)) {
					onUpdateNeededListener.onUpdateNeeded(updateUrl);
				} else {
					onUpdateNeededListener.onUpdateNeeded("");
				}
			}
		} else {
			if (onUpdateNeededListener != null) {
				onUpdateNeededListener.onUpdateNeeded("");
			}
		}

		// Runs after onUpdateNeeded on every check that has a listener, whatever the update
		// result.
		if (onUpdateNeededListener != null) {
			onUpdateNeededListener.onCheckTrackGPS(remoteConfig.getBoolean(KEY_TRACK_GPS));
		}
	}

	/**
	 * Returns "" if the package lookup fails, which then differs from any non-empty remote
	 * version.
	 */
	private String getAppVersion(Context context) {
		String result = "";

		try {
			result = context.getPackageManager()
							.getPackageInfo(context.getPackageName(), 0)
							.versionName;
			// Removes every letter and hyphen, so "1.2.3-beta" becomes "1.2.3" and can match a
			// remote value of "1.2.3".
			result = result.replaceAll("[a-zA-Z]|-", "");
		} catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, String.valueOf(e.getMessage()));
		}

		return result;
	}

	public static class Builder {
		private Context context;
		private OnUpdateNeededListener onUpdateNeededListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder onUpdateNeeded(OnUpdateNeededListener onUpdateNeededListener) {
			this.onUpdateNeededListener = onUpdateNeededListener;
			return this;
		}

		public ForceUpdateChecker build() {
			return new ForceUpdateChecker(context, onUpdateNeededListener);
		}

		/**
		 * Convenience that builds and checks in one call, returning the checker so it can be
		 * checked again later.
		 */
		public ForceUpdateChecker check() {
			ForceUpdateChecker forceUpdateChecker = build();
			forceUpdateChecker.check();

			return forceUpdateChecker;
		}
	}

	/**
	 * Callbacks arrive in a fixed order within one check: onUpdateNeeded first, then
	 * onCheckTrackGPS.
	 */
	public interface OnUpdateNeededListener {
		void onUpdateNeeded(String updateUrl);
		void onCheckTrackGPS(Boolean trackGPS);
	}

}
