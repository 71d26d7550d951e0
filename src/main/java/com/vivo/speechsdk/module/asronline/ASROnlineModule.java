/*
 * Hands out one factory that builds online recognition services and picks how their JSON results
 * are parsed. init must run before createService, because each new service is built from the
 * params of the stored context. The parser choice follows the start parameters of the latest
 * service: an integer flag equal to 0 selects JsonLasrParser, and anything else selects
 * JsonResultParser.
 */
package com.vivo.speechsdk.module.asronline;

import app.speech.engine.StringDecoder;

import android.os.Bundle;
import android.os.Looper;

import com.vivo.speechsdk.common.module.IModule;
import com.vivo.speechsdk.common.module.ModuleAnno;
import com.vivo.speechsdk.module.api.IParser;
import com.vivo.speechsdk.module.api.asr.IASRFactory;
import com.vivo.speechsdk.module.api.asr.IASRService;

import core.Factory;
import speech.SpeechContext;

import bundles.BundleUtils;

@ModuleAnno(lazyLoad = true)
public class ASROnlineModule implements IModule {

    private final IASRFactory asrFactory = new OnlineAsrFactory();
    private SpeechContext moduleContext;

    @Override
    public <T extends Factory> T getFactory() {
        // Unchecked cast: the caller's type argument decides T, so asking for anything other than
        // an IASRFactory fails with ClassCastException at the caller.
        return (T) asrFactory;
    }

    @Override
    public String getVersion() {
        return null;
    }

    @Override
    public int init(SpeechContext context) {
        this.moduleContext = context;
        return 0;
    }

    @Override
    public void release() {

    }

    public class OnlineAsrFactory implements IASRFactory {
        private OnlineAsrService asrService;

        @Override
        public String getVersion() {
            return null;
        }

        @Override
        public IParser<String> getParser() {
            if (asrService == null || asrService.getStartParams() == null) {
                return new JsonResultParser();
            }
            Bundle bundle = new Bundle();
            BundleUtils.putAll(bundle, asrService.getStartParams());
            // A missing flag reads as -1, so only an explicit 0 picks the nested-field parser.
            if (bundle.getInt(StringDecoder.decode("", ""), -1) == 0) {
                return new JsonLasrParser();
            }
            return new JsonResultParser();
        }

        @Override
        public IASRService createService(Bundle startParams, Looper looper) {
            // Each call replaces the held service, so getParser only reflects the most recent one.
            asrService = new OnlineAsrService(moduleContext.params, looper);
            return asrService;
        }
    }
}
