/*
 * Adapts a native embedded synthesizer engine to the SpeechEngine2 interface for one speaker. The
 * constructor splits the speaker's parameter string into fields and derives model, fallback, cache
 * and speech-data paths under the app's external files directory. It also registers the voice in
 * the shared EngineFactory.engines map and creates the engine and its session. initialize() must
 * run next: it fills requestParams, initializes through EngineHub, validates the offline
 * resource's speaker list and starts the engine, leaving any failure in result. speak() then
 * reports that failure or synthesizes, with audio reaching the callback through onNewData, and
 * release() shuts the engine down.
 */
package app.tts4;

import app.http.TtsUtils;

import app.callback.SpeechCallback;

import app.dispatch.AsyncResult;

import ttsengine.SpeakerInfo;
import ttsengine.EngineSession;
import ttsengine.ResourceInfo;
import ttsengine.Dispatcher;
import ttsengine.SynthesisRequest;
import ttsengine.SynthesisResult;
import ttsengine.ErrorCode;
import ttsengine.ErrorCode2;
import ttsengine.ParamMap;
import ttsengine.EngineHub;
import ttsengine.FileUtils;

import ttslog.LogSettings;

import app.speech.engine.StringDecoder;

import app.engine2.SpeechEngine2;

import engine.store.EngineRepository;

import ttstext.Constants;
import ttstext.TextRequest;

import app.export.AppUtils;

import paths.PathUtils;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.tts.jni.ETtsError;
import com.baidu.tts.jni.IEmbeddedSynthesizerEngine;
import com.baidu.tts.jni.OnNewDataListener;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.fenvobex.multitts.tts.speaker.Speaker;

public final class OfflineSynthesizer implements SpeechEngine2, OnNewDataListener {
    /**
     * Set by speak() before synthesis so onNewData knows where to forward audio; null until the
     * first speak call.
     */
    public SpeechCallback callback;
    public final Context context;
    /**
     * Volatile so that a cancel() from another thread is seen by onNewData, which answers -1 once
     * it is set; speak() clears it at the start of every request.
     */
    public volatile boolean cancelled;
    /**
     * Built from the same base directory and arguments as the initial cachePath, but never
     * replaced by the fifth parameter field.
     */
    public final String cacheKey;
    public String cachePath;
    public final EngineSession engineSession;
    /**
     * Set only when the third parameter field is present, and it may trade places with modelPath
     * in the constructor.
     */
    public String fallbackPath;
    public String modelPath;
    public final ParamMap requestParams;
    /**
     * Null means the last initialize succeeded; otherwise it holds the failure that speak()
     * reports instead of synthesizing.
     */
    public SynthesisResult result;
    /**
     * Set only when the speech-data file exists at construction, and it gates both the domain-data
     * init in initialize and its uninit in release.
     */
    public String speechFilePath;
    /**
     * Passed inside the JSON parameters; the fourth parameter field overrides the value set by the
     * voice swap.
     */
    public String style;
    public final String voiceName;

    public OfflineSynthesizer(Context context, Speaker speaker) {
        String str = "";
        EngineRepository params = parseParams(speaker);
        // The first parameter field, or its default, names the voice and is also the last segment
        // of the base directory.
        this.voiceName = (String) params.database;
        String baseDir = context.getExternalFilesDir(StringDecoder.decode(str, str)) + StringDecoder.decode(str, str) + ((String) params.database);
        // cachePath and cacheKey start out equal; only cachePath can be replaced later.
        this.cachePath = TtsUtils.appendJoined(str, str, PathUtils.newBuilder(baseDir));
        this.cacheKey = TtsUtils.appendJoined(str, str, PathUtils.newBuilder(baseDir));
        StringBuilder sb = PathUtils.newBuilder(baseDir);
        this.modelPath = TtsUtils.appendPathPair(speaker.code, str, str, sb.append(StringDecoder.decode(str, str)));
        if (!TextUtils.isEmpty((String) params.store)) {
            StringBuilder fallbackBuilder = PathUtils.newBuilder(baseDir);
            this.fallbackPath = TtsUtils.appendPathPair((String) params.store, str, str, fallbackBuilder.append(StringDecoder.decode(str, str)));
        }
        // When the voice name equals a particular decoded constant and a fallback exists, the
        // model and fallback paths swap and a fixed style is set; a non-empty fourth field,
        // applied just below, still wins over that style.
        if (StringDecoder.decode(str, str).equals(this.voiceName) && !TextUtils.isEmpty(this.fallbackPath)) {
            String previousModelPath = this.modelPath;
            this.modelPath = this.fallbackPath;
            this.fallbackPath = previousModelPath;
            this.style = StringDecoder.decode(str, str);
        }
        if (!TextUtils.isEmpty((String) params.cache)) {
            this.style = (String) params.cache;
        }
        // A fifth field redirects cachePath to a file of its own under the base directory.
        if (!TextUtils.isEmpty((String) params.context)) {
            StringBuilder cacheBuilder = PathUtils.newBuilder(baseDir);
            this.cachePath = TtsUtils.appendPathPair((String) params.context, str, str, cacheBuilder.append(StringDecoder.decode(str, str)));
        }
        StringBuilder speechBuilder = PathUtils.newBuilder(baseDir);
        String speechPath = TtsUtils.appendPathPair(speaker.code, str, str, speechBuilder.append(StringDecoder.decode(str, str)));
        // The speech-data path is kept only if the file is already on disk, so a missing file
        // turns domain data off without any error.
        if (new File(speechPath).exists()) {
            this.speechFilePath = speechPath;
        }
        String voiceKey = (String) params.database;
        String voiceValue = (String) params.data;
        Map map = EngineFactory.engines;
        // Writes into a shared static map keyed by voice name; initialize later reads it by the
        // resource's voice name for the extra resource. A second speaker with the same voice
        // replaces the value.
        map.put(voiceKey, voiceValue);
        this.context = context;
        String code = speaker.code;
        this.requestParams = new ParamMap(code);
        IEmbeddedSynthesizerEngine engine = EngineFactory.createEngine(this.voiceName, code);
        // Registers this instance as the audio listener of the new engine before the session wraps
        // it.
        engine.setOnNewDataListener(this);
        this.engineSession = new EngineSession(code, engine);
    }

    @Override
    public final void initialize() {
        // Copied into a local up front; the domain-data step at the end of this method uses this
        // copy.
        String speechFilePath = this.speechFilePath;
        String str = StringDecoder.decode("", "");
        ParamMap params = this.requestParams;
        // Fixed keys are filled first; the JSON built below goes under key 29 once it is ready.
        params.set(24, str);
        params.set(36, StringDecoder.decode("", ""));
        params.set(32, this.cacheKey);
        params.set(4, Constants.DEFAULT_PARAM);
        params.set(8, this.voiceName);
        String cachePath = this.cachePath;
        String modelPath = this.modelPath;
        String fallbackPath = this.fallbackPath;
        String style = this.style;
        String paramsJson;
        try {
            JSONObject jsonObject = new JSONObject();
            // Only non-empty paths are written, so a speaker without a fallback simply omits that
            // entry.
            if (!TextUtils.isEmpty(cachePath)) {
                jsonObject.put(StringDecoder.decode("", ""), cachePath);
            }
            if (!TextUtils.isEmpty(modelPath)) {
                jsonObject.put(StringDecoder.decode("", ""), modelPath);
            }
            if (!TextUtils.isEmpty(fallbackPath)) {
                jsonObject.put(StringDecoder.decode("", ""), fallbackPath);
            }
            // The style becomes a nested object holding the same value under two keys.
            if (!TextUtils.isEmpty(style)) {
                JSONObject styleObject = new JSONObject().put(StringDecoder.decode("", ""), style)
                        .put(StringDecoder.decode("", ""), style);
                jsonObject.put(StringDecoder.decode("", ""), styleObject);
            }
            StringDecoder.decode("", "");
            jsonObject.toString();
            paramsJson = jsonObject.toString();
        } catch (JSONException e) {
            AppUtils.logException("", StringDecoder.decode("", ""), e);
            paramsJson = null;
        }
        params.set(29, paramsJson);
        Dispatcher dispatcher = Dispatcher.getInstance();
        dispatcher.getClass();
        // A weak reference lets the shared dispatcher reach the context without keeping it from
        // being garbage collected.
        dispatcher.contextRef = new WeakReference<>(this.context);
        // On failure the hub's result is kept and the method returns before the session receives
        // any resource information, so speak() will report that message.
        AsyncResult taskArgs = EngineHub.instance.initialize(2, params);
        if (!taskArgs.isSuccessful()) {
            this.result = taskArgs.getResult();
            AppUtils.logError("", StringDecoder.decode("", "") + this.result.getMessage());
            return;
        }
        // Read back from params after the hub call and attached to the session before validation.
        ResourceInfo resourceInfo = params.state.resourceInfo;
        EngineSession session = this.engineSession;
        session.resourceInfo = resourceInfo;
        ErrorCode invalidResource = ErrorCode.INVALID_RESOURCE;
        String tag = session.code;
        String resourceDir = resourceInfo.resourceDir;
        SynthesisResult failure;
        // Reads the speaker list of the offline resource; any invalid entry ends the check with an error.
        check: {
            // With no resource directory the speaker list is skipped and only checkResources
            // decides. Every break leaves failure set, and reaching the end of the block assigns
            // it from checkResources.
            if (!TextUtils.isEmpty(resourceDir)) {
                try {
                    JSONArray speakerArray = new JSONObject(FileUtils.readJson(resourceDir)).optJSONArray("speaker_info");
                    if (speakerArray == null) {
                        int level = LogSettings.level;
                        AppUtils.logError(tag, "speakerInfo not right");
                        failure = ErrorCode2.getInstance().create(invalidResource);
                        break check;
                    }
                    int i = 0;
                    // Each entry needs a speaker name and a text file. A rejected entry stops the
                    // scan, but speakers stored before it stay in session.speakers.
                    while (i < speakerArray.length()) {
                        JSONObject speakerObject = (JSONObject) speakerArray.get(i);
                        SpeakerInfo speakerInfo = new SpeakerInfo();
                        String speakerName = speakerObject.optString("speaker");
                        if (!TextUtils.isEmpty(speakerName)) {
                            speakerInfo.speaker = speakerName;
                            String textFile = speakerObject.optString("text_file");
                            if (!TextUtils.isEmpty(textFile)) {
                                String separator = File.separator;
                                speakerInfo.textFile = resourceDir + separator + textFile;
                                String type = speakerObject.optString("type");
                                speakerInfo.type = type;
                                // A normal speaker also needs a speech file; a tacotron speaker
                                // needs speaker and style ids plus two model files, with the ids
                                // serialized into modelParams.
                                if (TextUtils.equals(type, "normal")) {
                                    String speechFile = speakerObject.optString("speech_file");
                                    if (TextUtils.isEmpty(speechFile)) {
                                        int level = LogSettings.level;
                                        AppUtils.logError(tag, "speechFile is empty");
                                        failure = ErrorCode2.getInstance().create(invalidResource);
                                        break check;
                                    }
                                    speakerInfo.speechFile = resourceDir + separator + speechFile;
                                } else if (TextUtils.equals(type, "tacotron")) {
                                    String speakerId = speakerObject.optString("speaker_id");
                                    String styleId = speakerObject.optString("style_id");
                                    if (TextUtils.isEmpty(speakerId) || TextUtils.isEmpty(styleId)) {
                                        int level = LogSettings.level;
                                        AppUtils.logError(tag, "speakerId or styleId is empty");
                                        failure = ErrorCode2.getInstance().create(invalidResource);
                                        break check;
                                    }
                                    JSONObject modelObject = new JSONObject();
                                    try {
                                        modelObject.put("model_speaker_id", speakerId);
                                        modelObject.put("model_style_id", styleId);
                                        speakerInfo.modelParams = modelObject.toString();
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    String tacFile = speakerObject.optString("");
                                    if (TextUtils.isEmpty(tacFile)) {
                                        int level = LogSettings.level;
                                        AppUtils.logError(tag, "tacFile is empty");
                                        failure = ErrorCode2.getInstance().create(invalidResource);
                                        break check;
                                    }
                                    String pathSeparator = File.separator;
                                    speakerInfo.tacFile = resourceDir + pathSeparator + tacFile;
                                    String subganFile = speakerObject.optString("subgan_file");
                                    if (TextUtils.isEmpty(subganFile)) {
                                        int level = LogSettings.level;
                                        AppUtils.logError(tag, "subganFile is empty");
                                        failure = ErrorCode2.getInstance().create(invalidResource);
                                        break check;
                                    }
                                    speakerInfo.subganFile = resourceDir + pathSeparator + subganFile;
                                } else {
                                    int level = LogSettings.level;
                                    AppUtils.logError(tag, "wrong type in speakerInfo");
                                }
                                session.speakers.put(speakerName, speakerInfo);
                                i++;
                                continue;
                            }
                            int level = LogSettings.level;
                            AppUtils.logError(tag, "textFile is empty");
                            failure = ErrorCode2.getInstance().create(invalidResource);
                            break check;
                        }
                        int level = LogSettings.level;
                        AppUtils.logError(tag, "speaker cannot be empty if offline resource exists");
                        failure = ErrorCode2.getInstance().create(invalidResource);
                        break check;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    int level = LogSettings.level;
                    AppUtils.logError(tag, "offline resource is invalid");
                    failure = ErrorCode2.getInstance().create(invalidResource);
                    break check;
                }
            }
            if (session.checkResources() == -1) {
                failure = ErrorCode2.getInstance().create(ErrorCode.RESOURCE_CHECK_FAILED);
            } else {
                failure = null;
            }
        }
        IEmbeddedSynthesizerEngine engine = session.engine;
        if (failure == null) {
            // Runs only when validation passed; a null error object counts as failure rather than
            // success.
            ETtsError error = session.initEngine(true);
            if (error == null) {
                failure = ErrorCode2.getInstance().create(ErrorCode.ENGINE_INIT_EMPTY);
            } else {
                int ret = error.getRet();
                String message = error.getMessage();
                // Return code 0 is success; any other code is wrapped together with the engine's
                // own code and message.
                if (ret == 0) {
                    String extraResource = session.resourceInfo.extraResource;
                    if (!TextUtils.isEmpty(extraResource)) {
                        ResourceInfo currentInfo = session.resourceInfo;
                        // The extra resource is initialized only in mode 1, using the value a
                        // constructor stored in EngineFactory.engines for this voice name; if none
                        // was stored, get returns null.
                        if (currentInfo.mode == 1) {
                            String voiceKey = currentInfo.voiceName;
                            engine.bdTTSEnginePggInit((String) EngineFactory.engines.get(voiceKey), FileUtils.toNativePath(extraResource), session.handle);
                        }
                    }
                    failure = null;
                } else {
                    failure = ErrorCode2.getInstance().createDetailed(ErrorCode.ENGINE_INIT_FAILED, ret, message, 0, null);
                }
            }
        }
        // Any failure from validation or engine start replaces the earlier result, so speak() will
        // report it.
        this.result = failure;
        if (failure != null) {
            AppUtils.logError("", StringDecoder.decode("", "") + this.result.getMessage());
            return;
        }
        // Domain data is loaded only after the engine has started successfully.
        if (!TextUtils.isEmpty(speechFilePath)) {
            engine.bdTTSDomainDataInit(FileUtils.toNativePath(speechFilePath), session.handle);
        }
        this.result = null;
    }

    // Splits the speaker's parameter string into up to five trimmed fields.
    public static EngineRepository parseParams(Speaker speaker) {
        String str = "";
        EngineRepository engineRepository = new EngineRepository(3);
        // The first two fields default to decoded constants and the other three to null, so
        // missing or blank parts keep these values.
        engineRepository.database = StringDecoder.decode(str, str);
        engineRepository.data = StringDecoder.decode(str, str);
        engineRepository.store = null;
        engineRepository.cache = null;
        engineRepository.context = null;
        if (!TextUtils.isEmpty(speaker.param)) {
            // String.split treats the decoded separator as a regular expression and drops trailing
            // empty parts. With parts [" x ", "", "y"], the first field becomes x, the second
            // keeps its default and the third becomes y.
            String[] parts = speaker.param.split(StringDecoder.decode(str, str));
            if (parts.length >= 1) {
                String trimmedFirst = trim(parts[0]);
                if (!TextUtils.isEmpty(trimmedFirst)) {
                    engineRepository.database = trimmedFirst;
                }
                if (parts.length >= 2) {
                    String trimmedSecond = trim(parts[1]);
                    if (!TextUtils.isEmpty(trimmedSecond)) {
                        engineRepository.data = trimmedSecond;
                    }
                    if (parts.length >= 3) {
                        String trimmedThird = trim(parts[2]);
                        if (!TextUtils.isEmpty(trimmedThird)) {
                            engineRepository.store = trimmedThird;
                        }
                        if (parts.length >= 4) {
                            String trimmedFourth = trim(parts[3]);
                            if (!TextUtils.isEmpty(trimmedFourth)) {
                                engineRepository.cache = trimmedFourth;
                            }
                            if (parts.length >= 5) {
                                String trimmedFifth = trim(parts[4]);
                                if (!TextUtils.isEmpty(trimmedFifth)) {
                                    engineRepository.context = trimmedFifth;
                                }
                                if (parts.length >= 6) {
                                    TextUtils.isEmpty(trim(parts[5]));
                                }
                            }
                        }
                    }
                }
            }
        }
        return engineRepository;
    }

    // Strips leading and trailing whitespace code points.
    public static String trim(String str) {
        int length = str.length();
        int start;
        int codePoint;
        // Unlike String.trim, this uses Character.isWhitespace over whole code points, so a
        // leading em space is removed while a no-break space stays.
        for (start = 0; start < length; start += Character.charCount(codePoint)) {
            codePoint = str.codePointAt(start);
            if (!Character.isWhitespace(codePoint)) {
                break;
            }
        }
        int codePointBefore;
        // Stopping at start means an all-whitespace input such as three spaces yields start 3 and
        // the empty string, never a reversed range.
        for (; length > start; length -= Character.charCount(codePointBefore)) {
            codePointBefore = Character.codePointBefore(str, length);
            if (!Character.isWhitespace(codePointBefore)) {
                break;
            }
        }
        return str.substring(start, length);
    }

    @Override
    public final void cancel() {
        this.cancelled = true;
    }

    @Override
    public final void release() {
        // Undoes the domain-data init only under the same condition initialize used, then shuts
        // the engine down and clears the handle.
        EngineSession engineSession = this.engineSession;
        if (!TextUtils.isEmpty(this.speechFilePath)) {
            engineSession.engine.bdTTSDomainDataUninit(engineSession.handle);
        }
        engineSession.engine.bdTTSEngineUninit(engineSession.handle);
        engineSession.handle = 0L;
    }

    @Override
    public final void speak(float rate, float volume, String text, SpeechCallback callback) {
        // A stored init failure is reported as an error, and onStart is never called.
        SynthesisResult synthesisResult = this.result;
        if (synthesisResult != null) {
            StringDecoder.decode("", "");
            callback.onError(synthesisResult.getMessage());
            return;
        }
        // Rate and volume are scaled and sent as strings: a rate of 10 gives "1.4" and a volume of
        // 10 gives "1.5".
        this.requestParams.set(10, String.valueOf((float) (rate * 0.14d)));
        this.requestParams.set(14, String.valueOf((float) (volume * 0.15d)));
        SynthesisRequest synthesisRequest = new SynthesisRequest(new TextRequest(text, 2));
        synthesisRequest.options = new ErrorCode2(15, false);
        // Clearing the flag and storing the callback before synthesis lets onNewData forward this
        // request's audio even after an earlier cancel.
        this.cancelled = false;
        this.callback = callback;
        // getClass() throws NullPointerException here for a null callback.
        callback.getClass();
        SpeechCallback.onStart();
        try {
            // keeps the InterruptedException handler below reachable
            if (false) {
                throw (InterruptedException) null;
            }
            // A null outcome means success and ends with onFinish; any other outcome ends with
            // onError and its message.
            SynthesisResult synthesisOutcome = this.engineSession.synthesize(synthesisRequest);
            if (synthesisOutcome == null) {
                callback.onFinish(StringDecoder.decode("", ""));
            } else {
                callback.onError(synthesisOutcome.getMessage());
            }
        } catch (InterruptedException unused) {
            StringDecoder.decode("", "");
            callback.onFinish(StringDecoder.decode("", ""));
        }
    }

    // Returning -1 tells the engine to stop producing audio.
    @Override
    public final int onNewData(byte[] data, int i) {
        // Chunks are forwarded only before a cancel and only when non-empty, with data.length as
        // the reported size.
        if (!this.cancelled) {
            SpeechCallback speechCallback = this.callback;
            if (speechCallback != null && data.length > 0) {
                speechCallback.onAudio(data.length, data);
            }
        }
        return this.cancelled ? -1 : 0;
    }
}
