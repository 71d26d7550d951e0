/*
 * Registers a lazily loaded ASR module whose single factory always builds a MixerASRService on the
 * caller's Looper and ignores the Bundle argument. getFactory returns that one instance, cast to
 * whatever Factory type the caller asks for.
 */
package com.vivo.speechsdk.module.asrmixer;

import android.os.Bundle;
import android.os.Looper;

import com.vivo.speechsdk.common.module.AbsModule;
import com.vivo.speechsdk.common.module.ModuleAnno;
import com.vivo.speechsdk.module.api.IParser;
import com.vivo.speechsdk.module.api.asr.IASRFactory;
import com.vivo.speechsdk.module.api.asr.IASRService;

import core.Factory;

/**
 * ASR模块
 */
@ModuleAnno(lazyLoad = true)
public class ASRMixerModule extends AbsModule {

    private final IASRFactory factory = new ASRMixerFactory();

    @Override
    public <T extends Factory> T getFactory() {
        // The cast is unchecked, so asking for a type other than IASRFactory fails with a
        // ClassCastException where the result is assigned.
        return (T) factory;
    }

    public class ASRMixerFactory implements IASRFactory {

        @Override
        public IASRService createService(Bundle type, Looper looper) {
            return new MixerASRService(looper);
        }

        @Override
        public IParser<String> getParser() {
            // This factory supplies no parser and no version; both getters return null.
            return null;
        }

        @Override
        public String getVersion() {
            return null;
        }
    }
}
