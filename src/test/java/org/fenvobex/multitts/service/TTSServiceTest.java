/*
 * Drives TTSService through the ITextToSpeechService binder the way the platform's TextToSpeech
 * client does. Each test binds a newly created service, registers a callback and speaks once, then
 * waits on a latch released by the first onSuccess, onStop or onError. Before each test a speaker
 * with locale en-US is cached under VOICE and VOICE is written into the settings. After each test
 * both caches are emptied. The engine tests put an initialized engine in the engine cache under
 * VOICE and expect ERROR_SYNTHESIS with no audio.
 */
package org.fenvobex.multitts.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.speech.tts.ITextToSpeechCallback;
import android.speech.tts.ITextToSpeechService;
import android.speech.tts.TextToSpeech;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import app.engine2.EngineCache;
import app.engine2.SpeechEngine2;
import app.settings.AppSettings;
import app.speaker.util.SpeakerCache;

import org.fenvobex.multitts.tts.engine.Engine;
import org.fenvobex.multitts.tts.speaker.Speaker;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tts2.Base64TtsEngine2;
import tts2.HttpSpeakerEngine;
import tts2.HttpTtsEngine2;

/**
 * TTSService as Android's TextToSpeech drives it: bound through its binder, a callback set, a text spoken. The speaker is the one chosen in the settings, held in the speaker cache (the database behind it has a
 * hidden name that Room refuses); where an engine is needed it sits in the engine cache as SpeakerFactory would
 * build it (SpeakerFactory itself sends every group to that database).
 */
@RunWith(RobolectricTestRunner.class)
public class TTSServiceTest {
    /**
     * One key serves three roles: the speaker's key in the speaker cache, the name written into
     * the settings, and the voice name the service is expected to report.
     */
    static final String VOICE = "test-voice";

    final Context context = RuntimeEnvironment.getApplication();
    final Speaker speaker = new Speaker("test-group", VOICE);
    /**
     * JUnit builds a new instance for each test, so the latch, the byte counter and the outcome
     * start fresh every time. The single count matches the single speak call each test makes.
     */
    final CountDownLatch end = new CountDownLatch(1);
    /**
     * Running total of the bytes delivered through onAudioAvailable. Every test that checks it
     * expects 0.
     */
    final AtomicInteger audioBytes = new AtomicInteger();
    /**
     * Written by the callbacks and read by the test thread after await returns.
     */
    volatile String outcome;

    @Before
    public void chooseSpeaker() {
        speaker.code = "voice";
        speaker.locale = "en-US";
        // The locale en-US is what the language checks below compare against.
        speaker.sampleRate = 24000;
        SpeakerCache.speakerCache.put(VOICE, speaker);
        Set<String> chosen = new HashSet<>();
        chosen.add(VOICE);
        // The same one-element set goes into replacementWords and a separate copy into
        // ignoredWords. A test can therefore swap replacementWords, as
        // textEndsAsAnErrorWhenNoSpeakerIsChosen does, without changing ignoredWords.
        AppSettings.INSTANCE.replacementWords = chosen;
        AppSettings.INSTANCE.ignoredWords = new HashSet<>(chosen);
        AppSettings.INSTANCE.autoReadEnabled = true;
    }

    /**
     * Only the two caches are cleared here; the AppSettings fields keep whatever the last test
     * set.
     */
    @After
    public void forget() {
        SpeakerCache.speakerCache.clear();
        EngineCache.cache.invalidateAll();
    }

    /**
     * Creates the service through Robolectric, which runs onCreate. It then wraps the binder that
     * onBind returns for the TTS service intent action in the AIDL interface, so calls go through
     * the same entry points a real client uses.
     */
    ITextToSpeechService bind() {
        TTSService service = Robolectric.buildService(TTSService.class).create().get();
        return ITextToSpeechService.Stub.asInterface(
                service.onBind(new Intent(TextToSpeech.Engine.INTENT_ACTION_TTS_SERVICE)));
    }

    void speak(String text) throws Exception {
        ITextToSpeechService tts = bind();
        // The Binder is the caller identity. The same object is passed to setCallback and to
        // speak, so the service reports this utterance's events to the callback registered below.
        Binder caller = new Binder();
        tts.setCallback(caller, new ITextToSpeechCallback.Stub() {
            @Override
            public void onStart(String utteranceId) {
            }

            @Override
            public void onSuccess(String utteranceId) {
                outcome = "success";
                end.countDown();
            }

            @Override
            public void onStop(String utteranceId, boolean interrupted) {
                outcome = "stop";
                end.countDown();
            }

            @Override
            public void onError(String utteranceId, int errorCode) {
                outcome = "error " + errorCode;
                end.countDown();
            }

            @Override
            public void onBeginSynthesis(String utteranceId, int sampleRateInHz, int audioFormat, int channelCount) {
            }

            @Override
            public void onAudioAvailable(String utteranceId, byte[] audio) {
                audioBytes.addAndGet(audio.length);
            }

            @Override
            public void onRangeStart(String utteranceId, int start, int end, int frame) {
            }
        });
        Bundle params = new Bundle();
        // speak queues the text with QUEUE_ADD under utterance id "u", and only its acceptance is
        // checked here. The outcome of synthesis arrives later through the callback, which is why
        // the next line waits.
        assertEquals(TextToSpeech.SUCCESS, tts.speak(caller, text, TextToSpeech.QUEUE_ADD, params, "u"));
        // The 30-second bound makes a service that never reports an end fail the test instead of
        // hanging it.
        assertTrue("no end reported", end.await(30, TimeUnit.SECONDS));
    }

    @Test
    public void languagesAreThoseOfTheChosenSpeakers() throws Exception {
        ITextToSpeechService tts = bind();
        // The speaker's locale is en-US. "eng" with "USA" matches both language and country, "eng"
        // with "GBR" matches the language only, and "fra" matches nothing.
        assertEquals(TextToSpeech.LANG_COUNTRY_AVAILABLE, tts.isLanguageAvailable("eng", "USA", ""));
        assertEquals(TextToSpeech.LANG_AVAILABLE, tts.isLanguageAvailable("eng", "GBR", ""));
        assertEquals(TextToSpeech.LANG_NOT_SUPPORTED, tts.isLanguageAvailable("fra", "FRA", ""));
        // Even for a locale that matches only by language, the default voice is still VOICE.
        assertEquals(VOICE, tts.getDefaultVoiceNameFor("eng", "GBR", ""));
    }

    @Test
    public void emptyTextEndsThroughTheCallbackWithoutAudio() throws Exception {
        // Empty text still ends through onSuccess and yields no audio bytes.
        speak("");
        assertEquals("success", outcome);
        assertEquals(0, audioBytes.get());
    }

    @Test
    public void textEndsAsAnErrorWhenNoSpeakerIsChosen() throws Exception {
        // With replacementWords emptied, the two-sentence text must end as ERROR_SYNTHESIS.
        AppSettings.INSTANCE.replacementWords = new HashSet<>();
        speak("First sentence. Second sentence.");
        assertEquals("error " + TextToSpeech.ERROR_SYNTHESIS, outcome);
        assertEquals(0, audioBytes.get());
    }

    /**
     * The engine is initialized before it is cached under VOICE, so the service finds a ready
     * engine there. Each engine case must then end as ERROR_SYNTHESIS with no audio.
     */
    void engineFails(SpeechEngine2 engine) throws Exception {
        engine.initialize();
        EngineCache.cache.put(VOICE, engine);
        speak("First sentence. Second sentence.");
        assertEquals("error " + TextToSpeech.ERROR_SYNTHESIS, outcome);
        assertEquals(0, audioBytes.get());
    }

    @Test
    public void failedRequestOfAnHttpEngineEndsAsAnError() throws Exception {
        engineFails(new Base64TtsEngine2(context, speaker));
    }

    @Test
    public void failedRequestOfAStreamedEngineEndsAsAnError() throws Exception {
        engineFails(new HttpSpeakerEngine(context, speaker));
    }

    @Test
    public void userDefinedEngineEndsAsAnErrorWhenItsUrlIsNoInlineAudio() throws Exception {
        Engine row = new Engine("test-group", "user engine");
        // The URL is an http address with a {{text}} placeholder rather than inline audio. The
        // test expects this engine to end in an error.
        row.url = "http://127.0.0.1:9/tts?text={{text}}";
        // The param value is kept exactly as written, including the blank item between the commas.
        speaker.param = "anna, ,loud";
        engineFails(new HttpTtsEngine2(context, row, speaker));
    }
}
