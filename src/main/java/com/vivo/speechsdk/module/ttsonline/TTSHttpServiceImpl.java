/*
 * Runs online synthesis through an HttpService that is handed an audio file path. init merges
 * ttsInfo with the constructor config through BundleUtils.merge, gets a network factory from the
 * module manager, and creates or reinitializes the HttpService. start works out the output path,
 * from the bundle or generated under the speech context's base directory, writes it back into the
 * bundle and passes bundle and listener to HttpService. stop and destroy both destroy the
 * HttpService but keep the reference, so the next init reinitializes it. connect, pause, resume
 * and uploadText are empty, and isSpeaking returns false.
 */
package com.vivo.speechsdk.module.ttsonline;

import app.speech.engine.StringDecoder;

import android.os.Bundle;
import android.text.TextUtils;

import com.vivo.speechsdk.common.module.ModuleManager;
import com.vivo.speechsdk.module.api.net.INetFactory;
import com.vivo.speechsdk.module.api.tts.ITTSService;
import com.vivo.speechsdk.module.api.tts.TTSServiceListener;
import com.vivo.speechsdk.module.ttsonline.net.HttpService;

import java.io.File;

import app.support.AppLog;

import bundles.BundleUtils;

import speech.SpeechContext;

public class TTSHttpServiceImpl implements ITTSService {
    private static final String LOG_TAG = StringDecoder.decode("", "");
    /**
     * Created once by initHttpService and reused across init, stop and destroy.
     */
    private HttpService httpService;
    private INetFactory netFactory;
    private TTSServiceListener listener;
    /**
     * Saved by init and merged into each start bundle.
     */
    private Bundle initBundle;
    private SpeechContext speechContext;
    private Bundle config;

    public TTSHttpServiceImpl(Bundle config, SpeechContext speechContext) {
        this.speechContext = speechContext;
        this.config = config;
    }

    @Override
    public void connect() {

    }

    @Override
    public void destroy() {
        StringDecoder.decode("", "");
        String logTag = AppLog.TAG;
        releaseService();
    }

    @Override
    public int init(Bundle ttsInfo) {
        // The shown steps do not yield a failure code; init returns 0 whenever it completes.
        this.initBundle = ttsInfo;
        BundleUtils.merge(ttsInfo, this.config);
        netFactory = (INetFactory) ModuleManager.getInstance().getFactory(StringDecoder.decode("", ""));
        initHttpService(StringDecoder.decode("", ""));
        return 0;
    }

    @Override
    public boolean isSpeaking() {
        return false;
    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public int start(Bundle ttsInfo, TTSServiceListener listener) {
        int status = 0;
        // Before init, or when HttpService reports it is not initialized, start returns 40001 and
        // the listener is not stored.
        if (this.httpService == null || !this.httpService.isInit()) {
            status = 40001;
        } else {
            this.listener = listener;
            BundleUtils.merge(ttsInfo, this.initBundle);
            String audioPath = ttsInfo.getString(StringDecoder.decode("", ""));
            // Defaults to 3 when absent; the value picks the file suffix through getFileSuffix.
            int upstreamAudioType = ttsInfo.getInt(StringDecoder.decode("", ""), 3);
            if (TextUtils.isEmpty(audioPath)) {
                // Generated path: base directory, two decoded segments separated by
                // File.separator, then the current time in milliseconds and the suffix; for a time
                // of 12345 the file name is 12345 followed by the suffix. No directory or file is
                // created in this branch.
                String fullPath = new StringBuilder(this.speechContext.baseDir).append(StringDecoder.decode("", ""))
                        .append(File.separator).append(StringDecoder.decode("", "")).toString()
                        + File.separator + System.currentTimeMillis() + getFileSuffix(upstreamAudioType);
                StringDecoder.decode("", "");
                String logTag = AppLog.TAG;
                if (this.httpService != null) {
                    ttsInfo.putString(StringDecoder.decode("", ""), fullPath);
                    this.httpService.start(ttsInfo, this.listener);
                }
                return 0;
            } else {
                try {
                    String un;
                    un = getFileSuffix(upstreamAudioType);
                    // audioPath is non-empty here, so charAt is in range. Example: a path ending
                    // in a separator is kept as a directory, a path already ending in the suffix
                    // is kept, and any other path gets the suffix appended.
                    String desAudioPath = audioPath.charAt(audioPath.length() - 1) != File.separatorChar && !audioPath.endsWith(un) ? audioPath + getFileSuffix(upstreamAudioType) : audioPath;
                    File file = new File(desAudioPath);
                    // For a file path, missing parent directories and an empty file are created; a
                    // bare name without a parent makes getParentFile return null, and the
                    // resulting exception leads to 40108.
                    if (!file.isDirectory()) {
                        if (!file.getParentFile().exists()) {
                            file.getParentFile().mkdirs();
                        }
                        if (!file.exists()) {
                            file.createNewFile();
                        }
                    }
                    ttsInfo.putString(StringDecoder.decode("", ""), desAudioPath);
                    this.httpService.start(ttsInfo, this.listener);
                    return 0;
                } catch (Exception e) {
                    // 40108: the audio file could not be created
                }

                // Reached only after an exception in the file-path branch.
                return 40108;
            }
        }

        return status;
    }

    @Override
    public void stop() {
        releaseService();
    }

    @Override
    public void uploadText(String text, long requestTime) {

    }

    /**
     * Keeps the reference so a later init calls init on the same HttpService instead of building a
     * new one.
     */
    private void releaseService() {
        if (this.httpService != null) {
            this.httpService.destroy();
        }
    }

    /**
     * Builds the HttpService with the current network factory only on the first call; each call
     * reinitializes it.
     */
    private void initHttpService(String filePath) {
        if (this.httpService == null) {
            StringDecoder.decode("", "");
            String logTag = AppLog.TAG;
            this.httpService = new HttpService(netFactory);
        }
        this.httpService.init();
    }

    @Override
    public String getSupportSpeakers() {
        return null;
    }

    /**
     * Receives the upstream audio type from start; types 0 to 3 and any other value each map to
     * their own decoded suffix.
     */
    private String getFileSuffix(int authType) {
        String encoded;
        String key;
        switch (authType) {
            case 0:
                encoded = "";
                key = "";
                break;
            case 1:
                encoded = "";
                key = "";
                break;
            case 2:
                encoded = "";
                key = "";
                break;
            case 3:
                encoded = "";
                key = "";
                break;
            default:
                encoded = "";
                key = "";
                break;
        }
        return StringDecoder.decode(encoded, key);
    }
}
