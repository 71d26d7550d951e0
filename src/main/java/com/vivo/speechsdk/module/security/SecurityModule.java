/*
 * Provides a lazily loaded module whose factory creates a new SignTool on every call, ignoring the
 * config and looper.
 */
package com.vivo.speechsdk.module.security;

import android.os.Bundle;
import android.os.Looper;

import com.vivo.speechsdk.common.module.AbsModule;
import com.vivo.speechsdk.common.module.ModuleAnno;
import com.vivo.speechsdk.module.api.security.ISignTool;

import core.Factory;

import factory.ModuleFactory;

@ModuleAnno(lazyLoad = true)
public class SecurityModule extends AbsModule {

    private final ModuleFactory factory = new SignToolFactory();

    @Override
    public <T extends Factory> T getFactory() {
        return (T) factory;
    }

    public class SignToolFactory implements ModuleFactory {
        @Override
        public ISignTool createService(Bundle config, Looper mainLoop) {
            SignTool signTool = new SignTool();
            return signTool;
        }
    }
}
