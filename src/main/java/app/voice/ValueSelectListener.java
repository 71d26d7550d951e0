/*
 * When an engine is chosen, clears the earlier voice choice and refills the voice field with that
 * engine's speakers.
 */
package app.voice;

import android.content.Context;
import android.widget.AutoCompleteTextView;

import app.speaker.util.SpeakerUtil;

import forms.SelectionListener;

import java.util.concurrent.atomic.AtomicReference;

/** kind 2: an engine picked in the voice pair dialog lists that engine's speakers in the voice field. */
public final class ValueSelectListener implements SelectionListener {
    public final AtomicReference valueRef;
    public final Context context;
    public final AutoCompleteTextView voiceView;
    public final int kind;

    public ValueSelectListener(AtomicReference valueRef, Context context, AutoCompleteTextView voiceView, int kind) {
        this.valueRef = valueRef;
        this.context = context;
        this.voiceView = voiceView;
        this.kind = kind;
    }

    @Override
    public void onSelected(String engineCode) {
        // The stored value and the field are cleared first, so a voice from the previous engine
        // does not stay chosen.
        valueRef.set(null);
        voiceView.setText("");
        // A ClickHandler of kind 18 on the same AtomicReference stores whichever voice is picked
        // next.
        SpeakerUtil.bindAutoCompleteSpeaker(context, SpeakerUtil.getPairItems(engineCode), null, voiceView,
                new click.ClickHandler(18, valueRef));
    }
}
