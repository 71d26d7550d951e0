/*
 * Registers the session module for eager loading and exposes a factory that hands out the shared
 * ASR, TTS and VAD session managers. Releasing the module first releases the base module and then
 * each of the three managers.
 */
package com.vivo.speechsdk.module.session;

import com.vivo.speechsdk.common.module.AbsModule;
import com.vivo.speechsdk.common.module.ModuleAnno;
import com.vivo.speechsdk.module.api.session.ISessionFactory;
import com.vivo.speechsdk.module.api.session.ISessionManager;

import core.Factory;

@ModuleAnno(lazyLoad = false)
public class SessionModule extends AbsModule {
    /**
     * One factory per module, but every getter returns a process-wide singleton, so two modules
     * would share the same managers.
     */
    private final ISessionFactory factory = new SessionFactory();

    @Override
    public <T extends Factory> T getFactory() {
        return (T) factory;
    }

    @Override
    public void release() {
        // The base module is released first, then the ASR, TTS and VAD managers in that order.
        super.release();
        ASRSessionManager.getInstance().release();
        TTSSessionManager.getInstance().release();
        VADSessionManager.getInstance().release();
    }

    public class SessionFactory implements ISessionFactory {

        @Override
        public ISessionManager getASRSessionManager() {
            return ASRSessionManager.getInstance();
        }

        @Override
        public ISessionManager getTTSSessionManager() {
            return TTSSessionManager.getInstance();
        }

        @Override
        public ISessionManager getLASRSessionManager() {
            // There is no manager for this kind, so callers must handle null.
            return null;
        }

        @Override
        public ISessionManager getVADSessionManager() {
            return VADSessionManager.getInstance();
        }

    }

}
