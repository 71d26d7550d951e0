/*
 * Forwards each audio track routing change to AudioData.onRoutingChanged, passing along the
 * rerouted track.
 */
package app.tts8;

import android.media.AudioTrack;

import com.iflytek.tts.TtsService.AudioData;

public final class RoutingChangeListener implements AudioTrack.OnRoutingChangedListener
{
    @Override
    public void onRoutingChanged(AudioTrack audioTrack) {
        AudioData.onRoutingChanged(audioTrack);
    }
}
