/*
 * Builds cached values for Guava loading caches keyed by a string, in one of two modes chosen by
 * kind. With kind 0 a key maps to a voice value drawn at random from the key's group in
 * VoiceCache. Any other kind turns a speaker key into an initialized speech engine. A speaker is
 * taken from SpeakerCache or created from the key, and its group picks either a built-in engine,
 * through the native code-to-id mapping, or an engine record read from the app database. Engine
 * construction and initialization run while holding the EngineCache class lock.
 */
package app.role.match;

import tts2.HttpSpeakerEngine;
import tts2.HttpTtsEngine2;
import tts2.Base64TtsEngine;
import tts2.UrlTtsEngine;
import tts2.VoiceListFetcher;
import tts2.ContextTtsEngine;

import app.speech.engine.StringDecoder;

import android.content.Context;
import android.text.TextUtils;

import app.engine2.EngineCache;
import app.engine2.SpeechEngine2;

import org.fenvobex.multitts.AppContext;
import org.fenvobex.multitts.db.AppDatabase;
import org.fenvobex.multitts.tts.engine.Engine;
import org.fenvobex.multitts.tts.jni.SpeexBridge;
import org.fenvobex.multitts.tts.speaker.Speaker;

import com.google.common.cache.CacheLoader;

import app.export.AppUtils;
import app.session.AzureSpeechEngine;
import app.session.OfflineSpeechEngine;
import app.speech2.TtsEngine;
import app.tts.CerevoiceSynthesizer;
import app.tts3.TtsVoiceEngine;
import app.tts4.OfflineSynthesizer;
import app.tts4.OnlineSynthesizer;
import app.tts6.TtsSpeakerSession;
import app.device.CloudTtsEngine;
import basicengine.BasicSpeakerEngine;
import contextengine.ContextBoundEngine;
import fallback.FallbackEngine;
import fallback.ParamlessEngine;
import standalone.StandaloneEngine;
import tts.SherpaSpeechEngine;
import tts2.Base64TtsEngine2;
import tts2.CronetTtsEngine;
import tts2.EdgeSpeechSynthesizer;
import tts2.ParamTtsEngine;
import tts2.TtsStreamSynthesizer;
import tts2.HttpTtsEngine;
import tts2.VoiceProvider;
import tts3.TtsSynthesizer;
import tts4.SpeechSynthesizer2;
import voiceengine.ContextVoiceEngine;

/**
 * Guava calls load only on a cache miss and stores what it returns, so each key is built once
 * until it is evicted; an exception thrown here reaches the cache caller instead of being stored.
 */
public final class SpeakerFactory extends CacheLoader<Object, Object> {
    /**
     * Selects the load mode: 0 gives random voices and every other value gives speech engines; it
     * is fixed at construction.
     */
    public final int kind;

    public SpeakerFactory(int i) {
        this.kind = i;
    }

    @Override
    public final Object load(Object obj) {
        // Keys must be strings; any other key type fails here with a ClassCastException.
        String str = (String) obj;
        switch (this.kind) {
            case 0:
                // Kind 0 backs VoiceCache.voiceLoader, so a person key with no stored voice gets a
                // random active voice of its group.
                return VoiceCache.getRandomVoice(str);
            default:
                Speaker speaker = app.speaker.util.SpeakerCache.getSpeaker(str);
                // An unknown key still yields an engine: a new Speaker is built from the key
                // instead of failing the load.
                if (speaker == null) {
                    speaker = new Speaker(StringDecoder.decode("", ""), str);
                }
                // Holding the EngineCache class lock serializes every engine build and its
                // initialize call, so two loads never construct or initialize engines at the same
                // time.
                synchronized (EngineCache.class) {
                    Context context = EngineCache.contextRef.get();
                    // Falls back to the application context when EngineCache.contextRef holds no
                    // context.
                    if (context == null) {
                        context = AppContext.getContext();
                    }
                    SpeechEngine2 speechEngine = null;
                    // Groups that do not start with the decoded prefix go to the built-in engines;
                    // groups that do start with it are looked up as engine records in the
                    // database.
                    if (!speaker.group.startsWith(StringDecoder.decode("", ""))) {
                        // Built-in engines are chosen by the id the native bridge maps the group to
                        switch (SpeexBridge.code2id(speaker.group)) {
                            case 1:
                                speechEngine = new AzureSpeechEngine(speaker);
                                break;
                            case 2:
                                speechEngine = new OfflineSpeechEngine(context, speaker);
                                break;
                            case 3:
                                speechEngine = new TtsEngine(context, speaker);
                                break;
                            case 4:
                                speechEngine = new CronetTtsEngine(context, speaker);
                                break;
                            case 5:
                                speechEngine = new StandaloneEngine(speaker);
                                break;
                            case 6:
                                speechEngine = new OnlineSynthesizer(context, speaker);
                                break;
                            case 7:
                                speechEngine = new UrlTtsEngine(context, speaker);
                                break;
                            case 8:
                                // Case 8 picks between two engine types by param: a param equal to
                                // the decoded string gets a TtsSpeakerSession, and anything else,
                                // including null, gets app.tts8.TtsSynthesizer.
                                speechEngine = StringDecoder.decode("", "").equals(speaker.param)
                                        ? new TtsSpeakerSession(context, speaker)
                                        : new app.tts8.TtsSynthesizer(context, speaker);
                                break;
                            case 9:
                                speechEngine = new com.xiaomi.ai.local.LocalSpeechEngine(context, speaker);
                                break;
                            case 10:
                                speechEngine = new Base64TtsEngine(context, speaker);
                                break;
                            case 11:
                                speechEngine = new OfflineSynthesizer(context, speaker);
                                break;
                            case 12:
                                speechEngine = new CloudTtsEngine(context, speaker);
                                break;
                            case 13:
                                speechEngine = new TtsSynthesizer(speaker);
                                break;
                            case 14:
                                speechEngine = new ContextTtsEngine(context, speaker);
                                break;
                            case 15:
                                speechEngine = new ParamTtsEngine(context, speaker);
                                break;
                            case 16:
                                speechEngine = new HttpSpeakerEngine(context, speaker);
                                break;
                            case 17:
                                speechEngine = new EdgeSpeechSynthesizer(speaker);
                                break;
                            case 18:
                                speechEngine = new VoiceListFetcher(context, speaker);
                                break;
                            case 19:
                                speechEngine = new Base64TtsEngine2(context, speaker);
                                break;
                            case 20:
                                speechEngine = new ContextBoundEngine(context, speaker);
                                break;
                            case 21:
                                speechEngine = new SherpaSpeechEngine(speaker);
                                break;
                            case 22:
                                speechEngine = new SpeechSynthesizer2(speaker);
                                break;
                            case 23:
                                speechEngine = new app.tts.TtsSynthesizer(speaker);
                                break;
                            case 24:
                                // Case 24 uses ParamlessEngine when param is null or empty, and
                                // FallbackEngine with mode 0 otherwise.
                                speechEngine = TextUtils.isEmpty(speaker.param)
                                        ? new ParamlessEngine(speaker)
                                        : new FallbackEngine(speaker, 0);
                                break;
                            case 25:
                                speechEngine = new TtsVoiceEngine(context, speaker);
                                break;
                            case 26:
                                speechEngine = new ContextVoiceEngine(context, speaker);
                                break;
                            case 27:
                                speechEngine = new TtsStreamSynthesizer(context, speaker);
                                break;
                            case 28:
                                speechEngine = new CerevoiceSynthesizer(context, speaker);
                                break;
                            case 29:
                                speechEngine = new HttpTtsEngine(context, speaker);
                                break;
                            case 30:
                                speechEngine = new VoiceProvider(context, speaker);
                                break;
                            case 31:
                                speechEngine = new BasicSpeakerEngine(speaker);
                                break;
                            case 32:
                                speechEngine = new app.tts2.TtsSynthesizer(context, speaker);
                                break;
                            default:
                                // Any id without its own case gets FallbackEngine with mode 1, the
                                // same engine used below when no database record matches, so
                                // speechEngine is never null when initialize is called.
                                speechEngine = new FallbackEngine(speaker, 1);
                                break;
                        }
                    } else {
                        String logTag = EngineCache.TAG;
                        StringDecoder.decode("", "");
                        speaker.toString();
                        String group = speaker.group;
                        // A new database handle is opened for this one lookup and closed straight
                        // after, so the Engine record is read only at load time; later edits to
                        // the record do not reach an engine that is already cached.
                        AppDatabase appDatabase = VoiceCache.openDatabase();
                        Engine findEngine = appDatabase.engineDao().findEngine(group);
                        appDatabase.close();
                        // A missing record is logged with the group name and degrades to
                        // FallbackEngine mode 1 instead of failing the load.
                        if (findEngine == null) {
                            AppUtils.logError(logTag, StringDecoder.decode("", "") + speaker.group + StringDecoder.decode("", ""));
                            speechEngine = new FallbackEngine(speaker, 1);
                        } else {
                            // HttpTtsEngine2 receives the stored Engine record alongside the
                            // speaker, unlike the built-in engines, which get only the speaker and
                            // in some cases the context.
                            speechEngine = new HttpTtsEngine2(context, findEngine, speaker);
                        }
                    }
                    // initialize runs before the engine is returned, so the cache only stores
                    // initialized engines; if it throws, the load fails and nothing is cached for
                    // the key.
                    speechEngine.initialize();
                    return speechEngine;
                }
        }
    }
}
