/*
 * Lazily loaded module whose factory builds TTSServiceImpl instances from the module's speech
 * context and the caller's callback looper.
 */
package com.vivo.speechsdk.module.ttsipc;

import android.os.Bundle;
import android.os.Looper;

import com.vivo.speechsdk.common.module.AbsModule;
import com.vivo.speechsdk.common.module.ModuleAnno;
import com.vivo.speechsdk.module.api.IParser;
import com.vivo.speechsdk.module.api.tts.ITTSFactory;
import com.vivo.speechsdk.module.api.tts.ITTSService;
import com.vivo.speechsdk.module.api.tts.TtsResult;
import com.vivo.speechsdk.module.ym.TTSServiceImpl;

import core.Factory;

@ModuleAnno(lazyLoad = true)
public class TTSIpcModule extends AbsModule {
    /**
     * One factory per module, created with the module and returned by every getFactory call.
     */
    private final ITTSFactory factory = new IpcFactory();

    @Override
    public <T extends Factory> T getFactory() {
        // Unchecked cast: a caller that expects a Factory type other than ITTSFactory gets a
        // ClassCastException where it uses the result.
        return (T) factory;
    }

    public class IpcFactory implements ITTSFactory {

        @Override
        public ITTSService createService(Bundle config, Looper callBackLooper) {
            // The config bundle is not used; the service gets the context and the useLooper flag
            // from the inherited speech context.
            return new TTSServiceImpl(mSpeechContext.context, callBackLooper, mSpeechContext.useLooper);
        }

        @Override
        public IParser<TtsResult> getParser() {
            // This factory supplies no parser and no version; both return null.
            return null;
        }

        @Override
        public String getVersion() {
            return null;
        }
    }
}
