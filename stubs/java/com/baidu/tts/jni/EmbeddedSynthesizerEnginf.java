// Stand-in for a class of the Baidu speech SDK (not available here): one more of the offline engine JNI classes (same work as EmbeddedSynthesizerEngine).
package com.baidu.tts.jni;

public class EmbeddedSynthesizerEnginf extends EmbeddedSynthesizerEngine {
    public EmbeddedSynthesizerEnginf(String model) {
        super(model);
    }
}
