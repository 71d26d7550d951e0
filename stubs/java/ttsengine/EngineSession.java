// Stand-in for a class of the Baidu speech SDK (not available here): an offline engine with its resources; synthesizing feeds PCM to the engine's data listener.
package ttsengine;

import com.baidu.tts.jni.ETtsError;
import com.baidu.tts.jni.IEmbeddedSynthesizerEngine;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

public class EngineSession {
    public final String code;
    public final IEmbeddedSynthesizerEngine engine;
    public final Map<String, SpeakerInfo> speakers = new LinkedHashMap<>();
    public ResourceInfo resourceInfo;
    public long handle;

    public EngineSession(String code, IEmbeddedSynthesizerEngine engine) {
        this.code = code;
        this.engine = engine;
    }

    public int checkResources() {
        return resourceInfo != null && resourceInfo.modelDir != null && new File(resourceInfo.modelDir).isDirectory() ? 0 : -1;
    }

    public ETtsError initEngine(boolean online) {
        int ret = engine.bdTTSEngineInit(resourceInfo.modelDir);
        handle = ret == 0 ? System.identityHashCode(this) : 0L;
        return new ETtsError(ret, ret == 0 ? "" : "engine init failed");
    }

    public SynthesisResult synthesize(SynthesisRequest request) throws InterruptedException {
        if (handle == 0L) {
            return ErrorCode2.getInstance().create(ErrorCode.NOT_INITIALIZED);
        }
        int ret = engine.bdTTSSynthesis(request.text.text, handle);
        return ret == 0 ? null : ErrorCode2.getInstance().create(ErrorCode.ENGINE_FAILED);
    }
}
