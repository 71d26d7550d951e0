/*
 * Registers routing-change listeners on an AudioTrack; both methods make the same call and pass no
 * handler.
 */
package compat;

import android.media.AudioTrack;

public final class AudioRoutingHelper {
    private AudioRoutingHelper() {
    }

    public static void addRoutingListener(AudioTrack audio, AudioTrack.OnRoutingChangedListener listener) {
        audio.addOnRoutingChangedListener(listener, null);
    }

    public static void addRoutingListenerCompat(AudioTrack audio, AudioTrack.OnRoutingChangedListener listener) {
        audio.addOnRoutingChangedListener(listener, null);
    }
}
