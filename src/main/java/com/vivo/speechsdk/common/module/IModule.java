package com.vivo.speechsdk.common.module;

import speech.Factory;
import speech.SpeechContext;

public interface IModule {
    <T extends Factory> T getFactory();

    String getVersion();

    int init(SpeechContext speechContext);

    void release();
}
