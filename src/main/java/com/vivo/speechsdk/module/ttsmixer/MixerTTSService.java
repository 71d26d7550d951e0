/*
 * Routes synthesis between a primary and a fallback service, both fetched from the module manager,
 * choosing by a service mode and the reported signal strength. init gets both services,
 * initializes the one it picks and possibly the other, and records which came up in primaryReady
 * and fallbackReady. start may pick again and initializes a not-yet-ready choice from the saved
 * init bundle before delegating. A state field guarded by stateLock rules out overlapping init and
 * is reset by destroy. Pause, resume, stop and isSpeaking act on whichever service init or start
 * last made active.
 */
package com.vivo.speechsdk.module.ttsmixer;

import app.speech.engine.StringDecoder;

import android.os.Bundle;
import android.os.Looper;

import com.vivo.speechsdk.common.module.ModuleManager;
import com.vivo.speechsdk.module.api.net.INetFactory;
import com.vivo.speechsdk.module.api.net.INetworkState;
import com.vivo.speechsdk.module.api.tts.ITTSService;
import com.vivo.speechsdk.module.api.tts.TTSServiceListener;

import app.support.AppLog;

/*
    混合合成服务，调度在线和离线合成
 */
public class MixerTTSService implements ITTSService {
    private static final String LOG_TAG = StringDecoder.decode("", "");

    /**
     * In STATE_INITIALIZING a second init gets 40002, in STATE_READY init returns 0 at once, and
     * start proceeds only in STATE_READY.
     */
    private static final int STATE_IDLE = 0;
    private static final int STATE_INITIALIZING = 1;
    private static final int STATE_READY = 2;

    private int state = STATE_IDLE;
    /**
     * Guards state; init holds it for its whole body.
     */
    private final Object stateLock = new Object();

    private Looper looper;
    /**
     * 主要负责合成服务
     */
    private ITTSService primaryService;
    /**
     * 后备合成服务
     */
    private ITTSService fallbackService;
    /**
     * 网络状态
     */
    private INetworkState networkState;

    /**
     * The bundle from the last init, replayed into a service that start picks while that service
     * is not ready.
     */
    private Bundle initBundle;

    /**
     * 已经调用过start
     */
    private boolean paused = false;

    /**
     * Volatile because start, init and destroy read and write the ready flags; destroy only tears
     * down services whose flag is set.
     */
    private volatile boolean primaryReady = false;
    private volatile boolean fallbackReady = false;

    /**
     * Set by init from the config and by start when the start bundle carries the key; 1 forces
     * primary, 2 forces fallback, and any other value, this default included, chooses by signal
     * strength.
     */
    private int serviceMode = 5;

    /**
     * Service that start last delegated to, or that init picked; it stays null before init.
     */
    private ITTSService activeService;

    public MixerTTSService(Looper callBackLooper) {
        // Only stores the looper; the services are fetched in init.
        this.looper = callBackLooper;
    }

    @Override
    public void connect() {
        // Only the primary service is connected; the fallback gets no connect call.
        if (this.primaryService != null) {
            this.primaryService.connect();
        }
    }

    @Override
    public void destroy() {
        // Services whose init never succeeded are not destroyed. Flags and state are reset
        // afterwards, so the next init fetches both services again.
        if (this.primaryReady && this.primaryService != null) {
            this.primaryService.destroy();
        }
        if (this.fallbackReady && this.fallbackService != null) {
            this.fallbackService.destroy();
        }
        this.primaryReady = false;
        this.fallbackReady = false;
        this.paused = false;
        synchronized (this.stateLock) {
            this.state = MixerTTSService.STATE_IDLE;
        }
    }

    @Override
    public String getSupportSpeakers() {
        if (this.primaryService != null) {
            return this.primaryService.getSupportSpeakers();
        }
        return null;
    }

    @Override
    public int init(Bundle config) {
        int status = 0;
        // The whole body holds stateLock, so a concurrent init on another thread waits and then
        // sees READY (returns 0) or IDLE (runs again); INITIALIZING can only be seen by a
        // reentrant call on the same thread.
        synchronized (this.stateLock) {
            if (this.state == STATE_INITIALIZING) {
                StringDecoder.decode("", "");
                String logTag = AppLog.TAG;
                return 40002;
            } else if (this.state == STATE_READY) {
                return 0;
            } else {
                state = STATE_INITIALIZING;
            }

            this.initBundle = config;

            // Bundle.getInt gives 0 when the key is absent, and start then chooses by signal
            // strength.
            this.serviceMode = config.getInt(StringDecoder.decode("", ""));
            this.primaryService = (ITTSService) ModuleManager.getInstance().getService(StringDecoder.decode("", ""), config, looper);
            this.fallbackService = (ITTSService) ModuleManager.getInstance().getService(StringDecoder.decode("", ""), config, looper);
            // Without a network factory, networkState stays null and the signal counts as poor, so
            // the fallback service is picked.
            INetFactory factory = (INetFactory) ModuleManager.getInstance().getFactory(StringDecoder.decode("", ""));
            if (factory != null) {
                this.networkState = factory.createNetworkState();
            }

            int primary = config.getInt(StringDecoder.decode("", ""), 0);
            StringDecoder.decode("", "");
            String logTag = AppLog.TAG;
            // Example with this flag 0 and a good signal: primary init fails, fallback init
            // returns 0, so init succeeds with fallbackReady true while activeService is still the
            // primary; start picks again. With a poor signal the fallback goes first, the primary
            // is also initialized, and only the fallback's status is returned.
            if (primary == 0) {
                if (this.networkState != null && this.networkState.isSignalStrengthGood()) {
                    this.activeService = this.primaryService;
                } else {
                    this.activeService = this.fallbackService;
                }
                status = this.activeService.init(config);
                if (this.activeService == this.primaryService) {
                    if (status != 0) {
                        status = this.fallbackService.init(config);
                        if (status == 0) {
                            this.fallbackReady = true;
                        }
                    } else {
                        this.primaryReady = true;
                    }
                } else {
                    if (status == 0) {
                        this.fallbackReady = true;
                    }

                    if (this.primaryService.init(config) == 0) {
                        this.primaryReady = true;
                    }
                }
            } else {
                // Any other flag initializes only the primary; fallbackReady stays false until
                // start initializes the fallback from initBundle.
                this.activeService = primaryService;
                status = this.activeService.init(config);
                this.primaryReady = status == 0;
            }
            // Reentrant lock on the same monitor; success moves to READY, and failure returns to
            // IDLE so a later init can retry.
            synchronized (this.stateLock) {
                if (status == 0 && this.state == STATE_INITIALIZING) {
                    this.state = STATE_READY;
                } else if (this.state == STATE_INITIALIZING) {
                    this.state = STATE_IDLE;
                }
            }
            return status;
        }
    }

    @Override
    public boolean isSpeaking() {
        if (this.activeService != null) {
            return this.activeService.isSpeaking();
        }
        return false;
    }

    @Override
    public void pause() {
        // Forwards only while paused is true, which a successful start or a resume sets, and then
        // clears it.
        if (this.paused) {
            this.paused = false;
            this.activeService.pause();
        }
    }

    @Override
    public void resume() {
        // Forwards only while paused is false, which pause, stop and destroy leave, and then sets
        // it.
        if (!this.paused) {
            this.paused = true;
            this.activeService.resume();
        }
    }

    @Override
    public int start(Bundle tts, TTSServiceListener listener) {
        // state is read without taking stateLock.
        if (state != STATE_READY) {
            return 40001;
        }

        // A per-call mode is stored in serviceMode, so it also drives later starts that omit the
        // key.
        if (tts.containsKey(StringDecoder.decode("", ""))) {
            serviceMode = tts.getInt(StringDecoder.decode("", ""));
        }
        StringDecoder.decode("", "");
        String logTag = AppLog.TAG;
        if (serviceMode == 1) {
            activeService = primaryService;
        } else if (serviceMode == 2) {
            activeService = fallbackService;
        } else {
            if (this.networkState != null && this.networkState.isSignalStrengthGood()) {
                activeService = primaryService;
            } else {
                activeService = fallbackService;
            }
        }

        // Example: init brought up only the fallback, then start with mode 1 picks the primary and
        // inits it with initBundle; a nonzero result returns 40001 without starting.
        if (activeService == primaryService) {
            if (!primaryReady) {
                if (this.initBundle != null) {
                    primaryReady = activeService.init(initBundle) == 0;
                }
            }

            if (!primaryReady) {
                return 40001;
            }
        } else {
            if (!fallbackReady) {
                if (this.initBundle != null) {
                    fallbackReady = activeService.init(initBundle) == 0;
                }
            }

            if (!fallbackReady) {
                return 40001;
            }
        }

        int status = this.activeService.start(tts, listener);
        // paused becomes true only when the delegate's start returns 0.
        paused = status == 0;
        return status;
    }

    @Override
    public void stop() {
        if (this.activeService != null) {
            this.paused = false;
            this.activeService.stop();
        }
    }

    @Override
    public void uploadText(String text, long requestTime) {
        // Text upload always goes to the primary service, whichever service is active.
        if (this.primaryService != null) {
            this.primaryService.uploadText(text, requestTime);
        }
    }
}
