/*
 * Audio focus calls that need API 26.
 */
package compat;

import android.media.AudioFocusRequest;
import android.media.AudioManager;

import androidx.annotation.RequiresApi;

@RequiresApi(26)
public final class AudioFocusHelper {

    private AudioFocusHelper() {
    }

    public static AudioFocusRequest.Builder newRequestBuilder() {
        // Transient focus that lets other audio duck.
        return new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK);
    }

    /**
     * Abandons the focus held by the request and returns AudioManager's result code.
     */
    public static int updateFocus(AudioManager audioManager, AudioFocusRequest request) {
        return audioManager.abandonAudioFocusRequest(request);
    }
}
