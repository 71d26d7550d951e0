package app.tasks;

import android.os.Handler;

import androidx.media3.exoplayer.ExoPlayer;

import app.dispatch.PlayerHost;

import java.io.Serializable;

/** kind 8: the background audio of a player host pauses once speech has been silent a while; kind 4: a message goes to the host's handler. */
public final class HostTask implements Runnable {
    public final int kind;
    public final PlayerHost host;
    public final int what;
    public final Serializable payload;

    public HostTask(int kind, PlayerHost host) {
        this(host, 0, null, kind);
    }

    public HostTask(PlayerHost host, int what, Serializable payload, int kind) {
        this.kind = kind;
        this.host = host;
        this.what = what;
        this.payload = payload;
    }

    @Override
    public void run() {
        switch (kind) {
            case 8: {
                ExoPlayer player = (ExoPlayer) host.player;
                if (player != null && player.getPlayWhenReady()) {
                    player.setPlayWhenReady(false);
                }
                return;
            }
            default: {
                if (host.host instanceof Handler) {
                    ((Handler) host.host).obtainMessage(what, payload).sendToTarget();
                }
            }
        }
    }
}
