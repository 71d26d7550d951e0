/*
 * Runs voice-activity detection on a worker thread that is fed by a queue of PCM byte chunks.
 * start reads the begin and end timeouts, wraps the callback and submits WorkerLoop; check
 * enqueues audio while a session runs, and stop or destroy enqueue a marker that ends the loop.
 * The worker cuts audio into fixed-size frames in processAudio and runs each frame through
 * VadWrapper. Wakeup engines report positions directly; other engines pass flagged audio to
 * dispatchVadResult, which re-chunks it into 1280-byte blocks for the listener.
 */
package com.vivo.speechsdk.module.vad;

import app.speech.engine.CursorUtil;
import app.speech.engine.StringDecoder;

import android.os.Bundle;
import android.os.Looper;

import com.vivo.speechsdk.common.module.ModuleManager;
import com.vivo.speechsdk.module.api.vad.IVadService;
import com.vivo.speechsdk.module.api.vad.VadListener;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;

import executor.ExecutorHolder;

import app.support.AppLog;

public class VadServiceImpl implements IVadService {
    private static final String TAG;
    // 放入队列、通知处理线程结束的标记
    private static final byte[] STOP_SIGNAL;
    /**
     * Markers are matched by content with Arrays.equals, not by identity.
     */
    private static final byte[] DESTROY_SIGNAL;

    /**
     * frameBuffer is allocated with one of the first two sizes in bytes; FRAME_BYTES is the size
     * of each block handed to onVadData.
     */
    public static final int FRAME_SMALL = 512;
    public static final int FRAME_LARGE = 1024;
    public static final int FRAME_BYTES = 1280;

    private static final int HISTORY_SIZE = 3;

    /**
     * Used by start when its Bundle lacks the timeout keys.
     */
    private static final int DEFAULT_BOS_MS = 5000;
    private static final int DEFAULT_EOS_MS = 1000;

    private final ByteBuffer resultBuffer;
    private final LinkedBlockingQueue<byte[]> audioQueue;
    private final String engineName;
    private final VadAudio vadAudio;
    private final VadWrapper vadWrapper;
    private final AtomicBoolean running = new AtomicBoolean();
    private final int frameSize;
    private final ByteBuffer frameBuffer;
    private final int source;
    private final Looper looper;
    private final boolean debugEnabled;

    private Runnable workerTask;
    private SampleVadListener listener;

    private int eosTimeoutMs;
    private int bosTimeoutMs;
    /**
     * Ring of the last three 0/1 flags; flagIndex starts at -1 so that the first write lands in
     * slot 0.
     */
    private volatile int[] recentFlags;
    private int flagIndex;
    /**
     * Set once any frame reports the fake two-channel flag and never reset in this instance, so at
     * stop the session counts as a detection failure.
     */
    private boolean fake2Channel;
    private boolean fromMicrophone;
    private int sampleMode;
    private boolean useWakeup;

    static {
        TAG = StringDecoder.decode("", "");
        STOP_SIGNAL = StringDecoder.decode("", "").getBytes();
        DESTROY_SIGNAL = StringDecoder.decode("", "").getBytes();
    }

    public VadServiceImpl(boolean fromMicrophone, String engineName, Looper looper, int sampleMode, int source) {
        this.recentFlags = new int[HISTORY_SIZE];
        this.flagIndex = -1;
        this.workerTask = new WorkerLoop();
        this.fromMicrophone = false;
        this.sampleMode = 0;
        this.useWakeup = false;
        this.engineName = engineName;
        // A match with either fixed name switches processAudio to position reporting instead of
        // flagged audio.
        this.useWakeup = StringDecoder.decode("", "").equals(engineName)
                || StringDecoder.decode("", "").equals(engineName);
        this.fromMicrophone = fromMicrophone;
        this.source = source;
        this.sampleMode = sampleMode;
        this.looper = looper;
        this.debugEnabled = ModuleManager.getInstance().getSpeechContext().debug;
        // Microphone input uses 512 bytes for a single-microphone source and 1024 otherwise; other
        // input uses 1024 for sampleMode 0 and 512 for anything else. VadModule passes sampleMode
        // 1, so a non-microphone service gets 512.
        if (fromMicrophone) {
            if (source == MicrophoneQuantity.MODE_SINGLE) {
                this.frameSize = FRAME_SMALL;
            } else {
                this.frameSize = FRAME_LARGE;
            }
        } else if (sampleMode == 0) {
            this.frameSize = FRAME_LARGE;
        } else {
            this.frameSize = FRAME_SMALL;
        }
        this.frameBuffer = ByteBuffer.allocate(frameSize);
        this.resultBuffer = ByteBuffer.allocate(FRAME_BYTES);
        this.frameBuffer.clear();
        this.audioQueue = new LinkedBlockingQueue<>();
        this.vadAudio = new VadAudio();
        this.vadWrapper = new VadWrapper();
    }

    // 最近三帧均为语音时返回 1
    private int isSpeaking() {
        // Until three flags have been stored, the unset slots hold 0, so the result is 0.
        return (recentFlags[0] == 1 && recentFlags[1] == 1 && recentFlags[2] == 1) ? 1 : 0;
    }

    /**
     * Prepends any partial frame left in frameBuffer, feeds whole frames to the engine and keeps
     * the remainder. Example with frameSize 512: 100 buffered bytes plus 1000 new ones make 1100,
     * which gives two frames and leaves 76 bytes buffered.
     */
    public void processAudio(byte[] audio) {
        if (audio != null) {
            int buffered = this.frameBuffer.position();
            int totalLen = buffered + audio.length;
            byte[] merged = new byte[totalLen];
            if (buffered != 0) {
                System.arraycopy(this.frameBuffer.array(), 0, merged, 0, buffered);
                // Cleared before the loop refills it, because its bytes now sit at the front of
                // merged.
                this.frameBuffer.clear();
            }
            System.arraycopy(audio, 0, merged, buffered, audio.length);
            int cursor = 0;
            while (totalLen > 0) {
                if (totalLen >= this.frameSize) {
                    this.frameBuffer.put(merged, cursor, this.frameSize);
                    cursor += this.frameSize;
                    totalLen -= this.frameSize;
                    // The backing array is reused for every frame; its length equals frameSize, so
                    // it holds exactly this frame.
                    byte[] chunk = this.frameBuffer.array();
                    this.vadWrapper.check(CursorUtil.toShorts(chunk), this.vadAudio);
                    // Begin and end positions go out as events 4 and 5 when nonnegative, followed
                    // by the silence value with no audio; no flags are recorded on this path.
                    if (this.useWakeup) {
                        int start = this.vadAudio.getBeginMs();
                        int end = this.vadAudio.getEndMs();
                        if (start >= 0 && this.listener != null) {
                            this.listener.onVadEvent(4, start);
                        }
                        if (end >= 0 && this.listener != null) {
                            this.listener.onVadEvent(5, end);
                        }
                        if (this.listener != null) {
                            this.listener.onVadData(null, this.vadAudio.getSilence());
                        }
                    } else {
                        int flag = this.vadAudio.getVadFlag();
                        // -1 means no decision for this frame, so nothing is dispatched and the
                        // speaking history is unchanged.
                        if (this.vadAudio.getVadFlag() != -1) {
                            byte[] audioData = new byte[0];
                            // Processed shorts are packed little-endian and sent instead of the
                            // raw frame; null data sends an empty array, whose flag is still
                            // recorded.
                            if (this.vadWrapper.useVadData()) {
                                short[] shorts = this.vadAudio.getVadData();
                                if (shorts != null) {
                                    audioData = new byte[shorts.length * 2];
                                    ByteBuffer.wrap(audioData).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().put(shorts);
                                }
                                chunk = audioData;
                            }
                            this.dispatchVadResult(flag, chunk);
                        } else {
                            StringDecoder.decode("", "");
                            String logTag = AppLog.tag;
                        }
                        if (this.vadAudio.getFake2ChannelFlag() == 1) {
                            this.fake2Channel = true;
                        }
                    }
                    // Both are reset per frame so that the next frame starts from an empty result
                    // and an empty buffer.
                    this.vadAudio.clear();
                    this.frameBuffer.clear();
                } else {
                    // Leftover bytes wait for the next call, or for zero padding when the session
                    // stops.
                    this.frameBuffer.put(merged, cursor, totalLen);
                    totalLen = 0;
                }
            }
            this.frameBuffer.position();
        }
    }

    @Override
    public void check(byte[] audio) {
        // Audio offered before start or after the session has ended is dropped.
        if (audio != null && this.running.get()) {
            this.audioQueue.offer(audio);
        }
    }

    @Override
    public void destroy() {
        if (this.running.get()) {
            // Pending audio is discarded so that the destroy marker is the next item taken; the
            // wrapper is cleared whether or not a session is running.
            this.audioQueue.clear();
            this.audioQueue.offer(DESTROY_SIGNAL);
        }
        this.vadWrapper.clear();
    }

    @Override
    public void event(int type) {
        // Type 3 resets the listener state to 0; other types are ignored.
        if (this.listener != null && type == 3) {
            this.listener.setState(0);
        }
    }

    @Override
    public String getVersion() {
        return this.vadWrapper.getVersion();
    }

    @Override
    public int start(Bundle params, VadListener callback) {
        // compareAndSet makes a second start during a session a no-op that still returns 0. The
        // listener is created before the worker is submitted, so the worker sees it.
        if (this.running.compareAndSet(false, true)) {
            this.bosTimeoutMs = params.getInt(StringDecoder.decode("", ""), DEFAULT_BOS_MS);
            this.eosTimeoutMs = params.getInt(StringDecoder.decode("", ""), DEFAULT_EOS_MS);
            this.listener = new SampleVadListener(callback);
            ExecutorHolder.getExecutor().execute(this.workerTask);
        }
        return 0;
    }

    @Override
    public void stop() {
        if (this.running.get()) {
            // Unlike destroy, audio already queued ahead of the marker is still processed, and the
            // last partial frame is padded with zeros.
            this.audioQueue.offer(STOP_SIGNAL);
        }
    }

    private void dispatchVadResult(int flag, byte[] audio) {
        // Only 0 and 1 are stored, with flagIndex wrapping 0,1,2,0; other values are logged and
        // skipped.
        if (flag == 0 || flag == 1) {
            this.flagIndex += 1;
            if (this.flagIndex >= HISTORY_SIZE) {
                this.flagIndex = 0;
            }
            this.recentFlags[this.flagIndex] = flag;
        } else {
            StringDecoder.decode("", "");
            String logTag = AppLog.tag;
        }
        if (this.listener != null) {
            // Re-chunks into 1280-byte blocks. Example: two 1024-byte frames make 2048 bytes,
            // which gives one block and leaves 768 bytes; each block carries the speaking state at
            // the moment it is sent.
            int buffered = this.resultBuffer.position();
            int totalLen = buffered + audio.length;
            byte[] merged = new byte[totalLen];
            if (buffered != 0) {
                System.arraycopy(this.resultBuffer.array(), 0, merged, 0, buffered);
                this.resultBuffer.clear();
            }
            System.arraycopy(audio, 0, merged, buffered, audio.length);
            int cursor = 0;
            while (totalLen > 0) {
                if (totalLen >= FRAME_BYTES) {
                    this.resultBuffer.put(merged, cursor, FRAME_BYTES);
                    cursor += FRAME_BYTES;
                    totalLen -= FRAME_BYTES;
                    byte[] chunk = this.resultBuffer.array();
                    // Copied because resultBuffer's array is reused for the next block.
                    byte[] copy = new byte[chunk.length];
                    System.arraycopy(chunk, 0, copy, 0, chunk.length);
                    this.listener.onVadData(copy, this.isSpeaking());
                    this.resultBuffer.clear();
                } else {
                    this.resultBuffer.put(merged, cursor, totalLen);
                    totalLen = 0;
                }
            }
        }
    }

    public class WorkerLoop implements Runnable {
        @Override
        public void run() {
            StringDecoder.decode("", "");
            StringDecoder.decode("", "");
            String logTag = AppLog.tag;
            Thread.currentThread().setName(StringDecoder.decode("", ""));
            // If the engine fails to start, the session ends before any audio is read: running is
            // cleared so check drops input, and the listener gets error 30401 and then event 2.
            if (!VadServiceImpl.this.vadWrapper.start(VadServiceImpl.this.engineName, VadServiceImpl.this.fromMicrophone, VadServiceImpl.this.sampleMode, VadServiceImpl.this.debugEnabled)) {
                AppLog.logInfo(StringDecoder.decode("", ""),
                        StringDecoder.decode("", "")
                        + VadServiceImpl.this.engineName);
                VadServiceImpl.this.running.set(false);
                VadServiceImpl.this.audioQueue.clear();
                if (VadServiceImpl.this.listener != null) {
                    VadServiceImpl.this.listener.onError(30401,
                            StringDecoder.decode("", "")
                            + VadServiceImpl.this.engineName);
                    VadServiceImpl.this.listener.onVadEvent(2, 0);
                }
            } else {
                // Negative delays count as zero. The engine's delay shortens the end-of-speech
                // timeout, so the 1000 default with a 200 delay becomes 800; the next start
                // reloads the value from params.
                int delay = VadServiceImpl.this.vadWrapper.getVadInnerDelay();
                if (delay < 0) {
                    delay = 0;
                }
                int origTimeout = VadServiceImpl.this.eosTimeoutMs;
                VadServiceImpl.this.eosTimeoutMs -= delay;
                StringDecoder.decode("", "");
                StringDecoder.decode("", "");
                StringDecoder.decode("", "");
                int updatedTimeout = VadServiceImpl.this.eosTimeoutMs;
                VadServiceImpl.this.listener.start(VadServiceImpl.this.looper, VadServiceImpl.this.bosTimeoutMs, VadServiceImpl.this.eosTimeoutMs);
                while (true) {
                    byte[] item;
                    while (true) {
                        try {
                            // take blocks until an item arrives; an interruption lands in the
                            // outer catch, and the loop waits again.
                            item = VadServiceImpl.this.audioQueue.take();
                            if (item == null) {
                                break;
                            }
                            try {
                                // Either marker leaves the inner loop with item still set, and the
                                // code after the loop uses it to tell stop from destroy.
                                if (Arrays.equals(item, VadServiceImpl.STOP_SIGNAL)) {
                                    break;
                                }
                                if (Arrays.equals(item, VadServiceImpl.DESTROY_SIGNAL)) {
                                    break;
                                }
                                VadServiceImpl.this.processAudio(item);
                            } catch (Exception e) {
                                // A processing exception reports error 30402, pushes one zeroed
                                // frame through and then tears down. Unlike the normal end, it
                                // sends event 7 for any microphone session and skips the fake
                                // two-channel report.
                                AppLog.logError(StringDecoder.decode("", ""),
                                        StringDecoder.decode("", ""), e);
                                if (VadServiceImpl.this.listener != null) {
                                    VadServiceImpl.this.listener.onError(30402, null);
                                }
                                if (!Arrays.equals(item, VadServiceImpl.DESTROY_SIGNAL)) {
                                    VadServiceImpl.this.processAudio(new byte[VadServiceImpl.this.frameSize]);
                                }
                                StringDecoder.decode("", "");
                                StringDecoder.decode("", "");
                                VadServiceImpl.this.audioQueue.clear();
                                VadServiceImpl.this.resultBuffer.clear();
                                VadServiceImpl.this.frameBuffer.clear();
                                int finalState = VadServiceImpl.this.listener.getState();
                                VadServiceImpl.this.listener.release();
                                VadServiceImpl.this.running.set(false);
                                VadServiceImpl.this.vadWrapper.clear();
                                if (VadServiceImpl.this.fromMicrophone) {
                                    VadServiceImpl.this.listener.onVadEvent(7, MicrophoneQuantity.getInstance().getQuantity());
                                }
                                VadServiceImpl.this.listener.onVadEvent(8, VadServiceImpl.this.source);
                                int fakeFlag = VadServiceImpl.this.fake2Channel ? 1 : 0;
                                VadServiceImpl.this.listener.onVadEvent(2, finalState);
                                return;
                            }
                        } catch (Exception e) {
                            continue;
                        }
                    }
                    // Stop pads the leftover partial frame with zeros so it is still checked;
                    // destroy discards it. Example: 300 leftover bytes with frameSize 512 get 212
                    // zero bytes.
                    if (!Arrays.equals(item, VadServiceImpl.DESTROY_SIGNAL)) {
                        int remaining = VadServiceImpl.this.frameBuffer.position();
                        if (remaining != 0) {
                            VadServiceImpl.this.processAudio(new byte[VadServiceImpl.this.frameSize - remaining]);
                        }
                    }
                    StringDecoder.decode("", "");
                    StringDecoder.decode("", "");
                    String logTag2 = AppLog.tag;
                    // The listener state is read before release, and running is cleared so that
                    // new check calls are dropped; the end-of-session events follow.
                    VadServiceImpl.this.audioQueue.clear();
                    VadServiceImpl.this.resultBuffer.clear();
                    VadServiceImpl.this.frameBuffer.clear();
                    int finalState = VadServiceImpl.this.listener.getState();
                    VadServiceImpl.this.listener.release();
                    VadServiceImpl.this.running.set(false);
                    VadServiceImpl.this.vadWrapper.clear();
                    // Event 7 carries the microphone count only for microphone sessions whose
                    // source was 0; event 8 carries source in every case.
                    if (VadServiceImpl.this.fromMicrophone && VadServiceImpl.this.source == 0) {
                        VadServiceImpl.this.listener.onVadEvent(7, MicrophoneQuantity.getInstance().getQuantity());
                    }
                    VadServiceImpl.this.listener.onVadEvent(8, VadServiceImpl.this.source);
                    int fakeFlag = VadServiceImpl.this.fake2Channel ? 1 : 0;
                    // A session that saw the fake two-channel flag counts as one
                    // microphone-detection failure and reports event 6 with 1.
                    if (VadServiceImpl.this.fake2Channel) {
                        StringDecoder.decode("", "");
                        StringDecoder.decode("", "");
                        MicrophoneQuantity.getInstance().recordFailure();
                        VadServiceImpl.this.listener.onVadEvent(6, fakeFlag);
                    }
                    // Event 2, carrying the state read before release, is the last event on this
                    // path.
                    VadServiceImpl.this.listener.onVadEvent(2, finalState);
                    return;
                }
            }
        }
    }
}
