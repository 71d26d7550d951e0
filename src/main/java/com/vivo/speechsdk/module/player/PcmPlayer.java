/*
 * Streams raw PCM from an IBuffer into a stream-mode AudioTrack on its own playback thread,
 * optionally passing each chunk through an IEffect. It reports start, pause, resume, stop, error
 * and progress to an AudioPlayerListener. Caller threads never write to the track. They only
 * change the shared volatile state, mostly under the player's monitor, and the PlaybackTask loop
 * polls that state to decide whether to write, wait for data, park in awaitPause or finish.
 * Listener calls travel as Messages to a Handler on the given Looper or a private HandlerThread,
 * so they arrive off the playback thread. On API 26 and later, audio focus is requested after the
 * track is built and abandoned on full loss or when playback ends.
 */
package com.vivo.speechsdk.module.player;

import app.speech.engine.StringDecoder;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.vivo.speechsdk.module.api.player.AudioFrame;
import com.vivo.speechsdk.module.api.player.AudioHelper;
import com.vivo.speechsdk.module.api.player.AudioPlayerListener;
import com.vivo.speechsdk.module.api.player.IAudioPlayer;
import com.vivo.speechsdk.module.api.player.IBuffer;
import com.vivo.speechsdk.module.api.player.IEffect;
import com.vivo.speechsdk.module.player.soundtouch.SoundEffect;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.Arrays;

import compat.AudioFocusHelper;
import app.support.AppLog;
import app.export.AppUtils;

/**
 * States 3 to 8 have names, but stop() and the end-of-data path use the raw values 1 and 2, and
 * isTerminalState treats 1, 2, 7 and 8 alike, so a new state must be added to those checks too.
 */
public class PcmPlayer implements IAudioPlayer {
    private static final String TAG = StringDecoder.decode("", "");
    public static final int ENCODING_PCM_16BIT = 2;
    public static final int DEFAULT_BIT_DEPTH = 16;
    public static final int BIT_DEPTH_8 = 8;
    public static final int CHANNEL_MONO = 1;
    public static final int CHANNEL_STEREO = 2;
    public static final int STATE_PAUSE_REQUESTED = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_PLAYING = 5;
    public static final int STATE_BUFFERING = 6;
    public static final int STATE_STOP_REQUESTED = 7;
    public static final int STATE_STOPPED = 8;
    public static final int ERROR_INIT = 100;
    public static final int ERROR_UNKNOWN = 101;
    public static final int ERROR_PLAYBACK = 102;
    private static final int MSG_START = 9;
    private static final int MSG_ERROR = 10;
    private static final int MSG_PAUSE = 11;
    private static final int MSG_RESUME = 12;
    private static final int MSG_STOPPED = 13;
    private static final int MSG_PROGRESS = 14;
    private static final int PROGRESS_INTERVAL_MS = 500;
    private static final int DEFAULT_SAMPLE_RATE = 16000;
    private static final int PLAYBACK_THREAD_PRIORITY = 10;
    public static final int DEFAULT_PLAYBACK_MODE = AudioTrack.MODE_STREAM;
    private Context context;
    private AudioTrack audioTrack;
    private AudioAttributes audioAttributes;
    private AudioFocusRequest focusRequest;
    private IBuffer audioBuffer;
    /**
     * Minimum unread byte count before writing starts from STATE_BUFFERING. It is volatile because
     * setBufferDuration writes it on a caller thread while the playback loop reads it.
     */
    private volatile int bufferBytes;
    private final boolean useAudioFocus;
    /**
     * Volatile so the playback loop sees each change made by caller threads on its next pass; most
     * writes happen under the player's monitor.
     */
    private volatile int state;
    private float volume = 0.7f;
    /**
     * The focus change that caused the current pause. awaitPause abandons and later re-requests
     * focus only when this equals AUDIOFOCUS_LOSS, which is also the value pause() passes.
     */
    private volatile int focusChangeType;
    private Handler.Callback messageCallback;
    private final Handler handler;
    private HandlerThread handlerThread;
    private Thread playbackThread;
    private Runnable playbackTask;
    private final int sampleRate;
    private final int channels;
    private final int bitsPerSample;
    private byte[] readBuffer;
    private final AudioManager.OnAudioFocusChangeListener focusListener;
    private AudioPlayerListener listener;
    /**
     * MSG_START is posted before the first chunk is written; nothing here sets this back to true,
     * so a replay does not post it again.
     */
    private boolean firstWrite;
    private IEffect effect;

    /**
     * When true, the playback thread frees track, buffer and handler thread as soon as it stops.
     * play() sets it, while startPlayback lets callers keep resources for rePlay.
     */
    private boolean autoRelease;
    /**
     * Static, so all instances share it; initAudioTrack replaces it with a zero-filled array of
     * the track's minimum buffer size.
     */
    private static byte[] SILENCE_BUFFER = new byte[1280];

    public PcmPlayer(Context context) {
        this(context, true, null);
    }

    public PcmPlayer(Context context, Looper looper) {
        this(context, true, looper);
    }

    public PcmPlayer(Context context, boolean useAudioFocus) {
        this(context, useAudioFocus, null);
    }

    public PcmPlayer(Context context, boolean useAudioFocus, Looper looper) {
        // Defaults give 16000 Hz mono 16-bit audio with a 500 ms buffering threshold, which
        // msToBytes turns into 16000 bytes.
        this(context, DEFAULT_SAMPLE_RATE, CHANNEL_MONO, DEFAULT_BIT_DEPTH, useAudioFocus, PROGRESS_INTERVAL_MS, null, looper);
    }

    /**
     * Starts in STATE_BUFFERING so the loop's first pass waits for bufferBytes of data. msToBytes
     * runs after sampleRate, channels and bitsPerSample are set because it reads all three.
     */
    public PcmPlayer(Context context, int sampleRate, int channels, int bitsPerSample, boolean useAudioFocus, int bufferDurationMs, AudioAttributes audioAttributes, Looper looper) {
        this.autoRelease = true;
        this.firstWrite = true;
        this.state = STATE_BUFFERING;
        this.focusChangeType = 0;
        this.playbackTask = new PcmPlayer.PlaybackTask();
        this.focusListener = new PcmPlayer.AudioFocusListener();
        this.messageCallback = new PcmPlayer.MessageCallback();
        this.context = context;
        this.sampleRate = sampleRate;
        this.channels = channels;
        this.audioAttributes = audioAttributes;
        this.bitsPerSample = bitsPerSample;
        this.useAudioFocus = useAudioFocus;
        this.bufferBytes = this.msToBytes(bufferDurationMs);
        // Without a Looper the player owns a HandlerThread, which releaseResources quits; a
        // supplied Looper is never quit here.
        if (looper == null) {
            this.handlerThread = new HandlerThread(StringDecoder.decode("", ""));
            this.handlerThread.start();
            this.handler = new Handler(this.handlerThread.getLooper(), this.messageCallback);
        } else {
            this.handler = new Handler(looper, this.messageCallback);
        }

    }

    /**
     * Any depth other than 8 or 16 falls back to 2, the value of AudioFormat.ENCODING_PCM_16BIT.
     */
    private int toEncoding(int bitsPerSample) {
        if (bitsPerSample == 16) {
            return AudioFormat.ENCODING_PCM_16BIT;
        }
        return 8 == bitsPerSample ? AudioFormat.ENCODING_PCM_8BIT : 2;
    }

    /**
     * Bytes equal seconds times rate times bytes per sample times channels; 500 ms at 16000 Hz,
     * 16-bit, mono gives 0.5 × 16000 × 2 × 1 = 16000. Integer division makes 8-bit count one byte
     * per sample and any depth under 8 count zero.
     */
    private int msToBytes(int ms) {
        double seconds = (double) ms / 1000.0;
        return (int) (seconds * (double) this.sampleRate * (double) (this.bitsPerSample / 8) * (double) this.channels);
    }

    /**
     * Any count other than 1 or 2 falls back to mono.
     */
    private int toChannelMask(int channels) {
        if (channels == CHANNEL_MONO) {
            return AudioFormat.CHANNEL_OUT_MONO;
        }
        return CHANNEL_STEREO == channels ? AudioFormat.CHANNEL_OUT_STEREO : AudioFormat.CHANNEL_OUT_MONO;
    }

    /**
     * The stop states (1, 2) and release states (7, 8): setState refuses to leave them and
     * startPlayback refuses to start in them.
     */
    private boolean isTerminalState() {
        return STATE_STOPPED == state || 2 == state || 1 == state || STATE_STOP_REQUESTED == state;
    }

    /**
     * True only when the producer has finished and every byte has been read, which tells
     * readNextChunk to append the effect's flush output.
     */
    private boolean isBufferExhausted() {
        return !this.audioBuffer.isBuffering() && this.audioBuffer.getSize() <= this.audioBuffer.getPosition();
    }

    /**
     * Release was requested or done, or a stop happened while autoRelease means the thread will
     * free everything itself; rePlay and release both back off in these states.
     */
    private boolean isReleasing() {
        return STATE_STOPPED == state || STATE_STOP_REQUESTED == state || (2 == state && this.autoRelease) || (1 == state && this.autoRelease);
    }

    private boolean isAudioTrackReady() {
        // A getState() of 1 is AudioTrack.STATE_INITIALIZED; pause, stop and release on the track
        // are called only when it holds.
        return null != this.audioTrack && 1 == this.audioTrack.getState();
    }

    /**
     * Wakes the playback thread parked in awaitPause's wait(), which waits on this same player
     * monitor.
     */
    private void notifyWaiters() {
        synchronized (this) {
            this.notifyAll();
        }

    }

    private void markPlaying() {
        state = STATE_PLAYING;
    }

    /**
     * Acts only while playing or buffering. The track is paused here at once so sound stops before
     * the loop notices STATE_PAUSE_REQUESTED and enters awaitPause.
     */
    public synchronized void pauseForFocus(int focusChangeType) {
        if (this.isActive()) {
            this.focusChangeType = focusChangeType;
            this.setState(STATE_PAUSE_REQUESTED);
            if (null != this.audioTrack && this.isAudioTrackReady()) {
                this.audioTrack.pause();
            }

        }
    }

    /**
     * Takes effect at the loop's next canWriteChunk or isBufferNearEmpty check.
     */
    public synchronized void setBufferDuration(int bufferDurationMs) {
        this.bufferBytes = this.msToBytes(bufferDurationMs);
    }

    public int getState() {
        return this.state;
    }

    /**
     * The first comparison skips locking when nothing changes. Inside the lock the check is
     * repeated, and any change out of 1, 2, 7 or 8 is dropped, so a stop or release cannot be
     * undone here; markPlaying and advanceStopState write the field directly to leave those
     * states.
     */
    public void setState(int state) {
        if (this.state == state) {
            return;
        }

        synchronized (this) {
            if (this.state != state) {
                if (this.isTerminalState()) {
                    return;
                }

                this.state = state;
                StringDecoder.decode("", "");
                StringDecoder.decode("", "");
                String logTag = AppLog.DEFAULT_TAG;
            }

        }
    }

    @Override
    public boolean isPlaying() {
        return this.isActive();
    }

    /**
     * Buffering counts as active, so isPlaying is true while waiting for data.
     */
    public boolean isActive() {
        return STATE_PLAYING == this.state || STATE_BUFFERING == this.state;
    }

    /**
     * True when every byte has been read or when the whole buffer so far is smaller than
     * bufferBytes; size 10000 against a 16000-byte threshold counts as near empty even with unread
     * data.
     */
    public boolean isBufferNearEmpty() {
        int size = this.audioBuffer.getSize();
        return this.audioBuffer.getPosition() >= size || size < this.bufferBytes;
    }

    /**
     * Runs on the playback thread with the player's monitor held. It marks the pause done, posts
     * MSG_PAUSE and waits; wait() gives up the monitor so resume, stop or release can run and call
     * notifyWaiters.
     */
    public void awaitPause() {
        synchronized (this) {
            try {
                if (STATE_PAUSE_REQUESTED != this.state) {
                    return;
                }

                this.state = STATE_PAUSED;
                StringDecoder.decode("", "");
                String logTag = AppLog.DEFAULT_TAG;
                this.audioTrack.pause();
                // Only full focus loss, which pause() also uses, gives focus back; transient loss
                // keeps the request.
                if (this.focusChangeType == AudioManager.AUDIOFOCUS_LOSS) {
                    this.abandonAudioFocus();
                }

                this.handler.obtainMessage(MSG_PAUSE).sendToTarget();
                this.wait();
                // Woken by stop or release: return without playing so the loop sees state 1 or 7
                // and finishes.
                if (this.isTerminalState()) {
                    return;
                }

                // Otherwise resume has set STATE_PLAYING, so focus is taken back if it was given
                // up and the track restarts.
                if (this.focusChangeType == AudioManager.AUDIOFOCUS_LOSS) {
                    this.requestAudioFocus();
                }

                this.playTrack();
                StringDecoder.decode("", "");
                this.handler.obtainMessage(MSG_RESUME).sendToTarget();
                return;
            } catch (InterruptedException e) {
                AppLog.logInfo(TAG, e.getMessage());
            }
        }
    }

    /**
     * Reads at most readBuffer.length bytes, the track's minimum buffer size, and always returns a
     * new array.
     */
    public byte[] readNextChunk() {
        int bytesRead = this.audioBuffer.read(this.readBuffer);
        if (this.effect != null) {
            if (this.isBufferExhausted()) {
                byte[] processed = this.effect.processByte(this.readBuffer, bytesRead);
                byte[] flushed = this.effect.flush();
                // Flush output goes after the processed bytes; 1000 processed plus 200 flushed
                // gives a 1200-byte chunk.
                byte[] combined = new byte[processed.length + flushed.length];
                System.arraycopy(processed, 0, combined, 0, processed.length);
                System.arraycopy(flushed, 0, combined, processed.length, flushed.length);
                return combined;
            } else {
                return this.effect.processByte(this.readBuffer, bytesRead);
            }
        } else {
            // Trimmed to bytesRead so the track never gets bytes left over from an earlier read.
            return Arrays.copyOf(this.readBuffer, bytesRead);
        }
    }

    public void abandonAudioFocus() {
        // Same guards as requestAudioFocus; context is null after releaseResources, which makes
        // this a no-op.
        if (this.useAudioFocus && null != this.context && Build.VERSION.SDK_INT >= 26) {
            AudioManager am = (AudioManager) this.context.getSystemService(StringDecoder.decode("", ""));
            // Hands AudioFocusHelper the same cached request that requestAudioFocus used.
            AudioFocusHelper.updateFocus(am, this.getFocusRequest());
        }

    }

    @Override
    public synchronized void pause() {
        StringDecoder.decode("", "");
        String logTag = AppLog.DEFAULT_TAG;
        // Routed as a full focus loss, so a user pause also gives up focus until resume.
        this.pauseForFocus(AudioManager.AUDIOFOCUS_LOSS);
    }

    @Override
    public synchronized boolean play(IBuffer audioBuffer, AudioPlayerListener listener) {
        // autoRelease is on here, so track, buffer and handler thread are freed once playback
        // ends.
        return this.startPlayback(audioBuffer, listener, true);
    }

    // Called when the playback thread finishes: state 7 becomes 8 and state 1 becomes 2.
    public boolean advanceStopState() {
        if (STATE_STOP_REQUESTED == this.state) {
            this.state = STATE_STOPPED;
            return true;
        } else if (1 == this.state) {
            this.state = 2;
            return true;
        } else {
            // Any other state returns false, which sends PlaybackTask past its labelled block.
            return false;
        }
    }

    @Override
    public synchronized boolean rePlay() {
        // Restarts the current buffer from the beginning; needs a non-empty buffer and fails once
        // release is under way or autoRelease will free resources.
        if (null != this.audioBuffer && this.audioBuffer.getSize() != 0) {
            if (this.isReleasing()) {
                return false;
            } else if (this.isActive()) {
                // The thread is still running, so rewinding is enough; the loop reads from the new
                // position.
                this.audioBuffer.reset();
                return true;
            } else if (STATE_PAUSED == this.state) {
                this.audioBuffer.reset();
                this.resume();
                return true;
            } else if (STATE_PAUSE_REQUESTED == this.state) {
                // The loop has not yet entered awaitPause, so flipping state back cancels the
                // pause before it happens.
                this.setState(STATE_PLAYING);
                this.audioBuffer.reset();
                return true;
            } else if (2 == this.state) {
                // In state 2 the previous playback thread has returned without releasing.
                // markPlaying is used because setState refuses to leave state 2, and a new thread
                // starts; initAudioTrack reuses the kept track.
                this.markPlaying();
                this.audioBuffer.reset();
                this.playbackThread = new Thread(this.playbackTask);
                this.playbackThread.setPriority(PLAYBACK_THREAD_PRIORITY);
                this.playbackThread.setName(StringDecoder.decode("", "") + this.playbackThread.hashCode());
                this.playbackThread.start();
                return true;
            } else if (1 != this.state) {
                return false;
            } else {
                // In state 1 the loop has not yet advanced to 2, so returning it to STATE_PLAYING
                // lets the same thread carry on.
                this.markPlaying();
                this.audioBuffer.reset();
                return true;
            }
        } else {
            return false;
        }
    }

    @Override
    public synchronized void release() {
        StringDecoder.decode("", "");
        String logTag = AppLog.DEFAULT_TAG;
        // With no thread, everything is freed at once. With one, state 7 is set and the thread
        // finishes: advanceStopState turns 7 into 8, and state 8 makes the thread call
        // releaseResources.
        if (null == this.playbackThread) {
            this.releaseResources(true);
        } else {
            if (this.isReleasing()) {
                return;
            }

            // Reaching this means state 1 or 2 with autoRelease off, since isReleasing covers the
            // rest, so nothing else will free resources and it is done now.
            if (this.isTerminalState()) {
                if (this.isTerminalState()) {
                    this.releaseResources(true);
                }

            } else {
                int prevState = this.state;
                this.setState(STATE_STOP_REQUESTED);
                // A thread parked in awaitPause must be woken or it would never see the release
                // request.
                if (STATE_PAUSED == prevState) {
                    this.notifyWaiters();
                }

                if (null != this.audioTrack && this.isAudioTrackReady()) {
                    this.audioTrack.stop();
                }

            }
        }
    }

    @Override
    public synchronized void resume() {
        StringDecoder.decode("", "");
        String logTag = AppLog.DEFAULT_TAG;
        // A pending pause is cancelled by setting STATE_PLAYING; a completed one also needs the
        // waiting thread woken.
        int prevState = this.state;
        if (prevState == STATE_PAUSED || prevState == STATE_PAUSE_REQUESTED) {
            this.setState(STATE_PLAYING);
            if (prevState == STATE_PAUSED) {
                this.notifyWaiters();
            }
        }

    }

    @Override
    public synchronized void setEffect(IEffect effect) {
        // Used from the next readNextChunk; null makes chunks pass through unchanged.
        this.effect = effect;
    }

    @Override
    public void setSpeed(float speed) {
        // Creates a SoundEffect in the player's format on first use, so a speed change always goes
        // through an effect.
        if (this.effect == null) {
            this.effect = new SoundEffect(this.sampleRate, this.channels, this.bitsPerSample);
        }

        this.effect.setSpeed(speed);
    }

    @Override
    public synchronized void setVolume(float volume) {
        // Also stored so initAudioTrack applies it to a track created later.
        this.volume = volume;
        if (null != this.audioTrack) {
            this.audioTrack.setVolume(volume);
        }

    }

    @Override
    public synchronized void stop() {
        // Sets state 1, after which the loop calls advanceStopState, posts MSG_STOPPED and exits,
        // keeping resources unless autoRelease is on; rePlay can restart from 1 or 2.
        if (!this.isTerminalState()) {
            StringDecoder.decode("", "");
            String logTag = AppLog.DEFAULT_TAG;
            int prevState = this.state;
            this.setState(1);
            if (STATE_PAUSED == prevState) {
                this.notifyWaiters();
            }

            if (null != this.audioTrack && this.isAudioTrackReady()) {
                this.audioTrack.stop();
            }

        }
    }

    public synchronized boolean startPlayback(IBuffer audioBuffer, AudioPlayerListener listener, boolean autoRelease) {
        // Refuses a null buffer, a stopped or released player, and a second call while
        // playbackThread is set. That field is cleared only by releaseResources, so after a stop
        // without release, rePlay is the way to play again.
        if (null == audioBuffer) {
            return false;
        } else if (this.isTerminalState()) {
            return false;
        } else if (null != this.playbackThread) {
            return false;
        } else {
            this.listener = listener;
            this.autoRelease = autoRelease;
            this.audioBuffer = audioBuffer;
            this.playbackThread = new Thread(this.playbackTask);
            this.playbackThread.setPriority(PLAYBACK_THREAD_PRIORITY);
            this.playbackThread.setName(StringDecoder.decode("", "") + this.playbackThread.hashCode());
            this.playbackThread.start();
            return true;
        }
    }

    /**
     * Owns all track writes: sets up the track and focus, then loops on the shared state until a
     * stop path returns or an error ends it.
     */
    public class PlaybackTask implements Runnable {
        @Override
        public final void run() {
            try {
                long lastProgressTime;
                try {
                    StringDecoder.decode("", "");
                    Thread.currentThread().getName();
                    StringDecoder.decode("", "");
                    String logTag = AppLog.DEFAULT_TAG;
                    // The track must exist before requestAudioFocus, since initAudioTrack fills in
                    // the default attributes that the focus request reuses.
                    PcmPlayer.this.initAudioTrack();
                    PcmPlayer.this.requestAudioFocus();
                    lastProgressTime = SystemClock.elapsedRealtime();
                } catch (IllegalArgumentException e) {
                    PcmPlayer.this.handler.obtainMessage(PcmPlayer.MSG_ERROR, PcmPlayer.ERROR_INIT, 0, StringDecoder.decode("", "")).sendToTarget();
                    PcmPlayer.this.handler.obtainMessage(PcmPlayer.MSG_STOPPED).sendToTarget();
                    // State 8 means release() was requested, so resources are freed even with
                    // autoRelease off.
                    if (PcmPlayer.this.autoRelease || PcmPlayer.STATE_STOPPED == PcmPlayer.this.state) {
                        StringDecoder.decode("", "");
                        StringDecoder.decode("", "");
                        String logTag = AppLog.DEFAULT_TAG;
                        PcmPlayer.this.releaseResources(false);
                    }
                    return;
                } catch (Exception e) {
                    AppUtils.logException(StringDecoder.decode("", ""), StringDecoder.decode("", ""), e);
                    // Any other setup failure is reported as ERROR_PLAYBACK with the exception
                    // message appended.
                    PcmPlayer.this.handler.obtainMessage(PcmPlayer.MSG_ERROR, PcmPlayer.ERROR_PLAYBACK, 0, StringDecoder.decode("", "") + e.getMessage()).sendToTarget();
                    PcmPlayer.this.handler.obtainMessage(PcmPlayer.MSG_STOPPED).sendToTarget();
                    if (PcmPlayer.this.autoRelease || PcmPlayer.STATE_STOPPED == PcmPlayer.this.state) {
                        StringDecoder.decode("", "");
                        StringDecoder.decode("", "");
                        String logTag = AppLog.DEFAULT_TAG;
                        PcmPlayer.this.releaseResources(false);
                    }
                    return;
                }

                // Bytes the track accepted, later turned into frames to tell when playback has
                // caught up.
                int totalBytes = 0;

                while (true) {
                    if (PcmPlayer.this.isActive()) {
                        if (PcmPlayer.this.canWriteChunk()) {
                            // Always true for STATE_PLAYING; this is what moves a buffering player
                            // into playing.
                            if (PcmPlayer.this.transitionState(PcmPlayer.STATE_PLAYING)) {
                                // Called on each pass; it starts the track only when not already
                                // playing, which also restarts it after buffering.
                                PcmPlayer.this.playTrack();
                                byte[] chunk = PcmPlayer.this.readNextChunk();

                                if (PcmPlayer.this.firstWrite) {
                                    PcmPlayer.this.firstWrite = false;
                                    PcmPlayer.this.handler.obtainMessage(PcmPlayer.MSG_START).sendToTarget();
                                }

                                // A blocking byte[] write in stream mode returns the count
                                // accepted or a negative error code, and waiting for the track
                                // paces this loop.
                                int writeResult = PcmPlayer.this.audioTrack.write(chunk, 0, chunk.length);
                                PcmPlayer.this.adjustPosition(chunk.length, writeResult);
                                totalBytes += writeResult;
                                long currentTime = SystemClock.elapsedRealtime();
                                // At most one MSG_PROGRESS per 500 ms, carrying the playback head
                                // position in frames as arg1 and the AudioFrame for the current
                                // buffer position.
                                if (currentTime - lastProgressTime >= PcmPlayer.PROGRESS_INTERVAL_MS) {
                                    AudioFrame audioFrame = AudioHelper.getAudioInfo(PcmPlayer.this.audioBuffer.getPosition());
                                    if (audioFrame != null) {
                                        PcmPlayer.this.handler.obtainMessage(PcmPlayer.MSG_PROGRESS, PcmPlayer.this.audioTrack.getPlaybackHeadPosition(), 0, audioFrame).sendToTarget();
                                    }

                                    lastProgressTime = currentTime;
                                }
                            }
                            continue;
                        }

                        if (PcmPlayer.this.isBufferNearEmpty()) {
                            if (PcmPlayer.this.audioBuffer.isBuffering()) {
                                // Dropping from PLAYING to BUFFERING makes canWriteChunk wait for
                                // bufferBytes of unread data again; the 10 ms sleep polls the
                                // producer.
                                if (PcmPlayer.this.transitionState(PcmPlayer.STATE_BUFFERING)) {
                                    Thread.sleep(10L);
                                }
                                continue;
                            }

                            // Producer finished and every byte read: only the track's own backlog
                            // is left to play.
                            if (PcmPlayer.this.audioBuffer.getSize() == PcmPlayer.this.audioBuffer.getPosition()) {
                                int playbackPosition = PcmPlayer.this.audioTrack.getPlaybackHeadPosition();
                                // Frames are bytes over frame size; 64000 bytes at 16-bit mono
                                // give 64000 / (2 × 1) = 32000 frames.
                                int framesWritten = totalBytes / (PcmPlayer.this.bitsPerSample / 8 * PcmPlayer.this.channels);
                                // All written frames have been played: playback is complete.
                                if (playbackPosition >= framesWritten) {
                                    // State 1 sends the next pass to the stop path; the last
                                    // progress message reports 100 percent at framesWritten.
                                    PcmPlayer.this.setState(1);
                                    AudioFrame audioFrame = AudioHelper.getAudioInfo(PcmPlayer.this.audioBuffer.getPosition());
                                    if (audioFrame != null) {
                                        audioFrame.mPercent = 100;
                                        PcmPlayer.this.handler.obtainMessage(PcmPlayer.MSG_PROGRESS, framesWritten, 0, audioFrame).sendToTarget();
                                    }
                                    continue;
                                }

                                try {
                                    // Feed silence so the track plays out the remaining frames.
                                    PcmPlayer.this.audioTrack.write(PcmPlayer.SILENCE_BUFFER, 0, PcmPlayer.SILENCE_BUFFER.length);
                                } catch (Exception e) {
                                    // A failed silence write is treated as the end of playback.
                                    PcmPlayer.this.setState(1);
                                    AudioFrame audioFrame = AudioHelper.getAudioInfo(PcmPlayer.this.audioBuffer.getPosition());
                                    if (audioFrame != null) {
                                        audioFrame.mPercent = 100;
                                        PcmPlayer.this.handler.obtainMessage(PcmPlayer.MSG_PROGRESS, framesWritten, 0, audioFrame).sendToTarget();
                                    }
                                }
                            }
                        }
                        continue;
                    }

                    if (PcmPlayer.this.state == PcmPlayer.STATE_PAUSE_REQUESTED) {
                        // The thread stays inside awaitPause until resumed, stopped or released.
                        PcmPlayer.this.awaitPause();
                        continue;
                    }

                    // Any other inactive state just goes round the loop again.
                    if (PcmPlayer.this.state != 1 && PcmPlayer.this.state != PcmPlayer.STATE_STOP_REQUESTED) {
                        continue;
                    }

                    finishPlayback:
                    {
                        // Here this is the PlaybackTask, so the block holds the task's monitor
                        // rather than the player's.
                        synchronized (this) {
                            if (!PcmPlayer.this.advanceStopState()) {
                                break finishPlayback;
                            }
                        }

                        PcmPlayer.this.abandonAudioFocus();
                        StringDecoder.decode("", "");
                        StringDecoder.decode("", "");
                        String logTag = AppLog.DEFAULT_TAG;
                        PcmPlayer.this.handler.obtainMessage(PcmPlayer.MSG_STOPPED).sendToTarget();
                        boolean shouldRelease = PcmPlayer.this.autoRelease;
                        StringDecoder.decode("", "");
                        StringDecoder.decode("", "");
                        // Freed when autoRelease is on or release() turned state 7 into 8;
                        // otherwise track and buffer stay for rePlay.
                        if (shouldRelease || PcmPlayer.STATE_STOPPED == PcmPlayer.this.state) {
                            PcmPlayer.this.releaseResources(false);
                        }
                        Thread.currentThread().getName();
                        StringDecoder.decode("", "");
                        StringDecoder.decode("", "");
                        return;
                    }

                    // Reached when advanceStopState found neither 1 nor 7 because state changed
                    // after the check; MSG_STOPPED is still posted and the loop continues instead
                    // of returning.
                    PcmPlayer.this.handler.obtainMessage(PcmPlayer.MSG_STOPPED).sendToTarget();
                    if (PcmPlayer.this.autoRelease || PcmPlayer.STATE_STOPPED == PcmPlayer.this.state) {
                        StringDecoder.decode("", "");
                        StringDecoder.decode("", "");
                        String logTag = AppLog.DEFAULT_TAG;
                        PcmPlayer.this.releaseResources(false);
                    }

                    Thread.currentThread().getName();
                    StringDecoder.decode("", "");
                    StringDecoder.decode("", "");
                    String logTag = AppLog.DEFAULT_TAG;
                }
            } catch (Throwable e) {
                // Any failure in the loop still posts MSG_STOPPED and frees resources under the
                // same rule before the error is rethrown on this thread.
                PcmPlayer.this.handler.obtainMessage(PcmPlayer.MSG_STOPPED).sendToTarget();
                if (PcmPlayer.this.autoRelease || PcmPlayer.STATE_STOPPED == PcmPlayer.this.state) {
                    StringDecoder.decode("", "");
                    StringDecoder.decode("", "");
                    String logTag = AppLog.DEFAULT_TAG;
                    PcmPlayer.this.releaseResources(false);
                }

                StringDecoder.decode("", "");
                Thread.currentThread().getName();
                StringDecoder.decode("", "");
                String logTag = AppLog.DEFAULT_TAG;
                throw new RuntimeException(e);
            }
        }
    }

    public class MessageCallback implements Handler.Callback {
        @Override
        public boolean handleMessage(Message msg) {
            if (null != PcmPlayer.this.listener) {
                switch (msg.what) {
                    case MSG_START:
                        PcmPlayer.this.listener.onStart();
                        break;
                    case MSG_ERROR:
                        PcmPlayer.this.listener.onError(msg.arg1, (String) msg.obj);
                        return false;
                    case MSG_PAUSE:
                        PcmPlayer.this.listener.onPause();
                        return false;
                    case MSG_RESUME:
                        PcmPlayer.this.listener.onResume();
                        return false;
                    case MSG_STOPPED:
                        PcmPlayer.this.listener.onStopped();
                        return false;
                    case MSG_PROGRESS:
                        if (null != msg.obj) {
                            AudioFrame audioFrame = (AudioFrame) msg.obj;
                            PcmPlayer.this.listener.playProgress(audioFrame.mPercent, audioFrame.mStartTextIndex, audioFrame.mEndTextIndex, msg.arg1);
                        }

                        return false;
                    default:
                        return false;
                }
            }

            return false;
        }
    }

    public class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {
        @Override
        public void onAudioFocusChange(int focusChange) {
            // Callbacks arrive on the handler given in getFocusRequest. Gains resume a pause, both
            // losses pause with their own code so only a full loss abandons focus, and other codes
            // are ignored.
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_GAIN:
                case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
                    StringDecoder.decode("", "");
                    StringDecoder.decode("", "");
                    String gainLogTag = AppLog.DEFAULT_TAG;
                    PcmPlayer.this.resume();
                    break;
                case AudioManager.AUDIOFOCUS_LOSS:
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    StringDecoder.decode("", "");
                    StringDecoder.decode("", "");
                    String lossLogTag = AppLog.DEFAULT_TAG;
                    PcmPlayer.this.pauseForFocus(focusChange);
                    break;
                default:
                    break;
            }

        }
    }

    public void requestAudioFocus() {
        // Nothing is requested below API 26, when focus is disabled, or after release cleared the
        // context.
        if (this.useAudioFocus && null != this.context && Build.VERSION.SDK_INT >= 26) {
            AudioManager am = (AudioManager) this.context.getSystemService(StringDecoder.decode("", ""));
            am.requestAudioFocus(this.getFocusRequest());
        }

    }

    @TargetApi(26)
    private AudioFocusRequest getFocusRequest() {
        if (null == this.focusRequest) {
            this.focusRequest = AudioFocusHelper.newRequestBuilder().setAudioAttributes(this.audioAttributes).setOnAudioFocusChangeListener(this.focusListener, this.handler).build();
        }

        return this.focusRequest;
    }

    public void playTrack() {
        // The play-state check avoids calling play() again on every loop pass.
        if (AudioTrack.PLAYSTATE_PLAYING != this.audioTrack.getPlayState()) {
            this.audioTrack.play();
        }

    }

    /**
     * Throws IllegalArgumentException when getMinBufferSize returns ERROR (-1) or ERROR_BAD_VALUE
     * (-2). On rePlay the existing track is kept and only the read and silence buffers are
     * reallocated.
     */
    public synchronized void initAudioTrack() {
        int minBufferSize = AudioTrack.getMinBufferSize(this.sampleRate, this.toChannelMask(this.channels), this.toEncoding(this.bitsPerSample));
        if (-2 != minBufferSize && -1 != minBufferSize) {
            this.readBuffer = new byte[minBufferSize];
            SILENCE_BUFFER = new byte[minBufferSize];
            if (null == this.audioTrack) {
                // Defaults apply only when no attributes were passed; they are stored so the focus
                // request uses the same ones.
                if (null == this.audioAttributes) {
                    this.audioAttributes = (new android.media.AudioAttributes.Builder()).setUsage(AudioAttributes.USAGE_MEDIA).setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build();
                }

                AudioFormat format = (new android.media.AudioFormat.Builder()).setEncoding(this.toEncoding(this.bitsPerSample)).setSampleRate(this.sampleRate).setChannelMask(this.toChannelMask(this.channels)).build();
                // The track's buffer equals the minimum size, so each readBuffer-sized write fills
                // at most one buffer.
                this.audioTrack = new AudioTrack(this.audioAttributes, format, minBufferSize, DEFAULT_PLAYBACK_MODE, AudioManager.AUDIO_SESSION_ID_GENERATE);
                this.audioTrack.setVolume(this.volume);
            }

            StringDecoder.decode("", "");
            StringDecoder.decode("", "");
            String logTag = AppLog.DEFAULT_TAG;
        } else {
            throw new IllegalArgumentException();
        }
    }

    public boolean canWriteChunk() {
        // In STATE_BUFFERING, writing starts once unread bytes reach bufferBytes or the producer
        // is done; threshold 16000, size 20000, position 2000 leaves 18000 unread, so it starts.
        // In STATE_PLAYING any unread byte is enough, and other states never write.
        int outstandingBytes = this.audioBuffer.getSize();
        int readBytes = this.audioBuffer.getPosition();
        return STATE_BUFFERING == this.state ? outstandingBytes - readBytes >= this.bufferBytes || !this.audioBuffer.isBuffering() : STATE_PLAYING == this.state && readBytes < outstandingBytes;
    }

    public boolean transitionState(int nextState) {
        // Same state returns true without locking; PLAYING is always set, while BUFFERING is
        // allowed only from PLAYING so it never overwrites a pause or stop request. Any other
        // target returns false.
        if (this.state == nextState) {
            return true;
        } else {
            synchronized (this) {
                if (nextState == STATE_PLAYING) {
                    this.state = nextState;
                } else {
                    if (nextState != STATE_BUFFERING) {
                        return false;
                    }

                    if (this.state != STATE_PLAYING) {
                        return false;
                    }

                    this.state = nextState;
                }

                return true;
            }
        }
    }

    // Moves the buffer position back by the bytes the track did not accept.
    public void adjustPosition(int chunkBytes, int written) {
        // A 1280-byte chunk with 1000 written moves the position back 280 bytes so they are read
        // again; full writes and negative error codes leave it unchanged.
        if (written >= 0 && written < chunkBytes) {
            int reverted = chunkBytes - written;
            int newPosition = this.audioBuffer.getPosition() - reverted;
            this.audioBuffer.setPosition(newPosition);
            StringDecoder.decode("", "");
            StringDecoder.decode("", "");
            String logTag = AppLog.DEFAULT_TAG;
        }

    }

    public synchronized void releaseResources(boolean stopped) {
        // The track is released only when initialised. quitSafely still delivers messages already
        // due, such as MSG_STOPPED posted just before. Clearing playbackThread lets startPlayback
        // accept a new buffer, while the null context turns off audio focus. The stopped flag only
        // picks a branch.
        if (null != this.audioTrack && this.isAudioTrackReady()) {
            this.audioTrack.release();
            this.audioTrack = null;
        }

        if (null != this.audioBuffer) {
            this.audioBuffer.release();
            this.audioBuffer = null;
        }

        if (null != this.handlerThread) {
            this.handlerThread.quitSafely();
            this.handlerThread = null;
        }

        this.playbackThread = null;
        this.context = null;
        this.readBuffer = null;
        if (stopped) {
            StringDecoder.decode("", "");
            String logTag = AppLog.DEFAULT_TAG;
        } else {
            StringDecoder.decode("", "");
            String logTag = AppLog.DEFAULT_TAG;
        }

    }

    /**
     * Source-retention marker for parameters and fields; the compiler discards it.
     */
    @Retention(RetentionPolicy.SOURCE)
    @Target({ElementType.PARAMETER, ElementType.FIELD})
    public @interface ParamFieldTag {}

    /**
     * Also a source-retention marker for parameters and fields, dropped at compile time.
     */
    @Retention(RetentionPolicy.SOURCE)
    @Target({ElementType.PARAMETER, ElementType.FIELD})
    public @interface ParamFieldMarker {}
}
