/*
 * Records PCM on a background thread and hands each read buffer to a RecordListener. The state
 * field moves CREATED to INITIALIZED through init, to RECORDING through start, to STOPPING through
 * stop and to STOPPED when the thread finishes; release sets RELEASED. stateLock guards these
 * transitions, and the volatile state lets the read loop see stop requests. init checks permission
 * and builds the platform recorder, either directly or by reflection when sourceMode is nonzero.
 * The thread watches the first 25 reads for all-zero data and aborts with error 12105 unless
 * allowInvalidData is set. On every exit path it stops the recorder, may release it and notifies
 * the listener.
 */
package com.vivo.speechsdk.module.record;

import androidx.core.content.ContextCompat;

import support.ByteBodies;

import app.speech.engine.StringDecoder;

import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.MediaRecorder;
import android.os.Process;

import app.support.AppLog;
import app.support.StringUtils;

import com.vivo.speechsdk.common.module.ModuleManager;
import com.vivo.speechsdk.module.api.record.IRecord;
import com.vivo.speechsdk.module.api.record.RecordListener;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

import org.fenvobex.multitts.AppContext;

public class AudioRecord implements IRecord {
    private static final String TAG = StringDecoder.decode("", "");
    /**
     * isSilent compares every byte of a buffer against this value.
     */
    private static final byte ZERO_BYTE = 0;  // 静默检测时，静默数据的标记，在数组中查找是否全为该值
    private static final int STATE_CREATED = 1;
    private static final int STATE_INITIALIZED = 2;
    private static final int STATE_RECORDING = 3;
    private static final int STATE_STOPPING = 4;
    private static final int STATE_STOPPED = 5;
    private static final int STATE_RELEASED = 6;

    /**
     * Trace: each silent read below the limit adds one and is still delivered, so reads 1 to 25
     * reach the listener. On read 26 the count is 25, which is neither below the limit nor the 999
     * flag, so recording aborts. Any non-silent read during the first 25 sets the flag, and every
     * later read is then delivered.
     */
    private static final int SILENCE_CHECK_LIMIT = 25; // 检测25帧，静默数据则终止录音
    private static final int SILENCE_DETECTED_FLAG = 999;

    private final int audioSource;
    private final int sampleRate;
    private final int channelConfig;
    private final int audioFormat;
    private final int sourceMode;

    private Thread recordThread;
    /**
     * One Runnable is shared; each accepted start wraps it in a new Thread.
     */
    private Runnable recordTask = new RecordThread();
    private volatile int state = STATE_CREATED;
    /**
     * When true, the thread calls release after stopping, which leaves the state RELEASED. start
     * accepts only INITIALIZED or STOPPED, so that instance cannot record again.
     */
    private boolean releaseWhenStopped = false;
    private int bufferSize;
    private RecordListener recordListener;
    private android.media.AudioRecord audioRecord;
    private boolean allowInvalidData = false;
    /**
     * Reset to 0 at the start of every recording run, so each start repeats the silence check.
     */
    private int silentCheckCount = 0;
    private final Object stateLock = new Object();

    public AudioRecord(int audioSource, int sampleRate, int channelConfig, int audioFormat,
            int sourceMode) {
        // Both flags default to false: no release after stopping, and silent audio aborts
        // recording.
        this(audioSource, sampleRate, channelConfig, audioFormat, sourceMode, false, false);

    }

    /**
     * @param allowInvalidData : output invalid audio （mainly for the test ）
     * @param releaseWhenStopped : release at the end of recording
     */
    public AudioRecord(int audioSource, int sampleRate, int channelConfig, int audioFormat,
            int sourceMode,boolean releaseWhenStopped,boolean allowInvalidData) {
        this.audioSource = audioSource;
        this.sampleRate = sampleRate;
        this.channelConfig = channelConfig;
        this.audioFormat = audioFormat;
        this.sourceMode = sourceMode;
        this.releaseWhenStopped = releaseWhenStopped;
        this.allowInvalidData = allowInvalidData;
    }

    /**
     * Returns 11002 without the permission, 12101 when the state is not CREATED, so it succeeds at
     * most once, otherwise initRecorder's code. The state becomes INITIALIZED only when that code
     * is 0.
     */
    @Override
    public int init() {
        int result;
        synchronized (stateLock){
            boolean checkPassed = ByteBodies.hasPermission(ModuleManager.getInstance()
                    .getSpeechContext().context,
                    StringDecoder.decode("", ""));
            if(!checkPassed){
                StringDecoder.decode("", "");
                String tag = AppLog.TAG;
                return 11002;
            }
            if (state != STATE_CREATED) {
                StringDecoder.decode("", "");
                String tag = AppLog.TAG;
                return 12101;
            }
            result = initRecorder();
            if (result == 0) {
                StringDecoder.decode("", "");
                String tag = AppLog.TAG;
                state = STATE_INITIALIZED;
            }
        }
        return result;
    }

    @Override
    public boolean isInit() {
        boolean isInit = false;
        synchronized (stateLock){
        }
        return isInit;
    }

    /**
     * The listener is replaced even when no thread starts. The return value is 0 in every case,
     * including before init or while already recording.
     */
    @Override
    public int start(RecordListener listener) {
        synchronized (stateLock) {
            this.recordListener = listener;
            if (state == STATE_INITIALIZED || state == STATE_STOPPED) {
                state = STATE_RECORDING;
                recordThread = new Thread(recordTask, StringDecoder.decode("", ""));
                recordThread.start();
            }
        }
        return 0;
    }


    /**
     * Asynchronous: it only marks STOPPING. The thread leaves its loop after the current read
     * returns and then sets STOPPED.
     */
    @Override
    public void stop() {
        requestStop();
    }

    /**
     * Sets RELEASED in any state, even mid-recording, which also ends the read loop. Exceptions
     * from the platform release are swallowed.
     */
    @Override
    public void release() {
        synchronized (stateLock) {
            state = STATE_RELEASED;
            try {
                if (audioRecord != null) {
                    audioRecord.release();
                }
            } catch (Exception ex) {
                StringDecoder.decode("", "");
                String tag = AppLog.TAG;
            }
        }
    }

    /**
     * The minimum buffer size for the format is also the read size, so each onRecord delivers at
     * most this many bytes. ERROR and ERROR_BAD_VALUE yield 12103.
     */
    private int initRecorder() {
        bufferSize = android.media.AudioRecord.getMinBufferSize(sampleRate, channelConfig, audioFormat);
        StringUtils.joinNonNull(
            StringDecoder.decode("", ""),
            sourceMode,
            StringDecoder.decode("", ""),
            audioSource,
            StringDecoder.decode("", ""),
            sampleRate,
            StringDecoder.decode("", ""),
            channelConfig,
            StringDecoder.decode("", ""),
            audioFormat,
            StringDecoder.decode("", ""),
            bufferSize,
            StringDecoder.decode("", ""),
            allowInvalidData
        );
        String tag = AppLog.TAG;
        if (bufferSize == android.media.AudioRecord.ERROR || bufferSize == android.media.AudioRecord.ERROR_BAD_VALUE) {
            AppLog.logInfo(TAG, StringDecoder.decode("", ""));
            return 12103;
        }
        try {
            // Nonzero sourceMode builds the attributes and the four-argument AudioRecord
            // constructor by reflection, passing sourceMode as the last int. A missing method,
            // field or constructor lands in the catch below and returns 12102.
            if (sourceMode != 0) {
                AudioAttributes.Builder builder = new AudioAttributes.Builder();
                Method method = AudioAttributes.Builder.class.getMethod(StringDecoder.decode("", ""), Integer.TYPE);
                int val = MediaRecorder.AudioSource.class.getField(StringDecoder.decode("", "")).getInt(null);
                AudioAttributes audioAttributes = ((AudioAttributes.Builder) method.invoke(builder, val)).build();
                // This local shadows the audioFormat field, so the encoding is read through
                // this.audioFormat.
                AudioFormat audioFormat =
                    new AudioFormat.Builder().setChannelMask(channelConfig).setEncoding(this.audioFormat)
                        .setSampleRate(sampleRate).build();
                Constructor<android.media.AudioRecord> constructor =
                    android.media.AudioRecord.class.getConstructor(AudioAttributes.class, AudioFormat.class, Integer.TYPE, Integer.TYPE);
                audioRecord = constructor.newInstance(audioAttributes, audioFormat, bufferSize, sourceMode);
            } else {
                // checkSelfPermission returns 0 only when granted; any other value gives 12102
                // before the recorder is built.
                int result = ContextCompat.checkSelfPermission(AppContext.getContext(), StringDecoder.decode("", ""));
                if (result != 0) {
                    return 12102;
                }
                audioRecord = new android.media.AudioRecord(audioSource, sampleRate, channelConfig, audioFormat, bufferSize);
            }
        } catch (Exception ex) {
            AppLog.logError(TAG, StringDecoder.decode("", ""), ex);
            return 12102;
        }
        // A constructor can return without throwing and still leave the recorder uninitialized;
        // that case returns 12101 and leaves the state CREATED.
        if (audioRecord.getState() != android.media.AudioRecord.STATE_INITIALIZED) {
            AppLog.logInfo(TAG, StringDecoder.decode("", ""));
            return 12101;
        }
        StringDecoder.decode("", "");
        return 0;
    }

    /**
     * A no-op unless the state is RECORDING, so repeated calls or calls after release change
     * nothing.
     */
    public void requestStop() {
        synchronized (stateLock) {
            if (state == STATE_RECORDING) {
                state = STATE_STOPPING;
            }
        }
    }

    public class RecordThread implements Runnable {

        @Override
        public void run() {
            StringDecoder.decode("", "");
            StringDecoder.decode("", "");
            String tag = AppLog.TAG;
            Process.setThreadPriority(Process.THREAD_PRIORITY_AUDIO);
            try {
                Exception failure = null;
                try {
                    // startRecording runs only if the state is still RECORDING, so a stop or
                    // release before this thread runs skips both it and the loop below.
                    synchronized (AudioRecord.this) {
                        if(state == STATE_RECORDING){
                            StringDecoder.decode("", "");
                            StringDecoder.decode("", "");
                            audioRecord.startRecording();
                            if (recordListener != null) {
                                recordListener.onRecordStart();
                            }
                        }
                    }
                    // 静默数据计数重设
                    silentCheckCount = 0;
                    // The array is allocated once per run and refilled on each read. Negative read
                    // results are skipped without leaving the loop, and with a null listener the
                    // data is dropped.
                    byte data[] = new byte[bufferSize];
                    while (state == STATE_RECORDING) {
                        int size = audioRecord.read(data, 0, bufferSize);
                        if (size >= 0 && size <= bufferSize && recordListener != null) {
                            // 刚开始录音时，检测前若干帧是否全为静默数据
                            if (silentCheckCount < SILENCE_CHECK_LIMIT) {
                                // The count rises before the silence test, so after 25 silent
                                // reads it is exactly 25.
                                incrementSilentCheckCount(AudioRecord.this);
                                if (!isSilent(data)) {
                                    // 出现非静默数据，标记为 999，后续均进行回调
                                    silentCheckCount = SILENCE_DETECTED_FLAG;
                                }
                                recordListener.onRecord(data, size);
                            } else if (silentCheckCount == SILENCE_DETECTED_FLAG) {
                                recordListener.onRecord(data, size);
                            } else {
                                // 超出限制后，直接停止录音
                                if (!allowInvalidData) {
                                    // After this error the break leads to the normal ending, so
                                    // the listener gets onError(12105) and then onRecordStop.
                                    recordListener.onError(12105,
                                        StringDecoder.decode("", ""));
                                    requestStop();
                                    break;
                                } else {
                                    // 测试模块，帮助回调静默数据
                                    recordListener.onRecord(data, size);
                                    StringDecoder.decode("", "");
                                    StringDecoder.decode("", "");
                                    tag = AppLog.TAG;
                                }
                            }
                        }
                    }
                    // Only STOPPING becomes STOPPED; a state of RELEASED set meanwhile is left as
                    // it is.
                    synchronized (stateLock) {
                        if (state == STATE_STOPPING) {
                            state = STATE_STOPPED;
                        }
                    }
                    try {
                        // The recorder is stopped only if it is still recording, and failures
                        // there are ignored so the ending steps still run.
                        if (audioRecord != null
                            && audioRecord.getRecordingState() == android.media.AudioRecord.RECORDSTATE_RECORDING) {
                            audioRecord.stop();
                        }
                    } catch (Exception ex) {
                        StringDecoder.decode("", "");
                        StringDecoder.decode("", "");
                        tag = AppLog.TAG;
                    }
                    if (releaseWhenStopped) {
                        release();
                        StringDecoder.decode("", "");
                        StringDecoder.decode("", "");
                        tag = AppLog.TAG;
                    }
                } catch (Exception ex) {
                    failure = ex;
                }
                // Normal ending, including the silence abort: the only notice here is
                // onRecordStop.
                if (failure == null) {
                    if (recordListener != null) {
                        recordListener.onRecordStop();
                    }
                    return;
                }
                StringDecoder.decode("", "");
                StringDecoder.decode("", "");
                tag = AppLog.TAG;
                // On an exception the listener gets onError(12104) with its message, followed by
                // the same stop and release steps, but no onRecordStop.
                if (recordListener != null) {
                    recordListener.onError(12104,
                        StringDecoder.decode("", "") + failure.getMessage());
                }
                requestStop();
                synchronized (stateLock) {
                    if (state == STATE_STOPPING) {
                        state = STATE_STOPPED;
                    }
                    try {
                        if (audioRecord != null
                            && audioRecord.getRecordingState() == android.media.AudioRecord.RECORDSTATE_RECORDING) {
                            audioRecord.stop();
                        }
                    } catch (Exception ex2) {
                        StringDecoder.decode("", "");
                        StringDecoder.decode("", "");
                        tag = AppLog.TAG;
                    }
                    if (releaseWhenStopped) {
                        release();
                        StringDecoder.decode("", "");
                        StringDecoder.decode("", "");
                    }
                }
            } catch (Throwable t) {
                // Catches Errors and anything thrown from the exception path above. It runs the
                // same cleanup, calls onRecordStop and rethrows, which ends the thread with that
                // Throwable.
                synchronized (stateLock) {
                    if (state == STATE_STOPPING) {
                        state = STATE_STOPPED;
                    }
                    try {
                        if (audioRecord != null
                            && audioRecord.getRecordingState() == android.media.AudioRecord.RECORDSTATE_RECORDING) {
                            audioRecord.stop();
                        }
                    } catch (Exception ex) {
                        StringDecoder.decode("", "");
                        StringDecoder.decode("", "");
                        tag = AppLog.TAG;
                    }
                    if (releaseWhenStopped) {
                        release();
                        StringDecoder.decode("", "");
                        StringDecoder.decode("", "");
                        tag = AppLog.TAG;
                    }
                    if (recordListener != null) {
                        recordListener.onRecordStop();
                    }
                    StringDecoder.decode("", "");
                    StringDecoder.decode("", "");
                    tag = AppLog.TAG;
                    throw t;
                }
            }

        }
    }

    /**
     * Post-increment: returns the old count, and the caller ignores it.
     */
    public static int incrementSilentCheckCount(AudioRecord audioRecord) {
        return audioRecord.silentCheckCount++;
    }

    /**
     * True only when every byte is zero; null gives false and an empty array gives true. The whole
     * array is scanned from the end regardless of the read size, so {0, 0, 1} returns false at its
     * last index.
     */
    public boolean isSilent(byte[] data) {
        if (data == null) {
            return false;
        }
        for (int i = data.length - 1; i >= 0; i--) {
            if (data[i] != ZERO_BYTE) {
                return false;
            }
        }
        return true;
    }
}
