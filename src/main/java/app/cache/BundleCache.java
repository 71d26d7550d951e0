/*
 * Holds a process-wide singleton that maps string keys to Android Bundles and copies a stored
 * bundle's entries into a caller's bundle on request. The static initializer runs once, at class
 * load, before getInstance can return anything. It sets fieldName and fills knownNames from
 * StringDecoder.
 */
package app.cache;

import app.speech.engine.StringDecoder;
import app.support.AppLog;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

public final class BundleCache {
	public boolean enabled;
	/**
	 * Starts null, because neither an initializer nor a constructor sets it. mergeBundle returns
	 * without effect while it is null.
	 */
	public ConcurrentHashMap<String, Bundle> bundles;
	public String label;
	public static final String keyName = StringDecoder.decode("", "");
	public static final String fieldName;
	/**
	 * Raw ArrayList that the static block below fills once, with nine decoded entries.
	 */
	public static final ArrayList knownNames = new ArrayList();
	public static BundleCache instance = null;

	static {
		StringDecoder.decode("", "");
		StringDecoder.decode("", "");
		StringDecoder.decode("", "");
		StringDecoder.decode("", "");
		StringDecoder.decode("", "");
		StringDecoder.decode("", "");
		StringDecoder.decode("", "");
		StringDecoder.decode("", "");
		StringDecoder.decode("", "");
		fieldName = StringDecoder.decode("", "");
		knownNames.add(StringDecoder.decode("", ""));
		knownNames.add(StringDecoder.decode("", ""));
		knownNames.add(StringDecoder.decode("", ""));
		knownNames.add(StringDecoder.decode("", ""));
		knownNames.add(StringDecoder.decode("", ""));
		knownNames.add(StringDecoder.decode("", ""));
		knownNames.add(StringDecoder.decode("", ""));
		knownNames.add(StringDecoder.decode("", ""));
		knownNames.add(StringDecoder.decode("", ""));
	}

	/**
	 * Double-checked locking. The unsynchronized check skips the lock once the instance exists.
	 * The check inside the lock stops two threads that both saw null from each creating an
	 * instance.
	 */
	public static BundleCache getInstance() {
		if (BundleCache.instance == null) {
			synchronized(BundleCache.class) {
				if (BundleCache.instance == null) {
					BundleCache.instance = new BundleCache();
				}
			}
		}

		return BundleCache.instance;
	}

	/**
	 * Copies every entry stored under key into target through putAll, overwriting entries in
	 * target that have the same keys. A null map, a null target, a missing key or an empty stored
	 * bundle leaves target untouched. A null key throws, because ConcurrentHashMap rejects null
	 * lookups.
	 */
	public final void mergeBundle(Bundle target, String key) {
		if (this.bundles != null && target != null) {
			Bundle stored = this.bundles.get(key);
			if (stored != null && !stored.isEmpty()) {
				target.putAll(stored);
				StringDecoder.decode("", "");
				String tag = AppLog.tag;
			}
		}

	}
}
