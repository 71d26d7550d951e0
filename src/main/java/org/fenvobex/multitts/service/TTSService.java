/*
 * Connects Android's text-to-speech framework to one SpeechSynthesizer2, which onCreate builds and
 * registers in the shared SpeechSynthesizer2.instances map. Language queries and the choice of a
 * default voice look only at the speakers named in the synthesizer's two name lists. The voice
 * list offers every stored speaker and uses speaker ids as voice names. Each synthesis request
 * holds the synthesizer's monitor, so one service handles requests one at a time; onStop does not
 * take that lock and raises stopped flags instead. Player work is wrapped in ServiceTask objects
 * with a numeric kind and posted to the main looper, both from synthesis and from start intents.
 */
package org.fenvobex.multitts.service;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.SynthesisCallback;
import android.speech.tts.SynthesisRequest;
import android.speech.tts.TextToSpeech;
import android.speech.tts.TextToSpeechService;
import android.speech.tts.Voice;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;

import app.dispatch.PlayerHost;
import app.engine2.SpeechSynthesizer2;
import app.engine2.SynthesisTask;
import app.settings.AppSettings;
import app.speaker.util.SpeakerCache;
import app.speaker.util.SpeakerUtil;
import app.synthesis.AudioResult;
import app.tts5.ServiceTask;
import status.StatusListener;

import org.fenvobex.multitts.tts.speaker.Speaker;

/**
 * The app's engine for Android's text-to-speech framework: each request goes to {@link SpeechSynthesizer2},
 * the languages and voices are those of the speakers in the database. It also holds the player that keeps
 * background audio going while speaking ({@link ServiceTask}).
 */
public class TTSService extends TextToSpeechService implements StatusListener {
    public static final String TAG = TTSService.class.getSimpleName();
    /**
     * onStartCommand maps these actions to task kinds: KEEP_ALIVE 0, PAUSE 1, REFRESH 2, SPEED 3
     * and PLAY 5. Kind 4 is run only from onDestroy.
     */
    public static final String ACTION_KEEP_ALIVE = "org.fenvobex.multitts.action.KEEP_ALIVE";
    public static final String ACTION_PAUSE = "org.fenvobex.multitts.action.PAUSE";
    public static final String ACTION_REFRESH = "org.fenvobex.multitts.action.REFRESH";
    public static final String ACTION_SPEED = "org.fenvobex.multitts.action.SPEED";
    public static final String ACTION_PLAY = "org.fenvobex.multitts.action.PLAY";

    /**
     * While this is null, start intents other than PLAY are ignored, and onStop, onDestroy and the
     * end of a synthesis post no player task.
     */
    public PlayerHost playerHost;
    /**
     * Bound to the main looper, so every posted ServiceTask runs on the main thread, whichever
     * thread posts it.
     */
    public Handler playerCallback;
    /**
     * True only while onSynthesizeText is inside its try block. It is volatile so that a value
     * written on the synthesis thread is seen by other threads.
     */
    public volatile boolean active;
    public SpeechSynthesizer2 synthesizer;
    /**
     * Returned as is by onGetLanguage. It holds three empty strings until onLoadLanguage first
     * succeeds, and the variant slot always stays empty.
     */
    public String[] language = {"", "", ""};

    @Override
    public void onCreate() {
        playerCallback = new Handler(Looper.getMainLooper());
        synthesizer = new SpeechSynthesizer2(this, this);
        synthesizer.refreshNames();
        // The registration happens under the map's own lock, and the value stored for the
        // synthesizer is null.
        synchronized (SpeechSynthesizer2.instances) {
            SpeechSynthesizer2.instances.put(synthesizer, null);
        }
        // The base onCreate loads the default language through onLoadLanguage, which reads the
        // synthesizer, so this call has to come after the synthesizer exists.
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        if (playerHost != null) {
            // Kind 4 runs at once on this thread instead of being posted, and it runs before the
            // synthesizer is released.
            new ServiceTask(this, 4).run();
        }
        synthesizer.release();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The system may deliver a null intent when it restarts the service; a null intent maps to
        // kind -1, so nothing is posted.
        final String action = intent == null ? null : intent.getAction();
        final int kind;
        if (ACTION_KEEP_ALIVE.equals(action)) {
            kind = 0;
        } else if (ACTION_PAUSE.equals(action)) {
            kind = 1;
        } else if (ACTION_REFRESH.equals(action)) {
            kind = 2;
        } else if (ACTION_SPEED.equals(action)) {
            kind = 3;
        } else if (ACTION_PLAY.equals(action)) {
            kind = 5;
        } else {
            kind = -1;
        }
        // PLAY is posted even when there is no player, while the other kinds need one. For
        // example, PAUSE does nothing while playerHost is null.
        if (kind >= 0 && (kind == 5 || playerHost != null)) {
            playerCallback.post(new ServiceTask(this, kind));
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void updateNotification(String title, String text) {
        // Status reports only go to the log, written as the title, a colon and the text.
        Log.i(TAG, title + ": " + text);
    }

    public static Locale localeOf(Speaker speaker) {
        if (speaker == null || TextUtils.isEmpty(speaker.locale)) {
            return null;
        }
        // Underscores become hyphens so that a tag such as zh_CN parses as zh-CN; a missing
        // speaker or a blank locale gives null instead.
        return Locale.forLanguageTag(speaker.locale.replace('_', '-'));
    }

    /**
     * Falls back to the locale's plain language code when no three-letter code exists, so callers
     * still get a string to compare.
     */
    public static String iso3Language(Locale locale) {
        try {
            return locale.getISO3Language();
        } catch (MissingResourceException e) {
            return locale.getLanguage();
        }
    }

    /**
     * Uses the same fallback as iso3Language, applied to the country code.
     */
    public static String iso3Country(Locale locale) {
        try {
            return locale.getISO3Country();
        } catch (MissingResourceException e) {
            return locale.getCountry();
        }
    }

    public List<Speaker> allSpeakers() {
        // Flattens the groups into one list, in the map's iteration order.
        final List<Speaker> speakers = new ArrayList<>();
        for (List<Speaker> group : SpeakerUtil.loadAllSpeakersByGroup().values()) {
            speakers.addAll(group);
        }
        return speakers;
    }

    /** The speakers that requests without a voice are spoken with: the names chosen in the settings. */
    public List<Speaker> chosenSpeakers() {
        // Primary names come before fallback names. A null array is skipped, ids with no cached
        // speaker are dropped, and a speaker named twice appears twice.
        final List<Speaker> speakers = new ArrayList<>();
        for (String[] ids : new String[][]{synthesizer.names, synthesizer.fallbackNames}) {
            for (String id : ids == null ? new String[0] : ids) {
                final Speaker speaker = SpeakerCache.getSpeaker(id);
                if (speaker != null) {
                    speakers.add(speaker);
                }
            }
        }
        return speakers;
    }

    /**
     * lang and country arrive as three-letter codes and are compared with each speaker's codes
     * regardless of case; the variant is ignored. The first speaker matching both returns
     * LANG_COUNTRY_AVAILABLE at once, and otherwise any language match gives LANG_AVAILABLE.
     * Example: for eng/USA with speakers en-GB then en-US, en-GB sets LANG_AVAILABLE and en-US
     * returns LANG_COUNTRY_AVAILABLE.
     */
    public int languageSupport(String lang, String country) {
        int result = TextToSpeech.LANG_NOT_SUPPORTED;
        for (Speaker speaker : chosenSpeakers()) {
            final Locale locale = localeOf(speaker);
            if (locale == null || !iso3Language(locale).equalsIgnoreCase(lang)) {
                continue;
            }
            if (!TextUtils.isEmpty(country) && iso3Country(locale).equalsIgnoreCase(country)) {
                return TextToSpeech.LANG_COUNTRY_AVAILABLE;
            }
            result = TextToSpeech.LANG_AVAILABLE;
        }
        return result;
    }

    @Override
    protected int onIsLanguageAvailable(String lang, String country, String variant) {
        return languageSupport(lang, country);
    }

    @Override
    protected String[] onGetLanguage() {
        return language;
    }

    @Override
    protected int onLoadLanguage(String lang, String country, String variant) {
        final int result = languageSupport(lang, country);
        // The test admits LANG_AVAILABLE and LANG_COUNTRY_AVAILABLE. On failure the previous
        // language stays, and the country is kept only after a country match.
        if (result >= TextToSpeech.LANG_AVAILABLE) {
            language = new String[]{lang, result == TextToSpeech.LANG_COUNTRY_AVAILABLE ? country : "", ""};
        }
        return result;
    }

    @Override
    public List<Voice> onGetVoices() {
        final List<Voice> voices = new ArrayList<>();
        // Every stored speaker is offered, not just the chosen ones. A speaker without a locale is
        // listed under the device's default locale.
        for (Speaker speaker : allSpeakers()) {
            final Locale locale = localeOf(speaker);
            final HashSet<String> features = new HashSet<>();
            // A non-zero type marks the voice as needing the network, both in the network flag and
            // in its feature set.
            if (speaker.type != 0) {
                features.add(TextToSpeech.Engine.KEY_FEATURE_NETWORK_SYNTHESIS);
            }
            voices.add(new Voice(speaker.id, locale == null ? Locale.getDefault() : locale, Voice.QUALITY_NORMAL,
                    Voice.LATENCY_NORMAL, speaker.type != 0, features));
        }
        return voices;
    }

    @Override
    public int onIsValidVoiceName(String voiceName) {
        // Voice names are speaker ids, checked against the speaker cache.
        return SpeakerCache.getSpeaker(voiceName) != null ? TextToSpeech.SUCCESS : TextToSpeech.ERROR;
    }

    @Override
    public int onLoadVoice(String voiceName) {
        // Loading a voice does no work beyond that check.
        return onIsValidVoiceName(voiceName);
    }

    @Override
    public String onGetDefaultVoiceNameFor(String lang, String country, String variant) {
        // Matches the way languageSupport does: the first speaker matching both language and
        // country wins, otherwise the first language-only match, otherwise null.
        String languageMatch = null;
        for (Speaker speaker : chosenSpeakers()) {
            final Locale locale = localeOf(speaker);
            if (locale == null || !iso3Language(locale).equalsIgnoreCase(lang)) {
                continue;
            }
            if (!TextUtils.isEmpty(country) && iso3Country(locale).equalsIgnoreCase(country)) {
                return speaker.id;
            }
            if (languageMatch == null) {
                languageMatch = speaker.id;
            }
        }
        return languageMatch;
    }

    @Override
    protected void onStop() {
        // Runs without taking the synthesizer's lock, so it can raise the stopped flags while a
        // synthesis holds that lock.
        final SpeechSynthesizer2 synth = this.synthesizer;
        synth.stopped = true;
        final SynthesisTask task = synth.currentRequest;
        if (task != null) {
            task.stopped = true;
            // The task may not have an engine yet; in that case getEngine or cancel throws, and
            // the error is only logged.
            try {
                task.getEngine().cancel();
            } catch (RuntimeException e) {
                Log.w(TAG, "no engine to cancel yet", e);
            }
        }
        if (playerHost != null) {
            // Kind 1 is the kind that ACTION_PAUSE maps to.
            playerCallback.post(new ServiceTask(this, 1));
        }
    }

    @Override
    protected void onSynthesizeText(SynthesisRequest request, SynthesisCallback callback) {
        final SpeechSynthesizer2 synth = this.synthesizer;
        final AudioResult result;
        synchronized (synth) {
            // Clears any stopped flag left by an earlier onStop before this request starts.
            synth.stopped = false;
            active = true;
            if (AppSettings.INSTANCE.hasLanguageSelection) {
                // Kind 5 is the kind that ACTION_PLAY maps to, and it is posted here even when
                // there is no player.
                playerCallback.post(new ServiceTask(this, 5));
            }
            try {
                final CharSequence text = request.getCharSequenceText();
                synth.text = text == null ? "" : text.toString();
                // Volume arrives as a float from 0 to 1, with 1 as the default, and is passed on
                // as a percentage: 0.5 becomes 50 and 1 becomes 100.
                final float volume = request.getParams().getFloat(TextToSpeech.Engine.KEY_PARAM_VOLUME, 1f);
                synth.applyVoiceParams(synth.settings.currentVoice, request.getSpeechRate(), request.getPitch(), (int) (volume * 100));
                final String voice = request.getVoiceName();
                // A request with a voice name is spoken with that speaker id; without one, the
                // synthesizer picks the speaker.
                result = TextUtils.isEmpty(voice) ? synth.synthesize(callback) : synth.speakText(voice, callback);
            } finally {
                active = false;
                if (playerHost != null) {
                    playerCallback.post(new ServiceTask(this, 0));
                }
            }
        }
        // A non-null result is handled as a failure, and its errorMessage is logged under TAG.
        if (result != null) {
            updateNotification(TAG, result.errorMessage);
            if (!callback.hasFinished()) {
                // the framework tells the client of an error raised before start() only when done() follows it
                callback.done();
            }
        }
    }
}
