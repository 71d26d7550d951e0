/*
 * Registers tracking as a module that is not lazily loaded. Its init configures the shared
 * TrackerFacade from the speech context before running the base module init. Its factory hands
 * that same facade to every createService caller.
 */
package com.vivo.speechsdk.module.tracker;

import app.speech.engine.StringDecoder;

import android.os.Bundle;
import android.os.Looper;

import com.vivo.speechsdk.common.module.AbsModule;
import com.vivo.speechsdk.common.module.ModuleAnno;
import com.vivo.speechsdk.module.api.tracker.IDataTracker;

import core.Factory;
import factory.ModuleFactory;
import speech.SpeechContext;

@ModuleAnno(lazyLoad = false)
public class TrackerModule extends AbsModule {

    /**
     * One factory per module instance, returned by getFactory.
     */
    private final ModuleFactory factory = new TrackerFactory();

    @SuppressWarnings("unchecked")
    @Override
    public <T extends Factory> T getFactory() {
        return (T) factory;
    }

    @Override
    public int init(SpeechContext speechContext) {
        // The two context strings fill init's app id and app key parameters.
        TrackerFacade.getInstance().init(speechContext.context,
                speechContext.getString(StringDecoder.decode("", "")),
                speechContext.getString(StringDecoder.decode("", "")));
        // Tracking stays disabled when the params hold no such flag.
        TrackerFacade.getInstance().setTrackerEnable(speechContext.params.getBoolean(StringDecoder.decode("", ""),false));
        return super.init(speechContext);
    }

    public class TrackerFactory implements ModuleFactory {
        @Override
        public IDataTracker createService(Bundle params,Looper looper) {
            // Ignores params and looper; every caller shares the one facade.
            return TrackerFacade.getInstance();
        }

    }

}
