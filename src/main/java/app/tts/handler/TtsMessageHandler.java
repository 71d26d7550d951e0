/*
 * Routes Android Handler messages to one of three targets fixed at construction: a session manager
 * for task messages, a TtsController for playback callbacks, or a SpeechService for engine
 * commands. Playback messages carry audio frames, progress, errors and lifecycle changes from the
 * speech SDK. They are forwarded to the controller's errorReporter dispatcher, tagged with the
 * current session's source type, and mirrored as internal events through sendEvent. Engine
 * messages create, stop, pause, resume, release and feed text to the service's controller.
 * Initialization builds the controller, checks the requested resource location, creates the
 * ITTSService, and then reports success or a numeric error through the service's callbackHandler.
 * Each branch casts target without checking, so the kind passed in must match the type of the
 * target.
 */
package app.tts.handler;

import dispatch.Dispatcher;

import app.speech.bootstrap.MultiTaskRunnable;
import app.speech.engine.StringDecoder;
import app.cache.BundleCache;
import app.speech3.SpeechService;
import app.support.AppLog;
import app.tts7.ResourcePaths;
import app.tts7.TtsController;
import app.tts7.TtsPlaybackListener;
import app.tts7.TtsServiceManager;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.vivo.speechsdk.api.SpeechError;
import com.vivo.speechsdk.common.module.ModuleManager;
import com.vivo.speechsdk.module.api.player.IAudioPlayer;
import com.vivo.speechsdk.module.api.session.EngineInfo;
import com.vivo.speechsdk.module.api.session.ISessionFactory;
import com.vivo.speechsdk.module.api.session.ISessionManager;
import com.vivo.speechsdk.module.api.tts.AudioInfo;
import com.vivo.speechsdk.module.api.tts.ITTSService;
import com.vivo.speechsdk.module.api.ym.YmFactory;

import sdk.Availability;
import errors.ErrorMessages;
import speech.SpeechContext;
import holder.HandlerConfig;
import executor.ExecutorHolder;
import tts2.AppSessionManager;
import bundles.BundleUtils;
import paths.PathUtils;

import java.io.File;
import java.io.IOException;
import java.util.Objects;

/**
 * Handler.Callback whose behaviour depends only on kind, so one class serves three different
 * Handlers.
 */
public final class TtsMessageHandler implements Handler.Callback {

    /**
     * 0 selects task handling and 1 selects playback handling; every other value, including 2,
     * selects engine handling.
     */
    public final int kind;
    /**
     * Cast in every branch to the type that kind implies; a mismatched pair throws
     * ClassCastException when the first message arrives.
     */
    public final Object target;

    /**
     * Stores both values as given, with no check that kind and target agree.
     */
    public TtsMessageHandler(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Returning true tells Handler.dispatchMessage that the message is consumed. Only the task
     * branch can return true; the playback and engine branches always return false, so the
     * Handler's own handleMessage also runs after them.
     */
    @Override
    public final boolean handleMessage(Message message) {
        // The kind selects which type of target this callback serves
        switch (kind) {
            case 0:
                return handleTaskMessage(message);
            case 1:
                return handlePlaybackMessage(message);
            case 2:
            // Unknown kinds fall through to the engine branch instead of being ignored.
            default:
                return handleEngineMessage(message);
        }
    }

    /**
     * Handles only what == 0 and returns false for every other code. message.obj must be a
     * TaskItem.
     */
    private boolean handleTaskMessage(Message message) {
        if (message.what != 0) return false;

        AppSessionManager sessionManager = (AppSessionManager) target;
        TaskItem item = (TaskItem) message.obj;

        // Locking on the manager's callback makes the identity check and the post one step with
        // respect to any other code that synchronizes on the same object.
        synchronized (sessionManager.callback) {
            // Reference comparison: the item is posted with code 2 only if it is still the current
            // sessionData or errorMessage. A stale item is dropped.
            if (sessionManager.sessionData == item || sessionManager.errorMessage == item) {
                sessionManager.postMessage(item, 2);
            }
            // True even when nothing was posted, so a stale item is still treated as consumed.
            return true;
        }
    }

    /**
     * Dispatches playback codes 100 and 300 to 310 to the TtsController target. It always returns
     * false, and unknown codes are ignored.
     */
    private boolean handlePlaybackMessage(Message message) {
        TtsController controller;
        int sourceType;
        String tag;

        switch (message.what) {
            // Starts a request using arg1 and the Bundle in obj; both are passed through
            // unchanged.
            case 100:
                controller = (TtsController) target;
                Bundle requestData = (Bundle) message.obj;
                controller.startRequest(message.arg1, requestData);
                break;

            case 300:
                Object obj = message.obj;
                // A 300 message with no AudioInfo is ignored entirely, with no event and no
                // recycle.
                if (obj != null) {
                    AudioInfo audioInfo = (AudioInfo) obj;
                    byte[] audioData = null;
                    // A null frame is passed to the listener as null audio rather than an empty
                    // array.
                    if (audioInfo.mFrame != null) {
                        // Copies exactly mFrameLength bytes, so the listener gets only the valid
                        // part of the buffer. For example, a 4096-byte mFrame with mFrameLength
                        // 1280 yields a 1280-byte array. If mFrameLength exceeds mFrame's length,
                        // arraycopy throws.
                        audioData = new byte[audioInfo.mFrameLength];
                        System.arraycopy(audioInfo.mFrame, 0, audioData, 0, audioInfo.mFrameLength);
                    }
                    controller = (TtsController) target;
                    controller.errorReporter.onAudioData(
                            audioInfo.mProgress,
                            audioInfo.mBeginPos,
                            audioInfo.mEndPos,
                            audioData,
                            controller.currentSession.sourceType
                    );
                    // Event 6003 is sent only when a total frame length is known (non-zero). Its
                    // bundle carries that total, arg2, and a scene string chosen by whether arg1
                    // is 0.
                    if (audioInfo.mTotalFrameLength != 0) {
                        Bundle bundle = new Bundle();
                        bundle.putInt(StringDecoder.decode("", ""),
                                audioInfo.mTotalFrameLength);
                        bundle.putInt(StringDecoder.decode("", ""), message.arg2);
                        String ttsScene = (message.arg1 == 0)
                                ? StringDecoder.decode("", "")
                                : StringDecoder.decode("", "");
                        bundle.putString(StringDecoder.decode("", ""), ttsScene);
                        controller = (TtsController) target;
                        controller.errorReporter.onEvent(
                                6003,
                                controller.currentSession.sourceType,
                                bundle
                        );
                    }
                    // The AudioInfo is handed to sendEvent before recycle. recycle must stay last,
                    // because every earlier step reads fields from audioInfo.
                    controller = (TtsController) target;
                    controller.sendEvent(3, controller.priority, audioInfo);
                    audioInfo.recycle();
                }
                break;

            // Speak start: internal event 2 is sent before the dispatcher's onSpeakBegin callback.
            case 301:
                controller = (TtsController) target;
                controller.sendEvent(2, 0, null);
                controller = (TtsController) target;
                sourceType = controller.currentSession.sourceType;
                controller.errorReporter.onSpeakBegin(sourceType);
                StringDecoder.decode("", "");
                StringDecoder.decode("", "");
                tag = AppLog.TAG;
                break;

            // Synthesis error: arg1 is the error code and obj an optional message string. Internal
            // event 16 carries the code before any state changes.
            case 302:
                controller = (TtsController) target;
                controller.sendEvent(16, message.arg1, null);
                controller = (TtsController) target;
                // Holding the controller's lock keeps the playing check, the state change and
                // cancelAll together against other code that locks the controller.
                synchronized (controller) {
                    controller = (TtsController) target;
                    TtsPlaybackListener currentSession = controller.currentSession;
                    boolean isPlaying = false;
                    if (currentSession != null) {
                        IAudioPlayer audioPlayer = currentSession.audioPlayer;
                        if (audioPlayer != null) {
                            // With an audio player, the player decides whether playback is active.
                            // Without one, a session whose state is 1 counts as playing.
                            isPlaying = audioPlayer.isPlaying();
                        } else if (currentSession.state == 1) {
                            isPlaying = true;
                        }
                        if (isPlaying) {
                            controller = (TtsController) target;
                            // State is set to 3 before cancelAll, so anything observing state
                            // during the cancel sees the new value.
                            controller.state = 3;
                            StringDecoder.decode("", "");
                            StringDecoder.decode("", "");
                            tag = AppLog.TAG;
                            controller = (TtsController) target;
                            StringDecoder.decode("", "");
                            controller.cancelAll();
                        }
                    }
                }
                controller = (TtsController) target;
                // Read after the locked block, so currentSession must still be non-null here even
                // if cancelAll ran.
                sourceType = controller.currentSession.sourceType;
                int errorCode = message.arg1;
                String data = (String) message.obj;
                SpeechError error = new SpeechError(data);
                error.message = "";
                error.errorCode = errorCode;
                // A non-empty obj becomes the error message. Otherwise the text is looked up by
                // code in ErrorMessages.messages with a fallback. For example, obj null and arg1
                // 30002 gives the table entry for 30002.
                if (TextUtils.isEmpty(data)) {
                    error.message = ErrorMessages.messages.get(errorCode,
                            StringDecoder.decode("", ""));
                } else {
                    error.message = data;
                }
                // The error goes to the dispatcher with the session's source type and is then
                // logged.
                controller.errorReporter.onError(error, sourceType);
                AppLog.logInfo(
                        StringDecoder.decode("", ""),
                        StringDecoder.decode("", "") + error
                );
                break;

            // Completion is handled once: if state is already 2, a repeated 303 does nothing.
            case 303:
                controller = (TtsController) target;
                synchronized (controller) {
                    controller = (TtsController) target;
                    int startState = controller.state;
                    if (startState != 2) {
                        controller = (TtsController) target;
                        controller.state = 2;
                        StringDecoder.decode("", "");
                        StringDecoder.decode("", "");
                        controller = (TtsController) target;
                        sourceType = controller.currentSession.sourceType;
                        tag = AppLog.TAG;
                        controller = (TtsController) target;
                        // Event 10 is sent on every first completion. onSpeakCompleted is called
                        // here only when no session manager was created during init.
                        controller.sendEvent(10, 0, null);
                        controller = (TtsController) target;
                        if (controller.sessionManager == null) {
                            controller.errorReporter.onSpeakCompleted(controller.currentSession.sourceType);
                            StringDecoder.decode("", "");
                            StringDecoder.decode("", "");
                        }
                    }
                }
                break;

            // Starts the queued session only if it exists and its state is still 0; otherwise the
            // message is ignored.
            case 304:
                controller = (TtsController) target;
                TtsPlaybackListener pendingSession = controller.pendingSession;
                if (pendingSession != null && pendingSession.state == 0) {
                    pendingSession.start();
                    StringDecoder.decode("", "");
                    StringDecoder.decode("", "");
                    controller = (TtsController) target;
                    String pendingText = controller.pendingSession.text;
                    tag = AppLog.TAG;
                }
                break;

            // obj must be a Bundle holding progress, begin and end positions. Note the argument
            // order to onPlayProgress: end first, then progress, then begin.
            case 306:
                Bundle errorData = (Bundle) message.obj;
                int progress = errorData.getInt(
                        StringDecoder.decode("", ""));
                int beginPos = errorData.getInt(
                        StringDecoder.decode("", ""));
                int endPos = errorData.getInt(
                        StringDecoder.decode("", ""));
                errorData.getInt(
                        StringDecoder.decode("", ""), 0);
                controller = (TtsController) target;
                controller.errorReporter.onPlayProgress(endPos, progress, beginPos, controller.currentSession.sourceType);
                controller = (TtsController) target;
                sourceType = controller.currentSession.sourceType;
                Dispatcher dispatcher = controller.errorReporter;
                int eventCode = 6002;
                // The same bundle is then forwarded unchanged as event 6002.
                dispatcher.onEvent(eventCode, sourceType, errorData);
                break;

            // Pause and resume (308) are reported to the dispatcher only; neither sends an
            // internal event.
            case 307:
                controller = (TtsController) target;
                sourceType = controller.currentSession.sourceType;
                controller.errorReporter.onSpeakPaused(sourceType);
                StringDecoder.decode("", "");
                StringDecoder.decode("", "");
                tag = AppLog.TAG;
                break;

            case 308:
                controller = (TtsController) target;
                sourceType = controller.currentSession.sourceType;
                controller.errorReporter.onSpeakResumed(sourceType);
                StringDecoder.decode("", "");
                StringDecoder.decode("", "");
                tag = AppLog.TAG;
                break;

            // Playback start: internal event 4 precedes the dispatcher's onPlayBegin.
            case 309:
                controller = (TtsController) target;
                controller.sendEvent(4, 0, null);
                controller = (TtsController) target;
                sourceType = controller.currentSession.sourceType;
                controller.errorReporter.onPlayBegin(sourceType);
                StringDecoder.decode("", "");
                StringDecoder.decode("", "");
                tag = AppLog.TAG;
                break;

            // Generic SDK event: arg1 is the event type and obj its Bundle. Type 311 only produces
            // internal event 17 and is not forwarded. Type 5003 sends the playing text as event 7
            // and is forwarded. Type 5002 sends an engine id as event 20 and is forwarded. All
            // other types are only forwarded with arg1 as the event code.
            case 310:
                int eventType = message.arg1;
                if (eventType == 311) {
                    controller = (TtsController) target;
                    // The cast and getInt require obj to be a non-null Bundle for types 311, 5003
                    // and 5002.
                    int eventValue = ((Bundle) message.obj).getInt(
                            StringDecoder.decode("", ""));
                    controller.sendEvent(17, eventValue, null);
                } else if (eventType == 5003) {
                    controller = (TtsController) target;
                    String playingText = ((Bundle) message.obj).getString(
                            StringDecoder.decode("", ""));
                    controller.sendEvent(7, 0, playingText);
                    controller = (TtsController) target;
                    sourceType = controller.currentSession.sourceType;
                    dispatcher = controller.errorReporter;
                    eventCode = message.arg1;
                    Bundle playingData = (Bundle) message.obj;
                    dispatcher.onEvent(eventCode, sourceType, playingData);
                } else {
                    if (eventType == 5002) {
                        controller = (TtsController) target;
                        int engineId = ((Bundle) message.obj).getInt(
                                StringDecoder.decode("", ""));
                        controller.sendEvent(20, engineId, null);
                    }
                    controller = (TtsController) target;
                    sourceType = controller.currentSession.sourceType;
                    dispatcher = controller.errorReporter;
                    eventCode = message.arg1;
                    // For forwarded types obj is cast to Bundle, so it must be a Bundle or null.
                    Bundle eventData = (Bundle) message.obj;
                    dispatcher.onEvent(eventCode, sourceType, eventData);
                }
                StringDecoder.decode("", "");
                StringDecoder.decode("", "");
                Objects.toString(message.obj);
                tag = AppLog.TAG;
                break;

            default:
                break;
        }
        // Always false, whatever the code.
        return false;
    }

    /**
     * Runs engine commands 100 to 106 against the SpeechService target and always returns false.
     */
    private boolean handleEngineMessage(Message message) {
        SpeechService service;
        TtsController controller;
        String bizName;
        String tag;

        StringDecoder.decode("", "");
        StringDecoder.decode("", "");
        int whatCode = message.what;
        StringDecoder.decode("", "");
        // This cast runs for every message, so a target that is not a SpeechService fails before
        // any case is reached.
        int currentState = ((SpeechService) target).state;
        tag = AppLog.TAG;

        switch (message.what) {
            // Passes arg1 and the Bundle in obj to processResponse without checks.
            case 100:
                service = (SpeechService) target;
                Bundle data = (Bundle) message.obj;
                service.processResponse(message.arg1, data);
                break;

            // Stop: runs only once an engine exists and isReady() holds. The requested session and
            // last result are cleared before event 11 and cancelAll, so nothing stale remains
            // after the cancel.
            case 101:
                service = (SpeechService) target;
                if (service.engine != null) {
                    service = (SpeechService) target;
                    if (service.isReady()) {
                        service = (SpeechService) target;
                        controller = service.engine;
                        controller.getClass();
                        StringDecoder.decode("", "");
                        controller.requestedSession = null;
                        controller.lastResult = null;
                        controller.sendEvent(11, 0, null);
                        StringDecoder.decode("", "");
                        controller.cancelAll();
                    }
                }
                break;

            // Pause (and resume in 103) use the same guard, so these commands are dropped before
            // init or when the service is not ready.
            case 102:
                service = (SpeechService) target;
                if (service.engine != null) {
                    service = (SpeechService) target;
                    if (service.isReady()) {
                        service = (SpeechService) target;
                        service.engine.pause();
                    }
                }
                break;

            case 103:
                service = (SpeechService) target;
                if (service.engine != null) {
                    service = (SpeechService) target;
                    if (service.isReady()) {
                        service = (SpeechService) target;
                        service.engine.resume();
                    }
                }
                break;

            // Initialization. Checks run in order: SDK unavailable gives 20002, a null bundle
            // gives 30003, and an already-initialized service (state 1) just reports success
            // without rebuilding.
            case 104:
                service = (SpeechService) target;
                Bundle initBundle = (Bundle) message.obj;
                service.getClass();
                if (!Availability.isAvailable()) {
                    service.callbackHandler.onError(new SpeechError(20002));
                } else if (initBundle == null) {
                    service.callbackHandler.onError(new SpeechError(30003));
                } else {
                    if (service.state == 1) {
                        service.callbackHandler.onSuccess();
                        StringDecoder.decode("", "");
                    } else {
                        // Merges cached values into initBundle before any key in it is read.
                        BundleCache.getInstance().mergeBundle(initBundle,
                                StringDecoder.decode("", ""));
                        int priority = 7;
                        boolean flag = false;
                        // The controller runs on the SDK's work looper with priority 7. Creating
                        // it replaces any earlier engine on the service.
                        HandlerConfig handlerConfig = new HandlerConfig(priority, flag);
                        handlerConfig.looper = ModuleManager.getInstance().workLooper();
                        handlerConfig.config = service;

                        service.engine = new TtsController(handlerConfig);
                        controller = service.engine;
                        controller.getClass();

                        // One key is preferred for the business name and another is the fallback
                        // (chosen in 431). The value read in 413 defaults to 1 and later decides
                        // which TTS service is created.
                        String bizNameBizName = initBundle.getString(
                                StringDecoder.decode("", ""), "");
                        String bizNameLocal = initBundle.getString(
                                StringDecoder.decode("", ""));

                        int sessionIdVal = initBundle.getInt(
                                StringDecoder.decode("", ""), 1);
                        controller.nextSessionId = sessionIdVal;

                        // extras is filled from initBundle at this point, before the key removal
                        // and path rewrites below.
                        Bundle extrasData = new Bundle();
                        controller.extras = extrasData;
                        BundleUtils.putAll(extrasData, initBundle);

                        ISessionFactory sessionFactory =
                                (ISessionFactory) ModuleManager.getInstance().getFactory(
                                        StringDecoder.decode("", ""));

                        // The session factory is optional. Without it sessionManager stays null,
                        // and completion (303) then reports onSpeakCompleted directly.
                        if (sessionFactory != null) {
                            ISessionManager manager = sessionFactory.getTTSSessionManager();
                            controller.sessionManager = manager;
                            manager.init(initBundle, controller.looper);
                        }

                        // Example: an empty first name with the fallback set gives the fallback.
                        String finalBizName = TextUtils.isEmpty(bizNameBizName)
                                ? bizNameLocal : bizNameBizName;
                        bizName = finalBizName;

                        SpeechContext context = ModuleManager.getInstance().getSpeechContext();

                        // Engine info is sent as event 12 with arg 0 before any validation, so it
                        // is emitted even when init fails later.
                        EngineInfo engineInfo = new EngineInfo();
                        engineInfo.bizName = bizName;
                        engineInfo.ent = controller.nextSessionId;
                        int tts = 0;
                        engineInfo.mdName = StringDecoder.decode("", "");
                        String tts3 = StringDecoder.decode("", "");
                        engineInfo.mdVersion = context.getString(tts3);
                        engineInfo.initStartTime = System.currentTimeMillis();

                        SpeechContext tts2 = ModuleManager.getInstance().getSpeechContext();
                        engineInfo.mPkg = tts2.getString(StringDecoder.decode("", ""));
                        controller.sendEvent(12, tts, engineInfo);

                        Context appContext = ModuleManager.getInstance().getSpeechContext().context;
                        String basePath = ResourcePaths.ASSETS_SOURCE;
                        StringDecoder.decode("", "");
                        BundleUtils.removeKeys(initBundle, new String[] {StringDecoder.decode("", "")});

                        // errorCode starts at 30113 and is cleared only if the key is present with
                        // a value from 1 to 6. An absent key or a value such as 7 ends init with
                        // 30113.
                        boolean contained = initBundle.containsKey(
                                StringDecoder.decode("", ""));
                        int errorCode = 30113;
                        if (contained) {
                            int paramInt = initBundle.getInt(
                                    StringDecoder.decode("", ""));
                            if (paramInt == 1 || paramInt == 2 || paramInt == 4 ||
                                    paramInt == 3 || paramInt == 5 || paramInt == 6) {
                                errorCode = 0;
                            }
                        }

                        // The location check below runs only for version 2; other versions go
                        // straight to the extra resource check at 548.
                        if (errorCode == 0) {
                            int ttsVersion = initBundle.getInt(
                                    StringDecoder.decode("", ""));

                            // Check that the resource file can be found at the requested location
                            if (ttsVersion == 2) {
                                String paramPath = initBundle.getString(
                                        StringDecoder.decode("", ""), "");
                                boolean isEmpty = TextUtils.isEmpty(paramPath);
                                boolean validPath = true;
                                String pathA = ResourcePaths.FILE_SOURCE;
                                String pathB = ResourcePaths.ASSETS_SOURCE;

                                // An empty source defaults to the assets source and is written
                                // back into the bundle. Any value other than the file or assets
                                // source is rejected with 40031.
                                if (isEmpty) {
                                    initBundle.putString(
                                            StringDecoder.decode("", ""), pathB);
                                    paramPath = pathB;
                                } else if (!pathB.equals(paramPath)) {
                                    if (!pathA.equals(paramPath)) {
                                        validPath = false;
                                    }
                                }

                                if (validPath) {
                                    String paramValue = initBundle.getString(
                                            StringDecoder.decode("", ""), "");
                                    String resName = ResourcePaths.RESOURCE_NAME;
                                    // A file source with no directory value is rejected with
                                    // 40031.
                                    if (pathA.equals(paramPath) && TextUtils.isEmpty(paramValue)) {
                                        errorCode = 40031;
                                    } else if (pathB.equals(paramPath)) {
                                        // A trailing separator is trimmed before listing, so
                                        // "tts/res/" becomes "tts/res" and is written back. With
                                        // the separator at index 0, as in "/", the value is left
                                        // as is.
                                        if (ResourcePaths.endsWithSeparator(paramValue)) {
                                            int index = paramValue.lastIndexOf(File.separator);
                                            if (index > 0) {
                                                paramValue = paramValue.substring(0, index);
                                                initBundle.putString(
                                                        StringDecoder.decode("", ""), paramValue);
                                            }
                                        }
                                        StringDecoder.decode("", "");
                                        try {
                                            AssetManager am = appContext.getAssets();
                                            // The resource counts as found only if exactly one
                                            // listed entry equals RESOURCE_NAME. Zero matches give
                                            // 40034, and a listing IOException gives 40031.
                                            String[] assets = am.list(paramValue);
                                            int occurrence = 0;
                                            for (String asset : assets) {
                                                if (resName.equals(asset)) occurrence++;
                                            }

                                            if (occurrence == 1) {
                                                errorCode = 0;
                                            } else {
                                                StringDecoder.decode("", "");
                                                tag = AppLog.TAG;
                                                errorCode = 40034;
                                            }
                                        } catch (IOException e) {
                                            StringDecoder.decode("", "");
                                            tag = AppLog.TAG;
                                            errorCode = 40031;
                                        }
                                    } else {
                                        // Reached for the file source with a non-empty directory.
                                        // The resource must exist as a file in that directory, or
                                        // init fails with 40034.
                                        File mdFile = new File(paramValue, resName);
                                        if (mdFile.exists()) {
                                            StringDecoder.decode("", "");
                                            Objects.toString(mdFile.getAbsoluteFile());
                                            // A separator is appended when missing, so "/data/tts"
                                            // is stored back as "/data/tts/".
                                            if (!ResourcePaths.endsWithSeparator(paramValue)) {
                                                initBundle.putString(
                                                        StringDecoder.decode("", ""),
                                                        PathUtils.newBuilder(paramValue).append(File.separator).toString());
                                            }
                                            errorCode = 0;
                                        } else {
                                            StringDecoder.decode("", "");
                                            errorCode = 40034;
                                        }
                                    }
                                } else {
                                    // Source value not recognized in 484 and 485.
                                    errorCode = 40031;
                                }
                            }
                        }

                        // A second check runs only when a resource path key is non-empty. Its
                        // result replaces errorCode, so a failure there stops init.
                        if (errorCode == 0) {
                            String resPath = initBundle.getString(
                                    StringDecoder.decode("", ""));
                            if (!TextUtils.isEmpty(resPath)) {
                                errorCode = ResourcePaths.validateResource(initBundle, appContext);
                            }
                        }

                        // The value read in 413 picks the service: 1, 2, 5 and 6 come from
                        // ModuleManager.getService with the work looper, and 4 comes from the
                        // YmFactory if that factory exists. Other values create no service here.
                        if (errorCode == 0) {
                            int serviceType = controller.nextSessionId;
                            if (serviceType == 1) {
                                ModuleManager mm = ModuleManager.getInstance();
                                String serviceName1 = StringDecoder.decode("", "");
                                controller.ttsService = (ITTSService) mm.getService(serviceName1, initBundle, controller.looper);
                            } else if (serviceType == 2) {
                                ModuleManager mm = ModuleManager.getInstance();
                                String serviceName1 = StringDecoder.decode("", "");
                                controller.ttsService = (ITTSService) mm.getService(serviceName1, initBundle, controller.looper);
                            } else if (serviceType == 5) {
                                ModuleManager mm = ModuleManager.getInstance();
                                String serviceName1 = StringDecoder.decode("", "");
                                controller.ttsService = (ITTSService) mm.getService(serviceName1, initBundle, controller.looper);
                            } else if (serviceType == 6) {
                                ModuleManager mm = ModuleManager.getInstance();
                                String serviceName1 = StringDecoder.decode("", "");
                                controller.ttsService = (ITTSService) mm.getService(serviceName1, initBundle, controller.looper);
                            } else if (serviceType == 4) {
                                ModuleManager mm = ModuleManager.getInstance();
                                String factoryName = StringDecoder.decode("", "");
                                YmFactory factory = (YmFactory) mm.getFactory(factoryName);
                                if (factory != null) {
                                    controller.ttsService = factory.createTTSService(initBundle);
                                }
                            }

                            ITTSService ttsServiceInstance = controller.ttsService;
                            // A missing service ends init with 11000. A service whose init returns
                            // non-zero gives 30002.
                            if (ttsServiceInstance == null) {
                                StringDecoder.decode("", "");
                                tag = AppLog.TAG;
                                errorCode = 11000;
                            } else {
                                int initResult = ttsServiceInstance.init(initBundle);
                                if (initResult != 0) {
                                    errorCode = 30002;
                                } else {
                                    errorCode = 0;
                                }
                                // The service is published to TtsServiceManager, and event 13
                                // carries the raw init result, even when that result is a failure.
                                TtsServiceManager.getInstance().ttsService = controller.ttsService;
                                controller.sendEvent(13, initResult, null);
                            }
                        }

                        StringDecoder.decode("", "");
                        StringDecoder.decode("", "");
                        tag = AppLog.TAG;

                        // Failure sets state 0 and success sets state 1. State 1 is what makes a
                        // later 104 skip rebuilding and what allows release (105).
                        if (errorCode != 0) {
                            int resultCode = errorCode;
                            service.state = 0;
                            service.callbackHandler.onError(new SpeechError(resultCode));
                        } else {
                            service.state = 1;
                            service.callbackHandler.onSuccess();
                        }
                    }
                }
                break;

            // Release runs only from state 1. State moves to 2 first, so a second 105 is ignored,
            // and a later 104 builds a fresh controller because state is no longer 1.
            case 105:
                service = (SpeechService) target;
                if (service.state == 1) {
                    service.state = 2;
                    controller = service.engine;
                    synchronized (controller) {
                        StringDecoder.decode("", "");
                        // Clearing every pending callback and message on the controller's handler
                        // before cancelling keeps queued work from running against the service
                        // that is about to be destroyed.
                        controller.handler.removeCallbacksAndMessages(null);
                        controller.sendEvent(11, 0, null);
                        StringDecoder.decode("", "");
                        controller.cancelAll();
                        // ttsService must be non-null here. State 1 is set only after a service
                        // was created and initialized, so this holds when state 1 came from 104.
                        controller.ttsService.destroy();
                        ISessionManager sessionManager = controller.sessionManager;
                        if (sessionManager != null) {
                            sessionManager.release();
                        }
                    }
                }
                break;

            // Text input: obj must be the String to process. It is handed with type 22 to a
            // MultiTaskRunnable on the shared executor, so the work runs off this looper's thread.
            // The same guard as stop applies.
            case 106:
                service = (SpeechService) target;
                if (service.engine != null) {
                    service = (SpeechService) target;
                    if (service.isReady()) {
                        service = (SpeechService) target;
                        controller = service.engine;
                        String textContent = (String) message.obj;
                        controller.getClass();
                        int typeVal = 22;
                        ExecutorHolder.getExecutor().execute(new MultiTaskRunnable(controller, typeVal, textContent));
                    }
                }
                break;

            default:
                break;
        }
        // Always false, so the Handler's own handleMessage also sees every engine message.
        return false;
    }
}
