/*
 * Acts on target according to the call. onSpeakerReady speaks the speaker's name through the
 * fragment's TextToSpeech. openFor(speaker) speaks the adapter's current filter text. onSelected
 * stores the value in an AtomicReference for kind 18 and sets it into an EditText otherwise.
 */
package app.handler;

import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.widget.EditText;

import java.util.concurrent.atomic.AtomicReference;

import app.engine2.SpeakerCallback;
import app.speaker.SpeakerAdapter;
import app.speaker.SpeakerListFragment;
import forms.SelectionListener;

import org.fenvobex.multitts.tts.speaker.Speaker;

public final class ClickHandler implements SpeakerCallback, SelectionListener {
    public static final String PARAM_SPEAKER_ID = "speakerId";

    public final int kind;
    public final Object target;

    public ClickHandler(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onSpeakerReady(Speaker speaker) {
        openFor(speaker, speaker.name);
    }

    public void openFor(Speaker speaker) {
        openFor(speaker, SpeakerAdapter.settings.filterText);
    }

    /**
     * Nothing is spoken while the fragment has no TextToSpeech or there is no text. QUEUE_FLUSH
     * drops speech still queued, and the speaker id serves as both the bundle param and the
     * utterance id.
     */
    public void openFor(Speaker speaker, String text) {
        TextToSpeech tts = ((SpeakerListFragment) target).tts;
        if (tts == null || text == null) {
            return;
        }
        Bundle params = new Bundle();
        params.putString(PARAM_SPEAKER_ID, speaker.id);
        tts.speak(text, TextToSpeech.QUEUE_FLUSH, params, speaker.id);
    }

    @Override
    public void onSelected(String value) {
        switch (kind) {
            case 18 -> ((AtomicReference) target).set(value);
            default -> ((EditText) target).setText(value);
        }
    }
}
