/*
 * Adapts a Speaker to the MSC text-to-speech library. The constructor turns the speaker into a
 * RequestConfig, initialize logs in with that config, and speak runs one synthesis through the
 * shared QttsSession. Every instance shares one QttsSession and one HeaderBuilder held in static
 * fields; they are created when the instance count is zero and dropped by the last release.
 * activeSpeakerId records which instance last wrote its config into that shared state, so speak
 * re-runs initialize whenever another speaker configured it last. The expected order is construct,
 * initialize, speak any number of times, then release.
 */
package app.device;

import app.http.TtsUtils;

import tts2.RequestParams;

import app.speech.engine.StringDecoder;

import android.content.Context;
import android.text.TextUtils;

import com.iflytek.msc.MSC;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;
import org.fenvobex.multitts.tts.speaker.Speaker;

import paths.PathUtils;

import format.DiagnosticFormatter;

import text.MessageBuilder;

import app.callback.SpeechCallback;

import app.compat.TypedWrapper;

import app.engine.EngineRepository;

import app.emoji.TextUtil;

import app.export.AppUtils;

import app.engine2.SpeechEngine2;

public final class CloudTtsEngine implements SpeechEngine2 {
    /**
     * Number of constructed instances not yet released; zero makes the constructor create the
     * shared objects, and a return to zero in release tears them down.
     */
    public static final AtomicInteger instanceCount = new AtomicInteger(0);
    public final String appId;
    public final String encoding;
    public final RequestConfig params;
    /**
     * Shared by all instances; initialize overwrites its appId, params, engine type and charset
     * with the calling instance's values before logging in.
     */
    public static QttsSession sharedSession;
    public static HeaderBuilder sharedParams;
    /**
     * speakerId of the instance whose settings currently sit in the shared session; release sets
     * it to null when that instance goes away.
     */
    public static String activeSpeakerId;

    public final String speakerId;
    /**
     * Starts true, so release on an instance that was never initialized returns at once and does
     * not decrement the count; initialize clears it.
     */
    public boolean released = true;

    public CloudTtsEngine(Context context, Speaker speaker) {
        // The shared objects are only created when no instance exists yet; the count is
        // incremented only at the end of the constructor.
        if (CloudTtsEngine.instanceCount.get() == 0) {
            synchronized (CloudTtsEngine.class) {
                CloudTtsEngine.sharedParams = new HeaderBuilder();
                CloudTtsEngine.sharedSession = new QttsSession();
            }
        }

        // Token, language and voice come from speaker.param; when the voice field is empty,
        // speaker.code is used as the voice instead.
        RequestParams info = parseSpeakerParams(speaker);
        String voiceType = info.voice;
        if (TextUtils.isEmpty(info.voice)) {
            voiceType = speaker.code;
        }
        RequestConfig params = new RequestConfig();
        // Both start at 50, inside the 0–100 range that speak accepts when it overwrites them.
        params.timeout = 50;
        params.retries = 50;

        TextUtils.isEmpty(voiceType);
        if (TextUtils.isEmpty(voiceType)) {
            params.type = RequestConfig.KEY_F;
        } else {
            params.type = voiceType;
        }
        // url is a format template, and its placeholder receives repoParam at the String.format
        // call below.
        String url = StringDecoder.decode("", "");

        String repoParam = "";
        // repoParam is read from a key in the engine entry's JSON param. A decoded default is used
        // when the param is empty, the key is absent or null, its value is empty, or the JSON
        // fails to parse; a parse failure is also logged.
        String initParams = EngineRepository.findEngine(StringDecoder.decode("", "")).param;
        if (!TextUtils.isEmpty(initParams)) {
            try {
                JSONObject json = new JSONObject(initParams);
                if (!json.isNull(StringDecoder.decode("", ""))) {
                    repoParam = json.getString(StringDecoder.decode("", ""));
                    if (TextUtils.isEmpty(repoParam)) {
                        repoParam = StringDecoder.decode("", "");
                    }
                } else {
                    repoParam = StringDecoder.decode("", "");
                }
            } catch (JSONException e1) {
                AppUtils.logException("", StringDecoder.decode("", ""), e1);
                repoParam = StringDecoder.decode("", "");
            }
        } else {
            repoParam = StringDecoder.decode("", "");
        }
        params.path = String.format(url, repoParam);

        String name = StringDecoder.decode("", "");
        if (TextUtils.isEmpty(name)) {
            params.label = RequestConfig.KEY_J;
        } else {
            params.label = name;
        }
        // port carries the speaker's sample rate, which startSynthesis compares with 16000 to pick
        // between two values.
        params.port = speaker.sampleRate;
        // speaker.type selects the source. Only type 0 fills target, types 1 and 2 fill name, and
        // every other type sets only the source.
        switch (speaker.type) {
            case 0 -> {
                params.setSource(StringDecoder.decode("", ""));
                String fileName = info.token;
                // Type 0 uses resource files under the app's external files directory: one path
                // built from the token, and one from the token plus the voice.
                String speechDir = context.getExternalFilesDir(StringDecoder.decode("", "")).getAbsolutePath();
                StringBuilder unpackBuilder = PathUtils.newBuilder(speechDir);
                DiagnosticFormatter.appendParts("", "", fileName, unpackBuilder);
                String unpackResDir = TtsUtils.appendJoined("", "", unpackBuilder);
                StringBuilder ttsBuilder = PathUtils.newBuilder(speechDir);
                DiagnosticFormatter.appendParts("", "", fileName, ttsBuilder);
                DiagnosticFormatter.appendParts("", "", voiceType, ttsBuilder);
                String ttsResDir = TtsUtils.appendJoined("", "", ttsBuilder);
                File ttsResFile = new File(unpackResDir);
                File engineRcFile = new File(ttsResDir);
                // Missing files are only logged and construction continues; File.length() then
                // reports 0 for them in target.
                if (!ttsResFile.exists()) {
                    AppUtils.logError("", StringDecoder.decode("", ""));
                }

                if (!engineRcFile.exists()) {
                    StringBuilder missingBuilder = new StringBuilder();
                    DiagnosticFormatter.appendParts("", "", ttsResDir, missingBuilder);
                    AppUtils.logError("", missingBuilder.append(StringDecoder.decode("", "")).toString());
                }

                StringBuilder engineBuilder = new StringBuilder();
                DiagnosticFormatter.appendParts("", "", unpackResDir, engineBuilder);
                String engineParam = engineBuilder.append(StringDecoder.decode("", "")).append(ttsResFile.length()).toString();
                StringBuilder prjBuilder = new StringBuilder();
                DiagnosticFormatter.appendParts("", "", ttsResDir, prjBuilder);
                String prjDir = prjBuilder.append(StringDecoder.decode("", "")).append(engineRcFile.length()).toString();
                // target joins both paths, each followed by a decoded string and its file length;
                // for example, a 2048-byte resource file contributes its path, that string, and
                // "2048".
                params.target = MessageBuilder.build("", "", prjDir, PathUtils.newBuilder(engineParam));
            }

            case 1 -> {
                params.setSource(StringDecoder.decode("", ""));
                // name is reused here; an empty decoded value falls back to KEY_A.
                name = StringDecoder.decode("", "");
                if (!TextUtils.isEmpty(name)) {
                    params.name = name;
                } else {
                    params.name = RequestConfig.KEY_A;
                }
            }
            case 2 -> {
                params.setSource(StringDecoder.decode("", ""));
                name = StringDecoder.decode("", "");
                if (!TextUtils.isEmpty(name)) {
                    params.name = name;
                } else {
                    params.name = RequestConfig.KEY_A;
                }
            }
            case 5 -> params.setSource(StringDecoder.decode("", ""));
            default -> params.setSource(StringDecoder.decode("", ""));
        }

        String urlSpeaker = StringDecoder.decode("", "");
        // Only the four listed keys are accepted; an empty value or any other value becomes KEY_E.
        if (!TextUtils.isEmpty(urlSpeaker) && (RequestConfig.KEY_D.equals(urlSpeaker) || RequestConfig.KEY_E.equals(urlSpeaker) || RequestConfig.KEY_B.equals(urlSpeaker) || RequestConfig.KEY_C.equals(urlSpeaker))) {
            params.value = urlSpeaker;
        } else {
            params.value = RequestConfig.KEY_E;
        }
        // The token and language from parseSpeakerParams become the login app id and the text
        // encoding that initialize applies.
        this.appId = info.token;
        this.encoding = info.language;
        this.params = params;
        this.speakerId = speaker.id;
        // The count is raised only after every field is set, so a constructor that throws does not
        // raise it.
        instanceCount.incrementAndGet();
    }

    /**
     * Splits speaker.param into at most three trimmed fields: token, language and voice
     * (String.split treats the separator as a regular expression). A field is used only when every
     * earlier field was non-empty. An empty first field therefore keeps both decoded defaults and
     * leaves voice as RequestParams(0) set it. Any fields after the third are ignored.
     */
    public static RequestParams parseSpeakerParams(Speaker speaker) {
        RequestParams info = new RequestParams(0);
        info.token = StringDecoder.decode("", "");
        info.language = StringDecoder.decode("", "");
        if (!TextUtils.isEmpty(speaker.param)) {
            String[] secondary = speaker.param.split(StringDecoder.decode("", ""));
            String tmp = TextUtil.trimWhitespace(secondary[0]);
            if (!TextUtils.isEmpty(tmp)) {
                info.token = tmp;
                if (secondary.length >= 2) {
                    tmp = TextUtil.trimWhitespace(secondary[1]);
                    if (!TextUtils.isEmpty(tmp)) {
                        info.language = tmp;
                        if (secondary.length >= 3) {
                            tmp = TextUtil.trimWhitespace(secondary[2]);
                            if (!TextUtils.isEmpty(tmp)) {
                                info.voice = tmp;
                            }
                        }
                    }
                }
            }
        }
        return info;
    }

    /**
     * Writes this instance's settings into the shared HeaderBuilder and QttsSession, logs out any
     * earlier login, then logs in with a header built from a 10000 timeout, appId and engine type.
     * A login result of 0 marks the session initialized, so startSynthesis skips its own QTTSInit.
     * Any other result leaves the session uninitialized, and startSynthesis then tries QTTSInit.
     * Finally this instance claims activeSpeakerId.
     */
    @Override
    public void initialize() {
        HeaderBuilder builder = CloudTtsEngine.sharedParams;
        builder.config = this.params;
        builder.text = StringDecoder.decode("", "");
        QttsSession session = CloudTtsEngine.sharedSession;
        HeaderBuilder sessionParams = CloudTtsEngine.sharedParams;
        String engineType = sessionParams.text;
        session.appId = this.appId;
        session.timeout = 10000;
        session.params = sessionParams;
        session.engineType = engineType;
        sessionParams.encoding = this.encoding;
        // The charset is a named one when encoding equals one decoded value, and UTF-8 otherwise;
        // speak encodes the text with it for QTTSTextPut.
        session.charset = StringDecoder.decode("", "").equals(this.encoding) ? Charset.forName(StringDecoder.decode("", ""))
                : StandardCharsets.UTF_8;

        // Log out of any previous login before logging in with the new parameters
        if (session.initialized) {
            // session.release also raises stopped and cancelled, waits for any open session handle
            // to clear, and calls QTTSFini.
            session.release();
            session.initialized = false;
            if (session.initialized) {
                MSC.logout();
                StringDecoder.decode("", "");
                session.initialized = false;
            }
        }
        session.initialized = false;
        String loginParams = session.params.buildHeader(session.timeout, session.appId, session.engineType);
        StringDecoder.decode("", "");
        // The header is sent as UTF-8 bytes, and the result is kept in loginResult.
        session.loginResult = MSC.login(loginParams.getBytes(StandardCharsets.UTF_8), false);
        StringDecoder.decode("", "");
        if (session.loginResult == 0) {
            session.initialized = true;
        }
        activeSpeakerId = this.speakerId;
        this.released = false;
    }

    /**
     * Only raises the cancelled flag, so a running drainAudio stops at its next loop check and
     * still calls onFinish. drainAudio clears the flag on entry, so a cancel issued before
     * draining starts has no effect.
     */
    @Override
    public void cancel() {
        QttsSession session = CloudTtsEngine.sharedSession;
        StringDecoder.decode("", "");
        session.cancelled = true;
    }

    /**
     * Synthesizes text in one blocking call under the session's lock. It starts a session, puts
     * the text, drains audio into callback, then ends the session handle on every path.
     * callback.onError is called when the session cannot start (unless stopped) or when draining
     * ends without the finished status.
     */
    @Override
    public void speak(float pitch, float rate, String text, SpeechCallback callback) {
        if (!this.speakerId.equals(activeSpeakerId)) {
            this.initialize();
        }
        // rate goes to retries and pitch to timeout, each truncated to int and kept only within
        // 0–100. For example, a rate of 72.9 stores 72, while 150 leaves the earlier value (50
        // after construction) in place.
        int speed = (int) rate;
        int volume = (int) pitch;
        if (speed >= 0 && speed <= 100) {
            this.params.retries = speed;
        }
        if (volume >= 0 && volume <= 100) {
            this.params.timeout = volume;
        }
        SpeechCallback.reset();
        QttsSession session = CloudTtsEngine.sharedSession;
        // drainAudio casts this wrapper's target back to SpeechCallback.
        TypedWrapper listenerWrapper = new TypedWrapper(29, callback);
        synchronized (session) {
            synchronized (session) {
                // stopped is cleared for this call; a release during the call sets it again, which
                // suppresses the error callbacks below.
                session.stopped = false;
                if (session.startSynthesis() && !session.stopped) {
                    if (text != null && !text.isEmpty()) {
                        // The text is encoded with the charset chosen in initialize. Null or empty
                        // text skips both the put and draining, but the session is still ended
                        // below.
                        int putResult = MSC.QTTSTextPut(session.sessionHandle, text.getBytes(session.charset));
                        StringDecoder.decode("", "");
                        if (putResult == 0) {
                            // drainAudio returns false when the loop ended without status 2 or
                            // with a non-zero error code; the error message carries both values.
                            if (!session.drainAudio(listenerWrapper)) {
                                callback.onError(StringDecoder.decode("", "")
                                        + session.sessionInfo.getQttsSynthStatus() + StringDecoder.decode("", "")
                                        + session.sessionInfo.getQttsErrCode());
                            }
                            // Two value queries after draining; they run while sessionHandle is
                            // still open.
                            session.setParam(StringDecoder.decode("", ""));
                            session.setParam(StringDecoder.decode("", ""));
                        } else {
                            // A failed put stores its code in sessionInfo and does not call the
                            // callback.
                            session.sessionInfo.setErrorCode(putResult);
                            StringDecoder.decode("", "");
                        }
                    } else {
                        StringDecoder.decode("", "");
                    }
                } else if (!session.stopped) {
                    callback.onError(StringDecoder.decode("", ""));
                }
                // Ending and nulling the handle happens on every path; QttsSession.release waits
                // for this null before calling QTTSFini.
                if (session.sessionHandle != null) {
                    StringDecoder.decode("", "");
                    if (MSC.QTTSSessionEnd(session.sessionHandle, null) != 0) {
                        StringDecoder.decode("", "");
                    } else {
                        StringDecoder.decode("", "");
                    }
                    session.sessionHandle = null;
                }
                if (!session.stopped) {
                    session.sessionInfo.getQttsErrCode();
                }
            }
        }
    }

    /**
     * The last live instance releases the shared session and clears both shared objects, so a
     * later constructor creates fresh ones. activeSpeakerId is cleared only if this instance owns
     * it, leaving another instance's claim intact. Repeated calls return at once.
     */
    @Override
    public void release() {
        if (this.released) {
            return;
        }
        if (instanceCount.decrementAndGet() == 0) {
            sharedSession.release();
            sharedSession = null;
            sharedParams = null;
            StringDecoder.decode("", "");
        }
        if (this.speakerId.equals(activeSpeakerId)) {
            activeSpeakerId = null;
        }
        this.released = true;
    }
}
