/*
 * Provides the voice-activity module and the factory that builds its service. createService reads
 * the engine name and microphone flags from the request Bundle and initializes the
 * MicrophoneQuantity singleton. It then passes the resulting microphone count into a new
 * VadServiceImpl, which the module keeps so that getVersion and release can reach it. Only the
 * most recently created service is kept.
 */
package com.vivo.speechsdk.module.vad;

import app.speech.engine.StringDecoder;

import android.os.Bundle;
import android.os.Looper;

import com.vivo.speechsdk.common.module.AbsModule;
import com.vivo.speechsdk.common.module.ModuleAnno;
import com.vivo.speechsdk.module.api.vad.IVadService;

import core.Factory;

import factory.ModuleFactory;

import app.support.AppLog;

@ModuleAnno(lazyLoad = true)
public class VadModule extends AbsModule {
    private static final String TAG = StringDecoder.decode("", "");

    private final ModuleFactory serviceCreator = new ServiceCreator();

    private VadServiceImpl service;

    @Override
    public <T extends Factory> T getFactory() {
        // Unchecked cast: asking for an unrelated Factory subtype fails with ClassCastException at
        // the caller.
        return (T) serviceCreator;
    }

    @Override
    public String getVersion() {
        // Null until createService has run.
        return service != null ? service.getVersion() : null;
    }

    @Override
    public void release() {
        if (service != null) {
            service.destroy();
        }
    }

    public class ServiceCreator implements ModuleFactory {

        @Override
        public IVadService createService(Bundle params, Looper looper) {
            // When the first key is absent, the engine name falls back to a second key and then to
            // a default.
            String engineName = params.getString(StringDecoder.decode("", ""), params.getString(StringDecoder.decode("", ""), StringDecoder.decode("", "")));
            boolean useMicrophone = params.getBoolean(StringDecoder.decode("", ""), false);
            // Must run before getQuantity so that a saved or freshly probed count is in place; the
            // boolean pins the count against later detection updates.
            MicrophoneQuantity.getInstance().initialize(params.getBoolean(StringDecoder.decode("", ""), false));
            int vadMode = MicrophoneQuantity.getInstance().getQuantity();
            if (useMicrophone) {
                if (vadMode == MicrophoneQuantity.MODE_SINGLE) {
                    // For a single-microphone count, 16 is written into the same Bundle, where
                    // later readers of params see it.
                    params.putInt(StringDecoder.decode("", ""),
                          16);
                    StringDecoder.decode("", "");
                    StringDecoder.decode("", "");
                    String logTag = AppLog.tag;
                } else if (vadMode == MicrophoneQuantity.MODE_DUAL) {
                    params.getInt(StringDecoder.decode("", ""), 0);
                    StringDecoder.decode("", "");
                    StringDecoder.decode("", "");
                    String logTag = AppLog.tag;
                } else {
                    StringDecoder.decode("", "");
                    StringDecoder.decode("", "");
                    String logTag = AppLog.tag;
                }
            } else {
                Object modeObj = params.get(StringDecoder.decode("", ""));
                if (modeObj != null) {
                    if (modeObj instanceof Integer) {
                        Integer modeVal = (Integer) modeObj;
                    } else if (modeObj instanceof String) {
                        boolean matches = StringDecoder.decode("", "").equals((String) modeObj);
                    }
                }
            }
            // Sample mode is fixed at 1, and the microphone count becomes the service's source,
            // which picks the frame size for microphone input.
            service = new VadServiceImpl(useMicrophone, engineName, looper, 1, vadMode);
            return service;
        }
    }
}
