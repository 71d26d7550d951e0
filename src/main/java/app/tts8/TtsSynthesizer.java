/*
 * Wraps a native text-to-speech engine shared by all instances: initialize() creates it for this
 * speaker, and speak() reloads it when another speaker was last loaded, applies pitch and speed,
 * starts synthesis and polls until progress reaches 100. cancel() stops the engine and pushes
 * progress past that limit.
 */
package app.tts8;

import app.http.TtsUtils;

import app.callback.SpeechCallback;

import app.speech.engine.StringDecoder;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.iflytek.tts.TtsService.AudioData;
import com.iflytek.tts.TtsService.Tts;

import app.engine2.SpeechEngine2;

import org.fenvobex.multitts.tts.speaker.Speaker;

import paths.PathUtils;
import tts.ChunkWriter;

import java.util.ArrayList;

public final class TtsSynthesizer implements SpeechEngine2, ChunkWriter {
    public static String loadedSpeakerCode;
    public static String cacheDir;
    public final String[] initOptions;
    public final String speakerCode;
    public SpeechCallback targetListener;
    public boolean isInited;
    public volatile int progress;

    public TtsSynthesizer(
        Context ctx,
        Speaker speaker
    ) {
        StringBuilder tmp = new StringBuilder();
        TtsUtils.appendExternalFilesPath("", "", ctx, tmp);
        String s = TtsUtils.appendJoined("", "", tmp);
        ArrayList arrayList = new ArrayList();
        arrayList.add(TtsUtils.appendJoined("", "", PathUtils.newBuilder(s)));
        arrayList.add(TtsUtils.appendPathPair(speaker.code, "", "", PathUtils.newBuilder(s).append(StringDecoder.decode("", ""))));
        this.initOptions = (String[])arrayList.toArray(new String[arrayList.size()]);
        // cacheDir is static and set only by the first instance that finds it empty.
        if(TextUtils.isEmpty(cacheDir))
            cacheDir = TtsUtils.appendJoined("", "", PathUtils.newBuilder(s));
        this.speakerCode = speaker.code;
    }

    @Override
    public void cancel() {
        // 200 is at or above the 100 limit, so a running speak() loop exits at its next check.
        progress = 200;
        Tts.JniStop();
    }

    @Override
    public void release() {

    }

    @Override
    public void initialize() {
        Tts.JniStop();
        Tts.JniSetParam(0x100, 1);
        Tts.JniSetParam(0x500, 3);
        Tts.JniSetParam(0x504, 0);
        Tts.JniSetParam(0x502, 0);
        // isInited is true only when JniCreate returns 0; otherwise speak() reports an error
        // without synthesizing.
        isInited = (Tts.JniCreate(initOptions) == 0);
        loadedSpeakerCode = speakerCode;
        AudioData.setDataArriveListener(this);
    }

    @Override
    public void speak(final float pitchScale, final float speedScale, final String text, SpeechCallback callback)
    {
        if(!isInited) {
            callback.onError(StringDecoder.decode("", ""));
            return;
        }
        progress = -1000;
        // Scales map linearly into the engine's range: pitchScale 50 gives 50*654-32768 = -68,
        // speedScale 100 gives 62700-32768 = 29932.
        int pitchParam = (int)(pitchScale * 654.0f - 32768.0f);
        int speedParam = (int)(speedScale * 627.0f - 32768.0f);
        // The class lock serializes speaking across all instances, since they share one native
        // engine and the static loaded speaker.
        synchronized(TtsSynthesizer.class) {
            if(progress < 100) {
                if(!speakerCode.equals(loadedSpeakerCode))
                    initialize();
                Tts.JniSetParam(0x504, speedParam);
                Tts.JniSetParam(0x502, pitchParam);
                SpeechCallback.onStart();
                targetListener = callback;
                Tts.JniSpeak(text);
                // Starting at -1000, the increments alone need 55 passes of 20 ms, about 1.1 s, to
                // reach 100.
                while(progress < 100) {
                    progress += 20;
                    SystemClock.sleep(20L);
                    StringDecoder.decode("", "");
                }
            }
            // onDone is sent even when a cancel made the progress check skip synthesis.
            callback.onDone(StringDecoder.decode("", ""));
        }
    }
}
