/*
 * Application subclass whose onCreate first runs the platform's own setup and then makes one
 * StringDecoder.decode call.
 */
package es.cylatro.vocalizertts;

import app.speech.engine.StringDecoder;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;

public class VocalizerApplication extends Application {

	@SuppressLint("StaticFieldLeak")
	public static Context mContext;

	@Override
	public final void onCreate() {
		super.onCreate();
		StringDecoder.decode("", "");
	}

}
