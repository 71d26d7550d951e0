/*
 * Bridges a text-to-speech service to local audio playback. The constructor reads session options
 * from a Bundle, prepares an optional player, buffer and decoder, and seeds progress statistics
 * from an in-memory cache or stored preferences. Service callbacks (onAudioInfo, onEvent, onError)
 * either queue results in pendingEvents while preSynthesized is set, or first drain that queue and
 * then dispatch, so queued and live results keep their arrival order. Audio frames are decoded
 * when needed, written to the buffer and reported with estimated progress through the handler,
 * while other events become handler messages. A state machine guarded by stateLock tracks idle,
 * running, stopped, paused and released, and released is final.
 */
package app.tts7;

import app.speech.engine.StringDecoder;

import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;

import com.vivo.speechsdk.common.module.ModuleManager;
import com.vivo.speechsdk.module.api.coder.ICoderFactory;
import com.vivo.speechsdk.module.api.coder.IDecoder;
import com.vivo.speechsdk.module.api.player.AudioHelper;
import com.vivo.speechsdk.module.api.player.IAudioPlayer;
import com.vivo.speechsdk.module.api.player.IBuffer;
import com.vivo.speechsdk.module.api.player.IPlayerFactory;
import com.vivo.speechsdk.module.api.tts.AudioInfo;
import com.vivo.speechsdk.module.api.tts.TTSServiceListener;

import java.util.HashMap;
import java.util.concurrent.ConcurrentLinkedDeque;

import app.speaker.DownloadCallback;

import app.support.AppLog;
import app.support.PrefsStore;
import app.support.StringUtils;

public final class TtsPlaybackListener implements TTSServiceListener {

    /**
     * Receives every outgoing message; the integer message codes and arg1 values sent here are the
     * only output of this listener apart from the audio buffer.
     */
    public final Handler handler;

    public final DownloadCallback playerCallback;

    /**
     * Length of the zero-filled frame substituted whenever a frame carries no audio bytes.
     */
    public final int frameSize;

    public final String text;

    public final int sourceType;

    public final TtsUsageStats progressInfo;

    /**
     * Stays null unless the play type and format allow a decoder; when null, frames pass through
     * unchanged.
     */
    public IDecoder decoder;

    public Bundle params;

    public IAudioPlayer audioPlayer;

    public IBuffer audioBuffer;

    /**
     * Created only when the session starts pre-synthesized; holds SpeechResult entries, with code
     * 999 for audio frames and the service's event code otherwise.
     */
    public ConcurrentLinkedDeque pendingEvents;

    /**
     * Volatile because service callbacks read it while resume may clear it; once cleared, nothing
     * sets it again.
     */
    public volatile boolean preSynthesized;

    /**
     * Holds one of the STATE_ constants; after construction it is written only through
     * transitionState.
     */
    public int state;

    /**
     * When false, frames are not written to the buffer, and a pause event or resume in the paused
     * state releases resources at once.
     */
    public boolean playEnabled;

    /**
     * Lets only the first final frame, under encode type 4, be decoded with flag 3 instead of 2.
     */
    public boolean firstFrame = true;

    /**
     * Lock for the second check in transitionState, separate from the object monitor used by the
     * synchronized methods.
     */
    public final Object stateLock = new Object();

    private static final int STATE_IDLE = 0;
    private static final int STATE_RUNNING = 1;
    private static final int STATE_STOPPED = 2;
    private static final int STATE_PAUSED = 3;
    private static final int STATE_RELEASED = 4;

    public TtsPlaybackListener(SessionOptions config) {
        StringDecoder.decode("", "");

        state = STATE_IDLE;
        playerCallback = new DownloadCallback(5, this);
        params = (Bundle) config.extra;
        // Integer arithmetic on the rate value; with the default 16000 this gives 16000 / 1000 *
        // 40 = 640 bytes.
        frameSize = params.getInt(StringDecoder.decode("", ""), 16000) / 1000 * 40;
        preSynthesized = config.persistent;
        // Pre-synthesized sessions take their text from a different Bundle key than normal
        // sessions.
        text = preSynthesized ? params.getString(StringDecoder.decode("", "")) : params.getString(StringDecoder.decode("", ""));
        playEnabled = params.getBoolean(StringDecoder.decode("", ""), true);
        handler = (Handler) config.data;
        int playType = config.id;
        sourceType = config.position;
        // The source type is written back into params as a string, so the player, buffer and
        // decoder created below receive it.
        params.putString(StringDecoder.decode("", ""), String.valueOf(sourceType));
        TtsUsageStats stats = new TtsUsageStats();
        stats.finished = false;
        stats.delta = 0;
        stats.pending = 0;
        stats.enabled = true;
        String storedValue = "";
        // The display text is normalised by stripping one pattern, carriage returns and line
        // feeds, then turning another pattern into spaces; an empty result is replaced by a fixed
        // fallback.
        stats.text = text.replaceAll(StringDecoder.decode("", ""), "").replaceAll("\r", "").replaceAll("\n", "")
                .replaceAll(StringDecoder.decode("", ""), " ");
        if (TextUtils.isEmpty(stats.text))
            stats.text = StringDecoder.decode("", "");
        int firstKeyPart = params.getInt(StringDecoder.decode("", ""));
        String secondKeyPart = params.getString(StringDecoder.decode("", ""));
        int thirdKeyPart = params.getInt(StringDecoder.decode("", ""));
        // The key combines three session parameters, so sessions that share them share the learned
        // byte rate.
        String cacheKey = StringUtils.buildCacheKey(firstKeyPart, secondKeyPart, thirdKeyPart);
        stats.cacheKey = cacheKey;
        HashMap cache = TtsUsageStats.CACHE;
        // in-memory cache first, then the persisted preferences
        if (cache.containsKey(cacheKey)) {
            stats.cachedValue = (String) cache.get(cacheKey);
        } else {
            PrefsStore store = PrefsStore.getInstance();
            try {
                // A failed preferences read is only logged, and storedValue stays empty, leaving
                // the stats without a cached rate.
                storedValue = store.prefs.getString(cacheKey, "");
            } catch (Exception e) {
                AppLog.e(PrefsStore.TAG, e.getMessage());
            }
            stats.cachedValue = storedValue;
            // Only non-empty stored values are promoted into the in-memory cache, so a missing
            // entry is looked up in preferences again next time.
            if (!TextUtils.isEmpty(storedValue))
                cache.put(cacheKey, stats.cachedValue);
        }
        stats.restoreFromCache(stats.cachedValue);
        progressInfo = stats;
        // Without this queue, onAudioInfo and onEvent would fail while preSynthesized is set;
        // drainPendingEvents tolerates it being null.
        if (preSynthesized)
            pendingEvents = new ConcurrentLinkedDeque();
        int format = params.getInt(StringDecoder.decode("", ""));
        if (playEnabled) {
            IPlayerFactory playerFactory = (IPlayerFactory) ModuleManager.getInstance().getFactory(StringDecoder.decode("", ""));
            // A missing player factory leaves audioPlayer and audioBuffer null, and every later
            // use checks for null.
            if (playerFactory != null) {
                audioPlayer = (IAudioPlayer) playerFactory.createService(params, null);
                audioBuffer = playerFactory.createBuffer(params);
            }
        }
        // A decoder is built only for play types 1, 5 and 3, and never when the format value is 3.
        if ((playType == 1 || playType == 5 || playType == 3)
                && format != 3) {
            ICoderFactory coderFactory = (ICoderFactory) ModuleManager.getInstance().getFactory(StringDecoder.decode("", ""));
            if (coderFactory != null)
                decoder = coderFactory.createDecoderService(params);
        }
    }

    /**
     * Turns one service result into handler messages. Code 999 is an audio frame; codes 10000 to
     * 10006 map to fixed message codes; 10008, 10010, 10011 and 10015 become message 310 with
     * distinct arg1 values.
     */
    public final void dispatchEvent(int eventCode, Bundle extras, AudioInfo audioInfo) {
        if (eventCode == 999) {
            handleAudioFrame(audioInfo);
            return;
        }
        Handler h = handler;
        switch (eventCode) {
            case 10000:
                if (extras != null) {
                    AudioInfo info = new AudioInfo();
                    // Progress arrives in the extras and is wrapped in an AudioInfo so message 300
                    // has the same object type as frame reports.
                    info.mProgress = extras.getInt(StringDecoder.decode("", ""));
                    h.obtainMessage(300, info).sendToTarget();
                }
                return;
            case 10001:
                h.obtainMessage(301).sendToTarget();
                return;
            case 10002:
                h.obtainMessage(306, extras).sendToTarget();
                return;
            case 10003:
                h.obtainMessage(309).sendToTarget();
                return;
            case 10005:
                h.obtainMessage(307).sendToTarget();
                return;
            case 10006:
                h.obtainMessage(308).sendToTarget();
                return;
        }
        if (eventCode == 10007) {
            // Only the first successful move to paused acts. If the buffer is already empty,
            // everything is released and the service is stopped; otherwise message 304 is sent.
            if (transitionState(STATE_PAUSED)) {
                IBuffer b = audioBuffer;
                if (b != null && b.getSize() <= 0) {
                    StringDecoder.decode("", "");
                    releaseResources(true);
                } else
                    h.obtainMessage(304).sendToTarget();
            }
            // With playback disabled, nothing will drain the buffer, so resources are released
            // here. If the branch above already released them, the second release returns at once
            // because the state is released.
            if (playEnabled)
                return;
            StringDecoder.decode("", "");
            releaseResources(false);
            h.obtainMessage(303).sendToTarget();
            return;
        }
        if (eventCode == 10008) {
            h.obtainMessage(310, 5003, 0, extras).sendToTarget();
            return;
        }
        if (eventCode == 10012) {
            // Unlike 10007, this path releases and reports regardless of whether the state
            // actually changed.
            transitionState(STATE_PAUSED);
            StringDecoder.decode("", "");
            releaseResources(false);
            h.obtainMessage(310, 6001, 0, extras).sendToTarget();
            h.obtainMessage(303).sendToTarget();
            return;
        }
        if (eventCode == 10010) {
            h.obtainMessage(310, 5002, 0, extras).sendToTarget();
            return;
        }
        if (eventCode == 10011) {
            h.obtainMessage(310, 311, 0, extras).sendToTarget();
            return;
        }
        if (eventCode == 10015)
            h.obtainMessage(310, 5009, 0, extras).sendToTarget();
    }

    /**
     * Produces a playable PCM frame, writes it to the buffer and reports progress. For example,
     * 32000 bytes played with end position 20 of 100 text characters give ratio 0.2, an estimated
     * total of 160000 bytes and progress 20; with an 80-character display text the learned rate
     * becomes 2000 bytes per character.
     */
    public final void handleAudioFrame(AudioInfo data) {
        byte[] frame = null;
        if (decoder != null) {
            if (data.mEncodeType == 1) {
                int decodeFlag;
                int encodeType = params.getInt(StringDecoder.decode("", ""));
                if (encodeType == 4) {
                    // Status 1 maps to flag 1, status 0 to flag 0, and others to 2; the final
                    // statuses 2 and 3 are then overridden below.
                    decodeFlag = data.mStatus == 1 ? 1 : (data.mStatus == 0 ? 0 : 2);
                    if (data.mStatus == 2 || data.mStatus == 3)
                        decodeFlag = firstFrame ? 3 : 2;
                    firstFrame = false;
                    frame = decoder.decode(data.mFrame, data.mFrame == null ? 0 : data.mFrameLength, decodeFlag);
                } else if (data.mFrame != null)
                    frame = decoder.decode(data.mFrame, data.mFrameLength);
            } else {
                frame = data.mFrame;
            }
            if (frame == null || frame.length <= 0) {
                // An empty decode result is treated like a missing frame so it is replaced by
                // frameSize zero bytes below.
                frame = null;
                StringDecoder.decode("", "");
                String logTag = AppLog.TAG;
            }
        } else {
            frame = data.mFrame;
        }
        if (frame == null)
            frame = new byte[frameSize];
        data.mFrame = frame;
        data.mFrameLength = frame.length;
        IBuffer buffer = audioBuffer;
        if (buffer != null && playEnabled) {
            try {
                AudioHelper.setAudioInfo(data);
                // The last argument marks the final frame, statuses 2 and 3, so the buffer can
                // signal the end of the data.
                buffer.write(frame, data.mFrameLength, (data.mStatus == 2 || data.mStatus == 3));
            } catch (Exception e) {
                StringDecoder.decode("", "");
                String logTag = AppLog.TAG;
            }
        }
        TtsUsageStats stats = progressInfo;
        if (stats != null) {
            // delta is zero only before the first frame, so timestamp records when the first frame
            // arrived.
            if (stats.delta == 0)
                stats.timestamp = SystemClock.elapsedRealtime();
            stats.delta += data.mFrameLength;
            // A zero total means the service gave no total length, so it is estimated from text
            // progress or from a learned rate.
            if (data.mTotalFrameLength == 0) {
                if (data.mStatus != 2 && data.mStatus != 3) {
                    String txt = stats.text;
                    if (stats.rate <= 0) {
                        if (TtsUsageStats.CACHE.containsKey(stats.cacheKey))
                            stats.restoreFromCache((String) TtsUsageStats.CACHE.get(stats.cacheKey));
                        if (stats.rate <= 0) {
                            long now = SystemClock.elapsedRealtime();
                            // estimate the total length from the text position reached so far
                            if (stats.pending != data.mEndPos && now - stats.timestamp >= 1000) {
                                stats.pending = data.mEndPos;
                                double ratio = (data.mEndPos * 1d) / data.mTotalTextLength;
                                data.mTotalFrameLength = (int) (stats.delta / ratio);
                                // If more bytes were already seen than the estimate, progress is
                                // capped at 99 rather than exceeding 100.
                                if (stats.delta >= data.mTotalFrameLength) {
                                    data.mTotalFrameLength = data.mTotalFrameLength;
                                    data.mProgress = 99;
                                } else
                                    data.mProgress = stats.delta * 100 / data.mTotalFrameLength;
                                stats.rate = data.mTotalFrameLength / txt.length();
                                stats.enabled = false;
                                stats.finished = false;
                            }
                        }
                    } else if (stats.enabled) {
                        stats.enabled = false;
                        data.mTotalFrameLength = txt.length() * stats.rate;
                        stats.finished = false;
                    }
                } else {
                    // On the final frame, the real byte count becomes the total and is fed back
                    // into the stats through accumulate.
                    stats.finished = true;
                    stats.accumulate(stats.delta);
                    data.mTotalFrameLength = stats.delta;
                }
            } else if (stats.enabled) {
                stats.enabled = false;
                stats.accumulate(data.mTotalFrameLength);
                stats.finished = true;
            }
        }
        // arg1 tells the handler whether the total is final, and arg2 carries the learned
        // bytes-per-character rate.
        handler.obtainMessage(300,
                (stats != null ? (stats.finished ? 1 : 0) : 0),
                (stats != null ? stats.rate : 0), data).sendToTarget();
    }

    // ---- State machine ----
    public final boolean transitionState(int target) {
        // Checks once without the lock as a fast exit, then again under stateLock. It returns true
        // only when the state really changed, and never leaves released.
        int s = state;
        if (s == STATE_RELEASED || s == target)
            return false;
        synchronized (stateLock) {
            s = state;
            if (s == STATE_RELEASED || s == target)
                return false;
            state = target;
            return true;
        }
    }

    /**
     * Replays queued results in order through dispatchEvent. Audio entries are dispatched like
     * events because code 999 routes to handleAudioFrame.
     */
    public final void drainPendingEvents() {
        if (pendingEvents == null || pendingEvents.isEmpty())
            return;
        while (true) {
            SpeechResult r = (SpeechResult) pendingEvents.poll();
            if (r == null) {
                StringDecoder.decode("", "");
                String logTag = AppLog.TAG;
                return;
            }
            if (r.resultCode != 999) {
                StringDecoder.decode("", "");
                r.toString();
                String logTag = AppLog.TAG;
            }
            dispatchEvent(r.resultCode, r.extras, r.audioInfo);
        }
    }

    /**
     * stopService also stops the shared service and clears its active and pending requests. The
     * order matters: the player and decoder are freed and the queue emptied before the state
     * becomes released.
     */
    public final synchronized void releaseResources(boolean stopService) {
        if (state == STATE_RELEASED)
            return;
        if (stopService) {
            TtsServiceManager manager = TtsServiceManager.getInstance();
            manager.ttsService.stop();
            manager.activeRequest = null;
            manager.pendingRequest = null;
        }
        if (audioPlayer != null) {
            audioPlayer.release();
            audioPlayer = null;
        }
        if (decoder != null)
            decoder.release();
        if (pendingEvents != null) {
            pendingEvents.clear();
        }
        AudioHelper.clear();
        StringDecoder.decode("", "");
        StringDecoder.decode("", "");
        StringDecoder.decode("", "");
        StringDecoder.decode("", "");
        String logTag = AppLog.TAG;
        transitionState(STATE_RELEASED);
    }

    public final synchronized void stop() {
        if (state == STATE_RELEASED)
            return;
        // A paused session already got its full stream, and a pre-synthesized one is not the
        // active request, so only other states stop the shared service.
        if (state != STATE_PAUSED && !preSynthesized) {
            TtsServiceManager manager = TtsServiceManager.getInstance();
            manager.ttsService.stop();
            manager.activeRequest = null;
            manager.pendingRequest = null;
        }
        if (audioPlayer != null) {
            audioPlayer.release();
            audioPlayer = null;
        }
        if (decoder != null)
            decoder.release();
        if (pendingEvents != null) {
            pendingEvents.clear();
        }
        AudioHelper.clear();
        StringDecoder.decode("", "");
        StringDecoder.decode("", "");
        StringDecoder.decode("", "");
        String logTag = AppLog.TAG;
        transitionState(STATE_RELEASED);
    }

    /**
     * The text is put into params just before speak; a non-zero result leaves the session stopped
     * and is returned to the caller.
     */
    public final synchronized int start() {
        params.putString(StringDecoder.decode("", ""), text);
        int result = TtsServiceManager.getInstance().speak(params, this);
        if (result != 0)
            transitionState(STATE_STOPPED);
        else
            transitionState(STATE_RUNNING);
        return result;
    }

    /**
     * Switches the session to live playback. The decoder must initialise first, and a non-zero
     * init code is returned before anything plays. The next step depends on state: paused replays
     * the queue, stopped or idle starts synthesis, and running only drains the queue.
     */
    public final synchronized int resume(Bundle ttsParams) {
        preSynthesized = false;
        if (decoder != null) {
            int initResult = decoder.init(params);
            if (initResult != 0)
                return initResult;
        }
        AudioHelper.clear();
        if (audioPlayer != null) {
            // The speed is set only when it differs from 1.0; Float.compare avoids comparing
            // floats with ==.
            float speed = ttsParams.getFloat(StringDecoder.decode("", ""), 1.0f);
            if (Float.compare(speed, 1.0f) != 0)
                audioPlayer.setSpeed(speed);
            audioPlayer.play(audioBuffer, playerCallback);
        }
        if (state == STATE_PAUSED) {
            handler.obtainMessage(304).sendToTarget();
            drainPendingEvents();
            if (!playEnabled) {
                StringDecoder.decode("", "");
                releaseResources(false);
                handler.obtainMessage(303).sendToTarget();
            }
        } else if (state == STATE_STOPPED || state == STATE_IDLE) {
            int result = start();
            StringDecoder.decode("", "");
            StringDecoder.decode("", "");
            StringDecoder.decode("", "");
            String logTag = AppLog.TAG;
            return result;
        } else if (state == STATE_RUNNING) {
            drainPendingEvents();
        }
        StringDecoder.decode("", "");
        StringDecoder.decode("", "");
        StringDecoder.decode("", "");
        String logTag = AppLog.TAG;
        return 0;
    }

    // ---- TTSServiceListener ----
    @Override
    public final synchronized void onAudioInfo(AudioInfo data) {
        // Every frame records whether it came from a pre-synthesized session before it is queued
        // or handled.
        data.mIsPreSynthesized = preSynthesized ? 1 : 0;
        // while pre-synthesizing, frames are queued until playback resumes
        if (preSynthesized) {
            pendingEvents.add(new SpeechResult(999, null, data));
        } else {
            // Queued results are drained before the live one so frames reach the buffer in the
            // order the service produced them.
            drainPendingEvents();
            handleAudioFrame(data);
        }
    }

    @Override
    public final synchronized void onError(int errorCode, String message) {
        // In pre-synthesized mode the error only changes the state and is not reported to the
        // handler.
        transitionState(STATE_STOPPED);
        if (!preSynthesized)
            handler.obtainMessage(302, errorCode, 0, message).sendToTarget();
    }

    @Override
    public final synchronized void onEvent(int eventCode, Bundle extras) {
        // A 10015 event with a specific extras value disables playback for the rest of the session
        // and frees the player immediately.
        if (eventCode == 10015 && extras != null && StringDecoder.decode("", "").equals(extras.getString(StringDecoder.decode("", "")))) {
            playEnabled = false;
            if (audioPlayer != null) {
                audioPlayer.release();
                audioPlayer = null;
            }
        }
        if (extras != null)
            extras.putBoolean(StringDecoder.decode("", ""), preSynthesized);
        if (preSynthesized) {
            pendingEvents.add(new SpeechResult(eventCode, extras, null));
        } else {
            drainPendingEvents();
            dispatchEvent(eventCode, extras, null);
        }
    }
}
