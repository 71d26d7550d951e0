/*
 * Saves synthesized TTS audio frames to one file per session. onTtsEvent reads the current TTSBean
 * from TTSSessionManager. Each type 3 event carries an AudioInfo whose frame is appended to
 * ttsBean.audioSink. The sink is created on first use in a directory chosen by audioStream and the
 * pre-synthesized flag. A frame with status 2 closes the file. Types 10, 11 and 16 close the sink
 * and clear the field, and stopStream does the same with close(true).
 */
package com.vivo.speechsdk.module.session.e;

import app.speech.engine.StringDecoder;
import worker.FileSink;
import worker.Log2;
import app.worker.PcmQueueSink;

import com.vivo.speechsdk.module.api.tts.AudioInfo;
import com.vivo.speechsdk.module.session.TTSSessionManager;
import com.vivo.speechsdk.module.session.bean.TTSBean;

import java.io.File;

public class TTSDebugMode {
    private static final String DEBUG_TEXT = StringDecoder.decode("", "");

    private String rootDir; // tts日志根目录
    private boolean enabled; // 是否记录音频流信息

    /**
     * Stores the output root and flag; the event handler reads rootDir only when it creates a
     * sink.
     */
    public TTSDebugMode(String outputRoot, boolean enable) {
        rootDir = outputRoot;
        enabled = enable;
    }

    /**
     * 语音事件回调
     */
    public void onTtsEvent(int type, int audioStream, int t1, Object data) {
        // With no current bean every event is ignored.
        TTSBean ttsBean = TTSSessionManager.getInstance().getCurrentBean();
        if (ttsBean != null) {
            if (type == 3) {
                // Type 3 data is cast to AudioInfo; a null payload is skipped by the next check.
                AudioInfo audioInfo = (AudioInfo) data;
                // Frames reporting zero total text length are skipped entirely.
                if (audioInfo != null && audioInfo.mTotalTextLength != 0) {
                    if (ttsBean.audioSink == null) {
                        String encodedName;
                        String nameKey;
                        // audioStream 4 selects one directory name; every other value selects the
                        // other.
                        if (audioStream == 4) {
                            encodedName = "";
                            nameKey = "";
                        } else {
                            encodedName = "";
                            nameKey = "";
                        }
                        String dirName = StringDecoder.decode(encodedName, nameKey);
                        // Pre-synthesized audio (flag 1) gets an extra prefix on the directory
                        // name, keeping it apart from live synthesis.
                        String sessionDir = StringDecoder.join(rootDir,
                                StringDecoder.decode("", ""),
                                audioInfo.mIsPreSynthesized==1?StringDecoder.decode("", "").concat(dirName):dirName);
                        Log2.makeDirs(sessionDir);
                        String encodedSuffix;
                        String suffixKey;
                        if (audioStream == 4) {
                            encodedSuffix = "";
                            suffixKey = "";
                        } else {
                            encodedSuffix = "";
                            suffixKey = "";
                        }
                        // Path is sessionDir/sessionName plus a suffix that also depends on
                        // audioStream.
                        ttsBean.audioSink = new FileSink(new StringBuilder().append(sessionDir).append(File.separator)
                                .append(ttsBean.sessionName).append(StringDecoder.decode(encodedSuffix, suffixKey)).toString(), false);
                     }
                    ((PcmQueueSink) ttsBean.audioSink).write(audioInfo.mFrame, audioInfo.mFrameLength);
                    // Status 2 closes the file after this frame is written; the field stays set
                    // until a type 10, 11 or 16 event clears it.
                    if (audioInfo.mStatus == 2) {
                        ((PcmQueueSink) ttsBean.audioSink).close(false);
                     }
                }
            }

            // These three types end the session's file; the sink is closed with close(false).
            if (type == 10 || type == 16 || type == 11) {
                if (ttsBean.audioSink != null) {
                    ((PcmQueueSink) ttsBean.audioSink).close(false);
                    // Clearing the field makes the next type 3 frame open a new file.
                    ttsBean.audioSink = null;
                }
            }
        }
    }

    /**
     * 释放文件流
     */
    public void stopStream() {
        // Public release path; differs from the event path only by passing true to close.
        TTSBean ttsBean = TTSSessionManager.getInstance().getCurrentBean();
        if (ttsBean != null) {
            if (ttsBean.audioSink != null) {
                ((PcmQueueSink) ttsBean.audioSink).close(true);
                ttsBean.audioSink = null;
            }
        }
    }
}
