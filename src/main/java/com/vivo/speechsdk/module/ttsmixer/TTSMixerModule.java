/*
 * Lazily loaded module whose factory returns a new MixerTTSService for each createService call;
 * only the callback looper is passed on, and the service reads its settings later in init.
 */
package com.vivo.speechsdk.module.ttsmixer;

import android.os.Bundle;
import android.os.Looper;

import com.vivo.speechsdk.common.module.AbsModule;
import com.vivo.speechsdk.common.module.ModuleAnno;
import com.vivo.speechsdk.module.api.IParser;
import com.vivo.speechsdk.module.api.tts.ITTSFactory;
import com.vivo.speechsdk.module.api.tts.ITTSService;
import com.vivo.speechsdk.module.api.tts.TtsResult;

import core.Factory;

@ModuleAnno(lazyLoad = true)
public class TTSMixerModule extends AbsModule {
    /**
     * Created once per module and returned by every getFactory call.
     */
    private final ITTSFactory factory = new MixerFactory();

    @Override
    public <T extends Factory> T getFactory() {
        // Unchecked cast; callers must ask for a type that ITTSFactory satisfies.
        return (T) factory;
    }

    public class MixerFactory implements ITTSFactory {
        public MixerFactory() {
        }

        @Override
        public ITTSService createService(Bundle config, Looper callBackLooper) {
            return new MixerTTSService(callBackLooper);
        }

        @Override
        public IParser<TtsResult> getParser() {
            // No parser or version comes from this factory; both methods return null.
            return null;
        }

        @Override
        public String getVersion() {
            return null;
        }
    }
}
