/*
 * Waits about 1.2 seconds on its own thread, polling every 50 ms, then posts HostTask(8, owner) to
 * the owner's Handler. Setting elapsed negative from another thread cancels the wait, and setting
 * it back to 0 extends it.
 */
package app.playback;

import app.tasks.HostTask;

import app.dispatch.PlayerHost;

import app.speech.engine.StringDecoder;

import android.os.Handler;
import android.os.SystemClock;

public final class DelayedNotifier implements Runnable{

	public final PlayerHost owner;
	/**
	 * True while run is waiting or posting; it is cleared on both the cancel path and the post
	 * path.
	 */
	public volatile boolean running;
    public int elapsed;

	public DelayedNotifier(PlayerHost owner) {
		this.owner = owner;
		this.running = false;
        this.elapsed = 0;
	}

	@Override
	public void run() {
		
		this.running = true;

		while(true) {
			while(this.elapsed < 1200) {
				if (this.elapsed < 0) {
					this.running = false;
					return;
				}

				// Each pass adds 50 before sleeping, so starting from 0 it takes 24 sleeps to
				// reach 1200.
				this.elapsed += 50;
				SystemClock.sleep(50L);
			}

			PlayerHost playerHost = this.owner;
			Handler handler = (Handler) playerHost.host;
			// A null Handler skips the post, but the run still ends.
			if (handler != null) {
				handler.post(new HostTask(8, playerHost));
			}

			this.running = false;
			StringDecoder.decode("", "");
			StringDecoder.decode("", "");
			return;
		}
	}
}
