// Stand-in for a class of the Baidu speech SDK (not available here): the offline engine JNI interface.
package com.baidu.tts.jni;

public interface IEmbeddedSynthesizerEngine {
    void setOnNewDataListener(OnNewDataListener listener);

    int bdTTSEngineInit(String resourceDir);

    int bdTTSSynthesis(String text, long handle);

    int bdTTSEnginePggInit(String voice, String resource, long handle);

    int bdTTSDomainDataInit(String resource, long handle);

    int bdTTSDomainDataUninit(long handle);

    int bdTTSEngineUninit(long handle);
}
