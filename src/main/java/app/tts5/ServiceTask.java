/*
 * Runs one player command on the service's player host, chosen by an integer action code fixed at
 * construction. The commands are: restart a delayed notifier, pause, prepare or reset depending on
 * settings, apply a volume, tear the host down, or by default create the host if needed and start
 * playback. Every command reads the service's shared playerHost field, and some replace it. After
 * a teardown, the next default-case task builds a fresh host.
 */
package app.tts5;

import app.dispatch.PlayerHost;

import app.playback.DelayedNotifier;

import app.speech.engine.StringDecoder;

import app.settings.AppSettings;

import androidx.media3.exoplayer.ExoPlayer;

import java.util.concurrent.ExecutorService;

import org.fenvobex.multitts.service.TTSService;

public final class ServiceTask implements Runnable {
    public final int action;
    public final TTSService service;

    public ServiceTask(final TTSService service, final int i) {
        this.action = i;
        this.service = service;
    }

    @Override
    public final void run() {
        // Codes 0 to 4 select fixed commands; every other value, negative ones included, falls to
        // the default start-playback path.
        switch (this.action) {
            case 0: {
                final PlayerHost playerHost = this.service.playerHost;
                if (playerHost != null) {
                    final DelayedNotifier delayedNotifier = (DelayedNotifier) playerHost.sources;
                    // Zeroing elapsed restarts the notifier's count; it is only handed to the
                    // executor when not already running, so a running notifier is restarted rather
                    // than submitted again.
                    delayedNotifier.elapsed = 0;
                    if (!delayedNotifier.running) {
                        ((ExecutorService) playerHost.executor).execute(delayedNotifier);
                    }
                }
                return;
            }
            case 1: {
                final ExoPlayer engine = (ExoPlayer) this.service.playerHost.player;
                if (engine.isPlaying()) {
                    // Pausing with setPlayWhenReady(false) keeps the player and its media; nothing
                    // happens if it is already paused.
                    engine.setPlayWhenReady(false);
                }
                return;
            }
            case 2: {
                final PlayerHost playerHost = this.service.playerHost;
                final TTSService service = this.service;
                boolean idle = true;
                if (service.active) {
                    idle = false;
                }
                // The host is prepared only when language selection is enabled and the service is
                // active; if either is false it is reset.
                if (AppSettings.INSTANCE.hasLanguageSelection && !idle) {
                    playerHost.prepare();
                    return;
                }
                playerHost.reset();
                return;
            }
            case 3:
                ((ExoPlayer) this.service.playerHost.player).setVolume(AppSettings.INSTANCE.speedRatio);
                return;
            case 4: {
                final TTSService service = this.service;
                final PlayerHost playerHost = service.playerHost;
                // Teardown order is reset, detach the host reference, release the player, stop the
                // executor, then clear the service field so the default case builds a new host
                // next time.
                playerHost.reset();
                playerHost.host = null;
                ((ExoPlayer) playerHost.player).release();
                ((ExecutorService) playerHost.executor).shutdown();
                service.playerHost = null;
                return;
            }
            default: {
                if (this.service.playerHost == null) {
                    final TTSService service = this.service;
                    service.playerHost = new PlayerHost(service, service.playerCallback);
                }
                final PlayerHost playerHost = this.service.playerHost;
                ((DelayedNotifier) playerHost.sources).elapsed = -500;
                if (!((ExoPlayer) playerHost.player).isPlaying()) {
                    StringDecoder.decode("", "");
                    final Object attachListener = playerHost.attachListener;
                    // The play state is checked again under the attachListener lock, so only one
                    // of two tasks that both passed the outer check calls togglePlayback.
                    synchronized (attachListener) {
                        if (!((ExoPlayer) playerHost.player).isPlaying()) {
                            playerHost.togglePlayback();
                        }
                    }
                }
            }
        }
    }
}
