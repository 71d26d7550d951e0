// Stand-in for a class of the Baidu speech SDK (not available here): one more of the offline engine JNI classes (same work as EmbeddedSynthesizerEngine).
package com.baidu.tts.jni;

public class EmbeddedSynthesizerEnginl extends EmbeddedSynthesizerEngine {
    public EmbeddedSynthesizerEnginl(String model) {
        super(model);
    }
}
