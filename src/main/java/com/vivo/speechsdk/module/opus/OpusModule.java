/*
 * Plugs Opus coding into the module system by exposing an ICoderFactory. The factory creates one
 * OpusEncoder and one OpusDecoder the first time each is asked for and returns the same object on
 * every later call. The configure bundle is ignored here; the coder's own init reads it later.
 */
package com.vivo.speechsdk.module.opus;

import android.os.Bundle;

import com.vivo.speechsdk.common.module.AbsModule;
import com.vivo.speechsdk.module.api.coder.ICoderFactory;
import com.vivo.speechsdk.module.api.coder.IDecoder;
import com.vivo.speechsdk.module.api.coder.IEncoder;

import core.Factory;

public class OpusModule extends AbsModule {

    private final ICoderFactory factory = new CoderFactory();
    private OpusEncoder encoder;
    private  OpusDecoder decoder;

    @Override
    public <T extends Factory> T getFactory() {
        // The cast is unchecked. The caller chooses T, and a type other than a factory this object
        // implements fails with ClassCastException where the result is used.
        return ((T) factory);
    }

    /**
     * An inner, non-static class, so it reads and fills the enclosing module's encoder and decoder
     * fields.
     */
    public class CoderFactory implements ICoderFactory {

        @Override
        public IDecoder createDecoderService(Bundle configure) {
            if(null == decoder) {
                decoder = new OpusDecoder();
            }
            return decoder;
        }

        @Override
        public IEncoder  createEncoderService(Bundle configure) {
            if(null == encoder) {
                encoder = new OpusEncoder();
            }
            return encoder;
        }
    }
}
