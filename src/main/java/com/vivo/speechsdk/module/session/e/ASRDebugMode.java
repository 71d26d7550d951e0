/*
 * Saves debug copies of ASR audio and appends one text line per session to a log under rootDir.
 * onAudioEvent is the single entry point. For type 3 events with debugging on, it sends each byte
 * buffer by stream number: 1 goes to inputSink, 2 to externalSink and 3 to aecSink. Each sink is
 * created on first use and stored on the current ASRBean from ASRSessionManager. A type 10 event
 * closes those sinks when enabled and always writes the session log line. A type 6 event writes
 * the same line only when the bean's extra info is switched on and non-empty. The sinks are found
 * again through the current bean, so they are closed only if that bean is still current at type
 * 10.
 */
package com.vivo.speechsdk.module.session.e;

import audio.AudioParams;

import app.http.TtsUtils;
import app.speech.engine.StringDecoder;
import app.support.StringUtils;
import worker.FileSink;
import worker.Log2;
import app.worker.PcmQueueSink;
import worker.TextLogSink;
import worker.WavSink;

import android.os.Bundle;
import android.text.TextUtils;

import com.vivo.speechsdk.module.session.ASRSessionManager;
import com.vivo.speechsdk.module.session.bean.ASRBean;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import paths.PathUtils;

/**
 * One instance keeps only the root directory and the enable flag; all per-session state lives on
 * the ASRBean.
 */
public class ASRDebugMode {
    private static final String DEBUG_TEXT = StringDecoder.decode("", "");
    /**
     * Format with five arguments, in order: start time, end time, session name, info and extra
     * info.
     */
    private static final String INFO_FORMAT = StringDecoder.decode("", "");

    private String rootDir; // asr日志根目录
    private boolean enabled; // 是否记录音频流信息

    /**
     * Stores the values without checks; root is passed as is into every StringDecoder.join path.
     */
    public ASRDebugMode(String root, boolean enable) {
        rootDir = root;
        enabled = enable;
    }

    /**
     * 音频事件回调
     */
    public void onAudioEvent(int type, int stream, int channelCount, Object data, Bundle extra) {
        // debug模式输出语音胞
        if (enabled && type == 3 && data != null) {
            // Looked up on every event; with no current bean the buffer is dropped.
            ASRBean asrBean = ASRSessionManager.getInstance().getCurrentBean();
            if (asrBean != null) {
                // Type 3 data is cast straight to byte[]; any other payload type throws
                // ClassCastException here.
                byte[] buffer = (byte[]) data;
                String sampleRateKey; // 外部音频流采样率的key
                if (stream == 1) {
                    // Once inputSink exists, the branch only picks the key and falls through to
                    // the shared write below.
                    if (asrBean.inputSink != null) {
                        sampleRateKey = StringDecoder.decode("", "");
                    } else if (extra != null) {
                        // A non-empty value from extra replaces sessionName before any file name
                        // is built, so later sinks of this session use it too.
                        String extraStr = extra.getString(StringDecoder.decode("", ""));
                        if (!TextUtils.isEmpty(extraStr)) {
                            asrBean.sessionName = extraStr;
                        }
                        // getString defaults to "", so a missing key never matches and the raw
                        // FileSink branch is taken.
                        if (StringDecoder.decode("", "").equals(extra.getString(StringDecoder.decode("", ""), ""))) {
                            String sessionDir = StringDecoder.join(rootDir, StringDecoder.decode("", ""), StringDecoder.decode("", ""));
                            Log2.makeDirs(sessionDir);
                            sampleRateKey = StringDecoder.decode("", "");
                            StringBuilder destPath = PathUtils.newBuilder(sessionDir).append(File.separator);
                            String filePath = StringUtils.concat(asrBean.sessionName, "", "", destPath);
                            int channelNum = 1;
                            // Only channelCount 12 gives stereo; any other value, for example 16,
                            // records mono.
                            if (channelCount == 12) {
                                channelNum = 2;
                            }
                            // 16000 Hz is used when extra has no rate.
                            int sampleRate = extra.getInt(StringDecoder.decode("", ""), 16000);
                            AudioParams audioParams = new AudioParams();
                            audioParams.bitsPerSample = 16;
                            audioParams.channels = channelNum;
                            audioParams.sampleRate = sampleRate;
                            // 16-bit samples; for example mono at 16000 Hz gives 16000 × 1 × 2 =
                            // 32000 bytes per second in the WAV header.
                            asrBean.inputSink = new WavSink(filePath, false, audioParams);
                        } else {
                            sampleRateKey = StringDecoder.decode("", "");
                            String sessionDir = StringDecoder.join(rootDir, StringDecoder.decode("", ""), StringDecoder.decode("", ""));
                            Log2.makeDirs(sessionDir);
                            StringBuilder destPath = PathUtils.newBuilder(sessionDir).append(File.separator);
                            String filePath = StringUtils.concat(asrBean.sessionName, "", "", destPath);
                            // Raw PCM file with no header, used when the extra format check fails.
                            asrBean.inputSink = new FileSink(filePath, false);
                        }
                    } else {
                        // Without an extra bundle the session name is not updated and a raw sink
                        // is opened at once.
                        sampleRateKey = StringDecoder.decode("", "");
                        String sessionDir = StringDecoder.join(rootDir, StringDecoder.decode("", ""), StringDecoder.decode("", ""));
                        Log2.makeDirs(sessionDir);
                        StringBuilder destPath = PathUtils.newBuilder(sessionDir).append(File.separator);
                        String filePath = StringUtils.concat(asrBean.sessionName, "", "", destPath);
                        PcmQueueSink sink = new FileSink(filePath, false);
                        asrBean.inputSink = sink;
                        sink.write(buffer, buffer.length);
                    }
                    ((PcmQueueSink) asrBean.inputSink).write(buffer, buffer.length);
                } else {
                    // For streams other than 1, this key is what the stream 2 WAV branch later
                    // reads the sample rate with.
                    sampleRateKey = StringDecoder.decode("", "");
                }

                // Stream 3 is always written raw, whatever extra holds.
                if (stream == 3) {
                    if (asrBean.aecSink == null) {
                        String sessionDir = StringDecoder.join(rootDir, StringDecoder.decode("", ""), StringDecoder.decode("", ""));
                        Log2.makeDirs(sessionDir);
                        StringBuilder destPath = PathUtils.newBuilder(sessionDir).append(File.separator);
                        String filePath = StringUtils.concat(asrBean.sessionName, "", "", destPath);
                        asrBean.aecSink = new FileSink(filePath, false);
                    }
                    ((PcmQueueSink) asrBean.aecSink).write(buffer, buffer.length);
                }

                // Stream 2 mirrors stream 1, but its WAV header is always mono and its rate comes
                // from sampleRateKey.
                if (stream == 2) {
                    if (asrBean.externalSink == null){
                        if(extra!=null) {
                            // Same format check as stream 1; a missing key falls to the raw sink.
                            if (StringDecoder.decode("", "").equals(extra.getString(StringDecoder.decode("", ""), ""))) {
                                String sessionDir = StringDecoder.join(rootDir, StringDecoder.decode("", ""), StringDecoder.decode("", ""));
                                Log2.makeDirs(sessionDir);
                                StringBuilder destPath = PathUtils.newBuilder(sessionDir).append(File.separator);
                                String filePath = StringUtils.concat(asrBean.sessionName, "", "", destPath);
                                // Falls back to 16000 Hz when the key picked earlier is absent.
                                int sampleRate = extra.getInt(sampleRateKey, 16000);
                                AudioParams audioParams = new AudioParams();
                                audioParams.bitsPerSample = 16;
                                // Mono is fixed here; channelCount is not consulted for stream 2.
                                audioParams.channels = 1;
                                audioParams.sampleRate = sampleRate;
                                asrBean.externalSink = new WavSink(filePath, false, audioParams);
                            } else {
                                String sessionDir = StringDecoder.join(rootDir, StringDecoder.decode("", ""), StringDecoder.decode("", ""));
                                Log2.makeDirs(sessionDir);
                                StringBuilder destPath = PathUtils.newBuilder(sessionDir).append(File.separator);
                                String filePath = StringUtils.concat(asrBean.sessionName, "", "", destPath);
                                asrBean.externalSink = new FileSink(filePath, false);
                            }
                        }else {
                            // No extra bundle: a raw sink is created and written at once.
                            String sessionDir = StringDecoder.join(rootDir, StringDecoder.decode("", ""), StringDecoder.decode("", ""));
                            Log2.makeDirs(sessionDir);
                            StringBuilder destPath = PathUtils.newBuilder(sessionDir).append(File.separator);
                            String filePath = StringUtils.concat(asrBean.sessionName, "", "", destPath);
                            PcmQueueSink sink = new FileSink(filePath, false);
                            asrBean.externalSink = sink;
                            sink.write(buffer, buffer.length);
                        }
                    }
                    ((PcmQueueSink) asrBean.externalSink).write(buffer, buffer.length);
                }
            }
        }

        // Audio files are closed only in debug mode, since only then were they opened.
        if (enabled && type == 10) {
            closeStreams();
        }

        // The session log line is written at type 10 even when audio capture is disabled.
        if (type == 10) {
            writeSessionLog();
        }

        // Type 6 writes the same line as type 10, but only under writeSessionInfo's extra-info
        // gate.
        if (type == 6) {
            writeSessionInfo();
        }
    }

    /**
     * 释放文件流
     */
    public void closeStreams() {
        // Each non-null sink is closed with close(true); the fields keep their references
        // afterwards.
        ASRBean asrBean = ASRSessionManager.getInstance().getCurrentBean();
        if (asrBean != null) {
            if (asrBean.inputSink != null) {
                ((PcmQueueSink) asrBean.inputSink).close(true);
            }

            if (asrBean.aecSink != null) {
                ((PcmQueueSink) asrBean.aecSink).close(true);
            }

            if (asrBean.externalSink != null) {
                ((PcmQueueSink) asrBean.externalSink).close(true);
            }
        }
    }

    /**
     * Writes the session line only when extraInfoEnabled is set and extraInfo is non-empty.
     */
    private void writeSessionInfo() {
        ASRBean asrBean = ASRSessionManager.getInstance().getCurrentBean();
        if (asrBean != null) {
            if (asrBean.extraInfoEnabled && !TextUtils.isEmpty(asrBean.extraInfo)) {
                // The log file sits directly under rootDir, joined with a separator.
                StringBuilder logPath = new StringBuilder().append(StringDecoder.join(rootDir, StringDecoder.decode("", "")));
                String logFile = StringUtils.concat(File.separator, "", "", logPath);
                PcmQueueSink log = new TextLogSink(logFile, true);
                StringBuilder asrEngineLogPath = new StringBuilder();
                // The session name is placed into the log line through this builder.
                StringUtils.append(asrBean.sessionName, "", "", asrEngineLogPath);
                String defaultText = DEBUG_TEXT;
                // Null or empty extraInfo is passed as "", so the fifth field never prints "null".
                String logInfo = String.format(INFO_FORMAT,
                        formatTime(asrBean.startTime),
                        formatTime(asrBean.endTime),
                        asrEngineLogPath.toString(),
                        asrBean.info,
                        asrBean.extraInfo == null || "".equals(asrBean.extraInfo) ? "" : asrBean.extraInfo).concat("\n");
                // The log is opened, written and closed for each line, so no handle stays open
                // between events.
                log.writeText(logInfo, PcmQueueSink.DEFAULT_MODE);
                log.close(false);
            }
        }
    }

    /**
     * Same line as writeSessionInfo, with no extra-info gate; only a missing bean skips it.
     */
    private void writeSessionLog() {
        ASRBean asrBean = ASRSessionManager.getInstance().getCurrentBean();
        if (asrBean != null) {
            StringBuilder logPath = new StringBuilder().append(StringDecoder.join(rootDir, StringDecoder.decode("", "")));
            String logFile = StringUtils.concat(File.separator, "", "", logPath);
            PcmQueueSink log = new TextLogSink(logFile, true);
            StringBuilder asrEngineLogPath = new StringBuilder();
            StringUtils.append(asrBean.sessionName, "", "", asrEngineLogPath);
            String defaultText = DEBUG_TEXT;
            String logInfo = String.format(INFO_FORMAT,
                    formatTime(asrBean.startTime),
                    formatTime(asrBean.endTime),
                    asrEngineLogPath.toString(),
                    asrBean.info,
                    asrBean.extraInfo == null || "".equals(asrBean.extraInfo) ? "" : asrBean.extraInfo).concat("\n");
            // Each call appends one newline-terminated entry.
            log.writeText(logInfo, PcmQueueSink.DEFAULT_MODE);
            log.close(false);
        }
    }

    /**
     * Turns epoch milliseconds into text in the device's default time zone; a fresh
     * SimpleDateFormat per call avoids sharing that non-thread-safe class.
     */
    private String formatTime(long time) {
        SimpleDateFormat format = new SimpleDateFormat(StringDecoder.decode("", ""));
        return format.format(new Date(time));
    }
}
