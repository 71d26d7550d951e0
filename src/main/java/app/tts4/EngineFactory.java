package app.tts4;

import app.speech.engine.StringDecoder;

import com.baidu.tts.jni.EmbeddedSynthesizerEngine;
import com.baidu.tts.jni.EmbeddedSynthesizerEnginf;
import com.baidu.tts.jni.EmbeddedSynthesizerEnginl;
import com.baidu.tts.jni.EmbeddedSynthesizerEnginm;
import com.baidu.tts.jni.IEmbeddedSynthesizerEngine;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Factory for TTS engine types.
 */
public abstract class EngineFactory {

    public static final ConcurrentHashMap engines = new ConcurrentHashMap<>();


    /**
     * Creates an engine instance based on the given engine
     * type and model file name.
     *
     * @param engineType The engine type.
     * @param modelFile  The model file name.
     */
    public static IEmbeddedSynthesizerEngine createEngine(String engineType, String modelFile) {

        if (engineType.equals(StringDecoder.decode("", ""))) {
            return new EmbeddedSynthesizerEnginm(modelFile);
        }
        if (engineType.equals(StringDecoder.decode("", ""))) {
            return new EmbeddedSynthesizerEnginf(modelFile);
        }
        if (engineType.equals(StringDecoder.decode("", ""))) {
            return new EmbeddedSynthesizerEnginl(modelFile);
        }
        if (engineType.equals(StringDecoder.decode("", ""))) {
            return new EmbeddedSynthesizerEngine(modelFile);
        }
        return new EmbeddedSynthesizerEngine(modelFile);
    }

}
