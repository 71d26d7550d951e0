/*
 * Wraps one speaker of a shared native speech engine, which is held in FileWriterTask.instance and
 * reference-counted through FileWriterTask.refCount. The constructor builds the model path and,
 * once per process, sharedConfig. initialize loads the engine and this speaker's model and makes
 * this session the sole engine listener. speak blocks until onResult releases the latch, and
 * release unloads the speaker and destroys the engine when the last session goes. Audio chunks and
 * the final result reach the caller through the SpeechCallback set by speak.
 */
package app.tts6;

import app.http.TtsUtils;

import widget.EditTextHelper;

import app.callback.SpeechCallback;

import app.speech.engine.StringDecoder;

import synthesis.FileWriterTask;
import synthesis.ChunkWriter;

import android.content.Context;
import android.text.TextUtils;

import app.engine2.SpeechEngine2;

import app.export.AppUtils;

import java.io.File;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

import org.fenvobex.multitts.tts.speaker.Speaker;

import paths.PathUtils;

import format.DiagnosticFormatter;

/**
 *  本地TTS模型
 *
 */
public final class TtsSpeakerSession implements SpeechEngine2, ChunkWriter {
    /**
     * Created by the first constructor call and shared by all sessions; initialize reads its
     * speakerFiles and configPath.
     */
    public static EditTextHelper sharedConfig;
    /**
     * Speaker code of the session that last ran initialize; speak compares against it to decide
     * whether to re-initialize.
     */
    public static String activeSpeaker;

    public final FileWriterTask engine;

    public final String modelPath;
    /**
     * Engine speaker name chosen in initialize, kept once set so later initializations do not
     * search again.
     */
    public String preferredSpeaker;
    /**
     * Id of the latest speak request, used by cancel.
     */
    public String requestId;
    public SpeechCallback listener;
    /**
     * Created fresh for each speak call; onResult counts it down to wake the blocked speak.
     */
    public CountDownLatch latch;
    public final String speakerCode;

    @Override
    public final void onAudioChunk(byte[] data, boolean complete, boolean end, String chunkId) {
        // Forwards only the bytes and their length; the flags and chunk id are not used.
        SpeechCallback callback = listener;
        if (callback != null) {
            callback.onAudio(data.length, data);
        }
    }

    @Override
    public final void initialize() {
        FileWriterTask engine = this.engine;
        String tag = FileWriterTask.TAG;
        // Engine-wide setup runs only while the shared engine is not yet initialized; later
        // sessions skip to loading their own model.
        if (!engine.initialized) {
            engine.getClass();
            // A debug log directory is created only when setDebugLevel returns nonzero. A failure
            // there is logged and does not stop setup.
            if (engine.nativeEngine.setDebugLevel(5) != 0) {
                try {
                    File debugLogDir = new File(StringDecoder.decode("", ""));
                    if (!debugLogDir.exists()) {
                        debugLogDir.mkdirs();
                    }
                } catch (Throwable error) {
                    AppUtils.logException(tag, StringDecoder.decode("", ""), error);
                }
            }

            EditTextHelper config = sharedConfig;
            String[] speakerFiles = (String[]) config.speakerFiles;
            engine.getClass();
            if (speakerFiles == null || speakerFiles.length == 0) {
                String errorMsg = StringDecoder.decode("", "");
                AppUtils.logError(tag, errorMsg);
            } else {
                if (!engine.initialized) {
                    int r = engine.nativeEngine.initializeForFiles(speakerFiles, engine.storageDir);
                    // A native return of 0 counts as success.
                    engine.initialized = (r == 0);
                }
                StringDecoder.decode("", "");
            }

            config = sharedConfig;
            String configPath = (String) config.configPath;
            engine.getClass();
            StringDecoder.decode("", "");

            // The extra speakers from configPath are appended only after successful initialization
            // and only if that file exists.
            if (!engine.initialized) {
                String errorMsg = StringDecoder.decode("", "");
                AppUtils.logError(tag, errorMsg);
            } else if (TextUtils.isEmpty(configPath) || !new File(configPath).exists()) {
                String errorMsg = StringDecoder.decode("", "");
                AppUtils.logError(tag, errorMsg + configPath);
            } else {
                engine.nativeEngine.appendSpeakers(configPath);
            }
        }
        // 将当前发音人的模型文件添加到引擎
        String speakerCode = this.speakerCode;
        String[] speakerFiles = new String[]{modelPath};

        engine.getClass();
        StringDecoder.decode("", "");
        if (!engine.initialized) {
            String errorMsg = StringDecoder.decode("", "");
            AppUtils.logError(tag, errorMsg);
        } else {
            engine.nativeEngine.appendSpeakersForFiles(speakerFiles);
        }

        StringDecoder.decode("", "");
        engine.nativeEngine.isSupportResource(modelPath);
        if (this.preferredSpeaker == null) {
            String[] available;
            if (!engine.initialized) {
                AppUtils.logError(tag, StringDecoder.decode("", ""));
                available = null;
            } else {
                available = engine.nativeEngine.getAvailableSpeaker();
            }
            if (available != null && available.length > 0) {
                for (int n = available.length, i = 0; i < n; i++) {
                    String candidate = available[i];
                    // Picks the first available name that is a prefix of speakerCode. For example,
                    // code zh_f1 with names en, zh and zh_f picks zh.
                    if (speakerCode.startsWith(candidate)) {
                        this.preferredSpeaker = candidate;
                        break;
                    }
                }
            }
        }
        // Clearing before adding leaves this session as the only listener, so callbacks from the
        // shared engine reach only the most recently initialized session.
        CopyOnWriteArrayList listeners = engine.listeners;
        listeners.clear();
        listeners.add(this);
        activeSpeaker = speakerCode;
    }

    @Override
    public final void onStatus(int status, String id, String detail) {
        StringDecoder.decode("", "");
        StringDecoder.decode("", "");
        StringDecoder.decode("", "");
    }

    @Override
    public final void cancel() {
        // Cancels only the latest request. Before any speak the id is null, so nothing is
        // cancelled.
        String id = requestId;
        FileWriterTask engine = this.engine;
        String tag = FileWriterTask.TAG;
        if (!engine.initialized) {
            String errorMsg = StringDecoder.decode("", "");
            AppUtils.logError(tag, errorMsg);
        } else if (TextUtils.isEmpty(id)) {
            StringDecoder.decode("", "");
        } else {
            int result = engine.nativeEngine.cancel(id);
            StringBuilder sb = new StringBuilder();
            DiagnosticFormatter.appendParts("", "", id, sb);
            AppUtils.logError(FileWriterTask.TAG, sb.append(StringDecoder.decode("", "")).append(result).toString());
        }
    }

    @Override
    public final void onResult(int result, String message, String detail) {
        // The latch is counted down only when a listener is set; speak always sets one before
        // synthesizing.
        SpeechCallback callback = this.listener;
        if (callback == null) {
            StringDecoder.decode("", "");
            StringDecoder.decode("", "");
            StringDecoder.decode("", "");
            return;
        } else {
            // 0 和 30 视为正常结束
            if (result != 0 && result != 30) {
                callback.onError(StringDecoder.decode("", "") + message);
            } else {
                callback.onDone(StringDecoder.decode("", "") + message);
            }
        }
        latch.countDown();
    }

    @Override
    public final void onProgress(int progress, String id) {
    }

    @Override
    public final void speak(float speed, float pitch,
                      String text, SpeechCallback callback) {
        // Holds this session's monitor for the whole request, so a second speak on the same
        // session waits until the first finishes; other sessions are not blocked by it.
        synchronized (this) {
            // Re-initializes when another session ran initialize more recently, restoring this
            // speaker's model and listener registration.
            if (!speakerCode.equals(activeSpeaker)) {
                initialize();
            }
            listener = callback;
            latch = new CountDownLatch(1);
            String uuid = UUID.randomUUID().toString();
            requestId = uuid;
            callback.getClass();
            SpeechCallback.prepare();

            FileWriterTask engine = this.engine;
            // Speed and pitch are truncated to int, so 1.9 becomes 1.
            engine.synthesize(text, preferredSpeaker, (int) speed, uuid, (int) pitch);
            try {
                // Blocks until onResult counts down. An interrupt reports the exception text as an
                // error and ends the wait.
                latch.await();
            } catch (InterruptedException e) {
                callback.onError(e.toString());
            }
        }
    }

    @Override
    public final void release() {
        FileWriterTask engine = this.engine;
        String tag = FileWriterTask.TAG;
        if (!engine.initialized) {
            String errorMsg = StringDecoder.decode("", "");
            AppUtils.logError(tag, errorMsg);
        } else {
            engine.nativeEngine.unloadSpeaker(speakerCode);
        }
        engine.listeners.remove(this);
        engine.getClass();
        // Each constructor call adds one to refCount, so release must run once per session. With
        // two sessions, the first release leaves 1 and keeps the engine, and the second reaches 0.
        if (FileWriterTask.refCount.decrementAndGet() == 0) {
            FileWriterTask instance = FileWriterTask.instance;
            if (!instance.initialized) {
                String errorMsg = StringDecoder.decode("", "");
                AppUtils.logError(FileWriterTask.TAG, errorMsg);
            } else {
                int result = instance.nativeEngine.destroy();
                // A destroy return of 0 marks the engine as no longer initialized.
                instance.initialized = (result != 0);
                StringDecoder.decode("", "");
            }
            // Clearing the instance lets the next constructor create a new engine.
            FileWriterTask.instance = null;
        }
        StringDecoder.decode("", "");
    }

    public TtsSpeakerSession(Context context, Speaker speaker) {
        // Creates the shared engine only when none exists; an existing one is reused.
        if (FileWriterTask.instance == null) {
            synchronized (FileWriterTask.class) {
                FileWriterTask.instance = new FileWriterTask();
            }
        }
        FileWriterTask.refCount.incrementAndGet();
        this.engine = FileWriterTask.instance;

        StringBuilder pathBuilder = new StringBuilder();
        TtsUtils.appendExternalFilesPath("", "", context, pathBuilder);
        String storageDir = TtsUtils.appendJoined("", "", pathBuilder);

        // The model path is built from storageDir, which comes from the context's external files
        // path, and speaker.code.
        this.speakerCode = speaker.code;
        StringBuilder modelPathBuilder = PathUtils.newBuilder(storageDir)
                .append(StringDecoder.decode("", ""));
        this.modelPath = TtsUtils.appendPathPair(speaker.code, "", "", modelPathBuilder);

        // Built only once per process; later sessions reuse the first session's config and speaker
        // file paths.
        if (sharedConfig == null) {
            String configDir = TtsUtils.appendJoined("", "",
                    PathUtils.newBuilder(storageDir));
            String speakerFilesDir1 = TtsUtils.appendJoined("", "",
                    PathUtils.newBuilder(storageDir));
            String speakerFilesDir2 = TtsUtils.appendJoined("", "",
                    PathUtils.newBuilder(storageDir));
            String[] speakerFiles = new String[]{speakerFilesDir1, speakerFilesDir2};
            EditTextHelper config = new EditTextHelper(14, false);
            config.configPath = configDir;
            config.speakerFiles = speakerFiles;
            sharedConfig = config;
        }
        StringDecoder.decode("", "");
        StringDecoder.decode("", "");
        File modelFile = new File(this.modelPath);
        modelFile.exists();
    }
}
