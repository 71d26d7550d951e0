/*
 * Module contract: init with a context, where 0 means success, expose a factory, and release.
 */
package com.vivo.speechsdk.common.module;

import core.Factory;
import speech.SpeechContext;

public interface IModule {
    <T extends Factory> T getFactory();

    String getVersion();

    int init(SpeechContext speechContext);

    void release();
}
