/*
 * Keeps the speech context passed to init and hands out a factory that supplies a new parser per
 * call and, per createService call, an HTTP-based service or an OnlineTtsService.
 */
package com.vivo.speechsdk.module.ttsonline;

import app.speech.engine.StringDecoder;

import android.os.Bundle;
import android.os.Looper;

import com.vivo.speechsdk.common.module.IModule;
import com.vivo.speechsdk.common.module.ModuleAnno;
import com.vivo.speechsdk.module.api.IParser;
import com.vivo.speechsdk.module.api.tts.ITTSFactory;
import com.vivo.speechsdk.module.api.tts.ITTSService;
import com.vivo.speechsdk.module.api.tts.TtsResult;

import core.Factory;

import speech.SpeechContext;

@ModuleAnno(lazyLoad = true)
public class TTSOnlineModule implements IModule {
    private final ITTSFactory factory = new OnlineFactory();
    /**
     * Set only by init; createService dereferences it, so calling the factory before init throws a
     * NullPointerException.
     */
    private SpeechContext speechContext;

    public class OnlineFactory implements ITTSFactory {

        @Override
        public IParser<TtsResult> getParser() {
            // Each call returns a new parser instance.
            return new VivoParser();
        }

        @Override
        public ITTSService createService(Bundle config, Looper callBackLooper) {
            // A missing key gives 0 and so OnlineTtsService; only 3 selects the HTTP service. Both
            // services receive speechContext.params, not the config bundle passed here.
            int uploadType = config.getInt(StringDecoder.decode("", ""));
            if (uploadType == 3) {
                return new TTSHttpServiceImpl(speechContext.params, speechContext);
            }
            return new OnlineTtsService(speechContext.params, callBackLooper);
        }

        @Override
        public String getVersion() {
            return null;
        }

    }

    @Override
    public <T extends Factory> T getFactory() {
        return (T) factory;
    }

    @Override
    public int init(SpeechContext speechContext) {
        this.speechContext = speechContext;
        return 0;
    }

    @Override
    public String getVersion() {
        return null;
    }

    @Override
    public void release() {
    }
}
