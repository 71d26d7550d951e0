package app.speaker;

import android.app.Activity;

import app.engine2.SpeechListener;

/** kind 1: DownloadVoiceData closes once ExportTask has restored the voice data it was given. */
public final class DownloadCallback implements SpeechListener {
    public final int kind;
    public final Activity activity;

    public DownloadCallback(int kind, Activity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onCancel() {
        activity.finish();
    }
}
