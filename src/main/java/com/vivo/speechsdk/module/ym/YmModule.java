/*
 * Prepares a speech model file on disk and provides a factory for ASR services, TTS services and
 * the JSON result parser. init saves the SpeechContext and looks for the model under the work
 * directory. If the file is missing there, it copies it from the app assets, and if that fails, it
 * tries again under the app's external files directory. The factory's methods read the saved
 * context, so init must run before any service is created.
 */
package com.vivo.speechsdk.module.ym;

import app.http.TtsUtils;

import app.speech.engine.StringDecoder;

import android.content.Context;
import android.os.Bundle;

import com.vivo.speechsdk.common.module.IModule;
import com.vivo.speechsdk.common.module.ModuleAnno;
import com.vivo.speechsdk.module.api.IParser;
import com.vivo.speechsdk.module.api.asr.IASRService;
import com.vivo.speechsdk.module.api.tts.ITTSService;
import com.vivo.speechsdk.module.api.ym.YmFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import core.Factory;
import speech.SpeechContext;

import app.support.AppLog;

import paths.PathUtils;

@ModuleAnno
public class YmModule implements IModule {

    private static final String LOG_TAG = StringDecoder.getString("", "");
    private static final String MODEL_DIR_NAME = StringDecoder.getString("", "");
    private static final String EXTERNAL_DIR_NAME = StringDecoder.getString("", "");
    /**
     * An inner-class instance, so its methods read this module's config field.
     */
    private YmFactory factory = new YmFactoryImpl();
    private String modelPath;
    private SpeechContext config;

    @Override
    public <T extends Factory> T getFactory() {
        // Unchecked cast; a caller whose type argument is not satisfied by YmFactoryImpl gets a
        // ClassCastException where it assigns the result.
        return (T) factory;
    }

    @Override
    public String getVersion() {
        return null;
    }

    @Override
    public int init(SpeechContext config) {
        this.config = config;
        // Example: workDir "/w/" gives "/w/" + the decoded directory name + separator.
        this.modelPath =
                config.workDir + MODEL_DIR_NAME + File.separator;
        try {
            int size = ensureModel(config.context, modelPath);
            // A nonzero result means the file was neither present nor copied, so the external
            // files directory is tried instead.
            if (size != 0) {
                modelPath = config.context.getExternalFilesDir(
                        EXTERNAL_DIR_NAME)
                        .getAbsolutePath()
                        + File.separator + MODEL_DIR_NAME + File.separator;
                size = ensureModel(config.context, modelPath);
                // A second failure is only logged; init still returns 0.
                if (size != 0) {
                    StringDecoder.getString("", "");
                    String logTag = AppLog.tag;
                } else {
                    StringDecoder.getString("", "");
                    StringDecoder.getString("", "");
                    String logTag = AppLog.tag;
                }
            }
            return 0;
        } catch (IOException e) {
            // Copy I/O errors escape init unchecked instead of as a return code.
            throw new RuntimeException(e);
        }
    }

    @Override
    public void release() {

    }

    // Returns 0 when the model file is present or was copied from the assets, 1 otherwise.
    private int ensureModel(Context context, String modelDir)
            throws IOException {
        String separator = File.separator;
        String modelRoot = PathUtils.newBuilder(modelDir).append(separator)
                .append(StringDecoder.getString("", "")).append(separator).toString();
        boolean isOk = false;
        File f = new File(TtsUtils.appendJoined("", "", PathUtils.newBuilder(modelRoot)));
        // An existing regular file is accepted without checking its size or contents.
        if (f.exists() && !f.isDirectory()) {
            isOk = true;
        } else {
            // delete fails on a non-empty directory, and the copy that follows then fails to open
            // the output, so 1 is returned.
            f.delete();
            isOk = copyAsset(context, StringDecoder.getString("", ""),
                             TtsUtils.appendJoined("", "", PathUtils.newBuilder(modelRoot)));
        }
        return isOk ? 0 : 1;
    }

    private static boolean copyAsset(Context context, String filePath,
                                     String dstPath)
            throws IOException {
        StringDecoder.getString("", "");
        StringDecoder.getString("", "");
        String logTag = AppLog.tag;

        FileOutputStream os = null;
        InputStream is = null;
        try {
            is = context.getAssets().open(filePath);
        } catch (Throwable th) {
        }
        boolean result = false;
        Throwable error;
        // break copy is used only when the output file cannot be created; it jumps to the shared
        // code that logs, closes both streams and returns false.
        copy:
        {
            try {
                File dstFile = new File(dstPath);
                File parent = dstFile.getParentFile();
                // Parent directories are created first so a nested destination can be opened; the
                // mkdirs result is not checked.
                if (parent != null && !parent.exists()) {
                    parent.mkdirs();
                }
                os = new FileOutputStream(dstPath);
            } catch (Throwable th) {
                error = th;
                break copy;
            }
            // If the asset could not be opened, is is still null, is.read throws, and the catch
            // below logs and returns false.
            try {
                // Copies in 1024-byte chunks until read returns -1.
                byte[] data = new byte[1024];
                while (true) {
                    int count = is.read(data);
                    if (count < 0) {
                        break;
                    }
                    os.write(data, 0, count);
                }
                os.close();
                // result is set after the output closes, so if is.close then throws, the catch
                // returns true.
                result = true;
                is.close();
                return true;
            } catch (Throwable th) {
                try {
                    AppLog.logError(LOG_TAG, "", th);
                    return result;
                } catch (Throwable logFailure) {
                    error = logFailure;
                }
            }
        }
        // Reached when the output could not be created or when logging a copy failure threw.
        AppLog.logError(LOG_TAG, "", error);
        if (os != null) {
            try {
                os.close();
            } catch (Throwable e) {
                String closeTag = AppLog.tag;
            }
        }
        if (is != null) {
            // An IOException from closing the input propagates through ensureModel and becomes a
            // RuntimeException in init.
            is.close();
        }

        return result;
    }

    /**
     * Each create call builds a new service from config, so it must not be used before init has
     * stored a context.
     */
    public class YmFactoryImpl implements YmFactory {
        @Override
        public IASRService createASRService(Bundle params) {
            return new ASRServiceImpl(config.context,
                                      config.workerThread.getLooper(), config);
        }

        @Override
        public ITTSService createTTSService(Bundle params) {
            return new TTSServiceImpl(config.context,
                                      config.workerThread.getLooper(), config.useLooper);
        }

        @Override
        public IParser<String> getParser() {
            // A new parser each time, because JsonResultParser keeps transcript state for a single
            // stream.
            return new JsonResultParser();
        }
    }
}
