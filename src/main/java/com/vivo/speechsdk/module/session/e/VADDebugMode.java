/*
 * Dumps VAD audio to a file. Unlike the ASR and TTS helpers, its sink lives in this object's
 * audioStream field rather than on a session bean, so one instance writes one file at a time. Type
 * 1 events with debugging on append the byte buffer, creating a WAV or raw sink on the first
 * buffer. Type 2 closes the sink and clears the field, so the next buffer starts a new file with a
 * new name from Log2.newName().
 */
package com.vivo.speechsdk.module.session.e;

import audio.AudioParams;

import app.speech.engine.StringDecoder;
import worker.FileSink;
import worker.Log2;
import app.worker.PcmQueueSink;
import worker.WavSink;

import android.os.Bundle;
import android.text.TextUtils;

import java.io.File;

import paths.PathUtils;

public class VADDebugMode {
    private static final String DEBUG_TEXT = StringDecoder.decode("", "");
    private boolean enabled; // 是否记录音频流信息
    private String rootDir; // 日志根目录
    /**
     * Null means no file is open; it is set on the first type 1 buffer and cleared by closeStream.
     */
    private PcmQueueSink audioStream; // 音频流

    /**
     * Stores values only; no directory is created until audio arrives.
     */
    public VADDebugMode(String outputRoot, boolean enable) {
        rootDir =outputRoot;
        enabled = enable;
    }

    /**
     * vad事件回调
     */
    public void onVadEvent(int type, int t, int t2, Object object, Bundle extra) {
        // Nothing is recorded unless enabled; a null payload is ignored.
        if (enabled && type == 1) {
            if (object != null) {
                // Type 1 payloads are cast to byte[]; any other type throws ClassCastException.
                byte[] bytes = (byte[]) object;

                if (audioStream == null) {
                    // The name prefix is generated once per file, so each open-close cycle gets
                    // its own file.
                    String detailPrefix = Log2.newName();

                    if (extra != null) {
                        String extraString = extra.getString(StringDecoder.decode("", ""), "");
                        // contains() is a substring test, so any non-empty substring of the
                        // decoded string also selects WAV output.
                        if (!TextUtils.isEmpty(extraString) && StringDecoder.decode("", "").contains(extraString)) {
                            String sessionDir = StringDecoder.join(rootDir,
                                    StringDecoder.decode("", ""),
                                    StringDecoder.decode("", ""));
                            Log2.makeDirs(sessionDir);
                            String filePath = PathUtils.newBuilder(sessionDir)
                                    .append(File.separator)
                                    .append(detailPrefix)
                                    .append(StringDecoder.decode("", ""))
                                    .toString();

                            // 16000 Hz is the default when extra has no rate.
                            int sampleRate = extra.getInt(StringDecoder.decode("", ""),
                                    16000);
                            AudioParams audioParams = new AudioParams();
                            audioParams.bitsPerSample = 16;
                            // Always mono 16-bit; at 16000 Hz that is 32000 bytes per second.
                            audioParams.channels = 1;
                            audioParams.sampleRate = sampleRate;
                            audioStream = new WavSink(filePath, false, audioParams);
                        } else {

                            String sessionDir = StringDecoder.join(rootDir,
                                    StringDecoder.decode("", ""),
                                    StringDecoder.decode("", ""));
                            Log2.makeDirs(sessionDir);
                            String filePath = PathUtils.newBuilder(sessionDir)
                                    .append(File.separator)
                                    .append(detailPrefix)
                                    .append(StringDecoder.decode("", "")).toString();

                            // A value that is empty or not matched produces a raw PCM file with no
                            // header.
                            audioStream = new FileSink(filePath, false);
                        }
                    } else {
                        // Without extra the raw format is used as well.
                        String sessionDir = StringDecoder.join(rootDir,
                                StringDecoder.decode("", ""),
                                StringDecoder.decode("", ""));
                        Log2.makeDirs(sessionDir);
                        String filePath = PathUtils.newBuilder(sessionDir)
                                .append(File.separator)
                                .append(detailPrefix)
                                .append(StringDecoder.decode("", "")).toString();
                        audioStream = new FileSink(filePath, false);
                    }
                }
                // Every buffer, including the first, goes through this single write.
                audioStream.write(bytes, bytes.length);
            }
        }

        // Type 2 ends the current file only in debug mode; otherwise no file was opened.
        if (enabled && type == 2) {
            closeStream();
        }
    }

    /**
     * 关闭流
     */
    public void closeStream() {
        // Closing with false and nulling the field makes a second call a no-op and lets the next
        // buffer start a new file.
        if (null != audioStream) {
            audioStream.close(false);
            audioStream = null;
        }
    }

}
