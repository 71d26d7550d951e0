// Stand-in for a class of the Baidu speech SDK (not available here): the online client of a speaker; it hands the PCM of each text (computed from the text) to its owner's callback.
package ttsengine;

import app.callback.SpeechCallback;
import app.tts4.OnlineSynthesizer;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import standin.TextPcm;
import synthesizer.Synthesizer;

public class ResultSink {
    public final String speakerId;
    public final Synthesizer owner;
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    public Key2 endpoint;
    public RequestHandler handler;
    public volatile TaskArgs task;

    public ResultSink(String speakerId, Synthesizer owner) {
        this.speakerId = speakerId;
        this.owner = owner;
    }

    public SynthesisResult synthesize(SynthesisRequest request) throws InterruptedException {
        if (handler == null) {
            return ErrorCode2.getInstance().create(ErrorCode.NOT_INITIALIZED);
        }
        OnlineSynthesizer synthesizer = (OnlineSynthesizer) owner;
        TaskArgs current = new TaskArgs(handler);
        task = current;
        float speed = synthesizer.request.getSpeed();
        byte[] pcm = TextPcm.bytes(request.text.text, 16000, speed);
        for (int off = 0; off < pcm.length && !current.stopped && !synthesizer.cancelled; off += current.buffer.length) {
            int len = Math.min(current.buffer.length, pcm.length - off);
            System.arraycopy(pcm, off, current.buffer, 0, len);
            SpeechCallback callback = synthesizer.callback;
            if (callback != null) {
                callback.onAudio(len, current.buffer);
            }
        }
        task = null;
        return null;
    }
}
