/*
 * Keeps a process-wide registry of modules keyed by name: register builds a class name from the
 * key, creates it by reflection and wraps it in a ModuleInfo whose load flags come from the
 * class's ModuleAnno annotation. Eager modules are initialised at registration, lazy ones on first
 * getModule, both with the manager's current SpeechContext, so setSpeechContext must come first or
 * init receives null. getFactory and getService resolve a module and ask it for a factory or a
 * service; unRegister drops a module and releases it.
 */
package com.vivo.speechsdk.common.module;

import app.speech.engine.StringDecoder;

import android.os.Bundle;
import android.os.Looper;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import factory.ModuleFactory;
import core.Factory;
import speech.SpeechContext;

import app.support.AppLog;

public class ModuleManager {
	public static final String MODULE_YM = StringDecoder.decode("", "");
	public static final String MODULE_ASRIPC = StringDecoder.decode("", "");
	public static final String MODULE_TTS_IPC = StringDecoder.decode("", "");
	public static final String MODULE_ASR_ONLINE = StringDecoder.decode("", "");
	public static final String MODULE_ASR_OFFLINE = StringDecoder.decode("", "");
	public static final String MODULE_TTS_ONLINE = StringDecoder.decode("", "");
	public static final String MODULE_TTS_OFFLINE = StringDecoder.decode("", "");
	public static final String MODULE_NLU = StringDecoder.decode("", "");
	public static final String MODULE_SESSION = StringDecoder.decode("", "");
	public static final String MODULE_RECORD = StringDecoder.decode("", "");
	public static final String MODULE_VAD = StringDecoder.decode("", "");
	public static final String MODULE_MIXER = StringDecoder.decode("", "");
	public static final String MODULE_TTS_MIXER = StringDecoder.decode("", "");
	public static final String MODULE_VOLUME = StringDecoder.decode("", "");
	public static final String MODULE_SPEEX = StringDecoder.decode("", "");
	public static final String MODULE_OPUS = StringDecoder.decode("", "");
	public static final String MODULE_NET = StringDecoder.decode("", "");
	public static final String MODULE_TRACKER = StringDecoder.decode("", "");
	public static final String MODULE_PLAYER = StringDecoder.decode("", "");
	public static final String MODULE_SEC = StringDecoder.decode("", "");
	public static final String MODULE_LASR = StringDecoder.decode("", "");
	private static final String MODULE = StringDecoder.decode("", "");
	private static final String MODULE_PKG = StringDecoder.decode("", "");
	private static final String TAG = StringDecoder.decode("", "");
	/**
	 * Static, so every ModuleManager instance shares one registry even though each keeps its own
	 * context.
	 */
	private static final Map<String, ModuleInfo> MODULES = new ConcurrentHashMap();
	private static volatile ModuleManager sInstance;
	private SpeechContext mSpeechContext;

	public ModuleManager() {
	}

	/**
	 * Locks on every call; the constructor is public, so other instances can still be made beside
	 * this one.
	 */
	public static ModuleManager getInstance() {
		synchronized (ModuleManager.class) {
			if (sInstance == null) {
				sInstance = new ModuleManager();
			}

			return sInstance;
		}
	}

	/**
	 * Without the annotation both flags keep their defaults of true, so a plain module is loaded
	 * lazily.
	 */
	private ModuleInfo getModuleInfo(IModule module) {
		if (module == null) {
			return null;
		} else {
			ModuleInfo info = new ModuleInfo();
			Class moduleClass = module.getClass();
			info.mModule = module;
			if (moduleClass.isAnnotationPresent(ModuleAnno.class)) {
				ModuleAnno annotation = (ModuleAnno) moduleClass.getAnnotation(ModuleAnno.class);
				info.mLazyLoad = annotation.lazyLoad();
				info.mSingleTon = annotation.singleTon();
			}

			return info;
		}
	}

	/**
	 * Gives null when no module is registered under the name; the generic return is an unchecked
	 * cast.
	 */
	public <T extends Factory> T getFactory(String name) {
		IModule module = getModule(name);
		if (module != null) {
			return module.getFactory();
		} else {
			StringDecoder.decode("", "");
			StringDecoder.decode("", "");
			String tag = AppLog.tag;
			return null;
		}
	}

	public IModule getModule(String name) {
		ModuleInfo info = MODULES.get(name);
		if (info != null) {
			// A failed init leaves mIsLoad false, so each later lookup of a lazy module retries
			// init; the module is returned even when init failed.
			if (!info.mIsLoad && info.mLazyLoad) {
				info.load(this.mSpeechContext);
			}

			return info.mModule;
		} else {
			StringDecoder.decode("", "");
			StringDecoder.decode("", "");
			String tag = AppLog.tag;
			return null;
		}
	}

	public <T> T getService(String name, Bundle bundle) {
		return this.getService(name, bundle, null);
	}

	public SpeechContext getSpeechContext() {
		return this.mSpeechContext;
	}

	/**
	 * A name already present is ignored, so registering twice keeps the first instance.
	 */
	public void register(String name) {
		if (!MODULES.containsKey(name)) {
			// For name Foo the class name is MODULE_PKG, then foo, then a decoded separator, then
			// Foo, then MODULE.
			String className = MODULE_PKG + name.toLowerCase() + StringDecoder.decode("", "") + name + MODULE;

			try {
				// Needs a no-argument constructor; a class that is not an IModule fails the cast
				// and ends in the generic catch.
				IModule mModule = (IModule) Class.forName(className).newInstance();
				ModuleInfo mInfo = this.getModuleInfo(mModule);
				if (mInfo != null) {
					MODULES.put(name, mInfo);
					StringDecoder.decode("", "");
					String tag = AppLog.tag;
					// An exception thrown by an eager init is caught below after the put, leaving
					// the module registered but unloaded, and getModule never retries it because
					// it only loads lazy modules.
					if (!mInfo.mLazyLoad) {
						mInfo.load(this.mSpeechContext);
					}
				}
			} catch (ClassNotFoundException e) {
				// A missing class is only noted; nothing is added to the registry.
				StringDecoder.decode("", "");
				String tag = AppLog.tag;
			} catch (Exception e) {
				AppLog.logInfo(TAG, StringDecoder.decode("", "") + className);
			}

		}
	}

	public void setSpeechContext(SpeechContext speechContext) {
		this.mSpeechContext = speechContext;
	}

	/**
	 * Release runs even if the module was never loaded; a second call for the same name finds
	 * nothing and does nothing.
	 */
	public void unRegister(String name) {
		ModuleInfo info = MODULES.remove(name);
		if (info != null) {
			StringDecoder.decode("", "");
			String tag = AppLog.tag;
			IModule mModule = info.mModule;
			mModule.release();
		}

	}

	/**
	 * Throws NullPointerException if no SpeechContext has been set.
	 */
	public Looper workLooper() {
		return this.mSpeechContext.workerThread.getLooper();
	}

	public <T> T getService(String name, Bundle bundle, Looper looper) {
		// A factory that is not a ModuleFactory makes this cast throw ClassCastException.
		ModuleFactory factory = (ModuleFactory) getFactory(name);
		if (factory != null) {
			return (T) factory.createService(bundle, looper);
		} else {
			StringDecoder.decode("", "");
			StringDecoder.decode("", "");
			String tag = AppLog.tag;
			return null;
		}
	}

	/**
	 * Source retention: the marker is dropped at compile time and only flags parameters or fields
	 * that hold module names.
	 */
	@Retention(RetentionPolicy.SOURCE)
	@Target({ElementType.PARAMETER, ElementType.FIELD})
	public @interface ModuleName {
	}

	public static class ModuleInfo {
		public IModule mModule;
		public boolean mLazyLoad = true;
		public boolean mSingleTon = true;
		public boolean mIsLoad = false;

		/**
		 * Private, so only ModuleManager code creates entries.
		 */
		private ModuleInfo() {
		}

		/**
		 * Recomputes mIsLoad on every call from the init result, and any non-zero result is logged
		 * with its code.
		 */
		public int load(SpeechContext speechContext) {
			int result = this.mModule.init(speechContext);
			boolean loaded;
			if (result == 0) {
				loaded = true;
			} else {
				loaded = false;
			}

			this.mIsLoad = loaded;
			if (!this.mIsLoad) {
				AppLog.logInfo(StringDecoder.decode("", ""), StringDecoder.decode("", "") + result);
			}
			return result;
		}
	}
}
