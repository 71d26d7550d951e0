/*
 * Acts as both a SpeechListener and an AudioPlayerListener and has two forms. One form holds an
 * activity and closes it on cancel. The other, kind 5, holds a playback session and turns player
 * events into messages on the session's handler. Each event posts a fixed message code, and
 * progress values are packed into a Bundle.
 */
package app.speaker;

import android.app.Activity;

import android.os.Bundle;

import app.engine2.SpeechListener;
import app.tts7.TtsPlaybackListener;

import com.vivo.speechsdk.module.api.player.AudioPlayerListener;

/** kind 1: DownloadVoiceData closes once ExportTask has restored the voice data it was given. */
public final class DownloadCallback implements SpeechListener, AudioPlayerListener {
    public final int kind;
    public final Activity activity;

    public DownloadCallback(int kind, Activity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    /** kind 5: hands the player's callbacks to the playback session's handler. */
    public TtsPlaybackListener session;

    public DownloadCallback(int kind, TtsPlaybackListener session) {
        this.kind = kind;
        // The session form has no activity.
        this.activity = null;
        this.session = session;
    }

    @Override
    public void onStart() {
        // On start, message 309 is posted only by the session form; other kinds do nothing here.
        if (kind == 5) {
            session.handler.obtainMessage(309).sendToTarget();
        }
    }

    @Override
    public void onPause() {
        session.handler.obtainMessage(307).sendToTarget();
    }

    @Override
    public void onResume() {
        session.handler.obtainMessage(308).sendToTarget();
    }

    @Override
    public void onStopped() {
        session.handler.obtainMessage(303).sendToTarget();
    }

    @Override
    public void onError(int code, String message) {
        // The error code goes in arg1 and the message text in obj, so the handler reads both from
        // one Message.
        session.handler.obtainMessage(302, code, 0, message).sendToTarget();
    }

    @Override
    public void playProgress(int percent, int startTextIndex, int endTextIndex, int position) {
        // The four int values reach the handler in one Bundle under the keys progress, start, end
        // and position.
        Bundle bundle = new Bundle();
        bundle.putInt("progress", percent);
        bundle.putInt("start", startTextIndex);
        bundle.putInt("end", endTextIndex);
        bundle.putInt("position", position);
        session.handler.obtainMessage(306, bundle).sendToTarget();
    }

    @Override
    public void onCancel() {
        // Closes the activity passed to the constructor.
        activity.finish();
    }
}
