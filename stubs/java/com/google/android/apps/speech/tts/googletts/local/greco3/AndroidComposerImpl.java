// Stand-in for the speech composer of Google's offline speech engine (its native library is not available here):
// a voice loads from a readable voice file, and composing a markup yields PCM computed from the text in it.
package com.google.android.apps.speech.tts.googletts.local.greco3;

import android.content.Context;
import android.os.ParcelFileDescriptor;

import app.composer.ComposerStatus;

import com.google.android.apps.speech.tts.googletts.audio.AndroidDecoder;
import com.google.android.apps.speech.tts.googletts.proto.Config$ConfigMessage;
import com.google.android.apps.speech.tts.googletts.proto.Markup$ContentBlock;
import com.google.android.apps.speech.tts.googletts.proto.Markup$MarkupMessage;
import com.google.android.apps.speech.tts.googletts.proto.Markup$TextBlock;
import com.google.android.apps.speech.tts.googletts.proto.Session$SessionMessage;

import java.io.IOException;

import standin.TextPcm;

public class AndroidComposerImpl {
    private static final int CHUNK = 4096;

    public boolean e;
    private byte[] audio;
    private int offset;
    private int chunkEnd;

    public AndroidComposerImpl(Context context, AndroidDecoder decoder) {
    }

    // Loads a voice: true when the voice file could be read.
    public boolean d(ParcelFileDescriptor voice, String voiceDir, Config$ConfigMessage config) {
        try {
            e = voice.getStatSize() > 0;
            voice.close();
        } catch (IOException ex) {
            e = false;
        }
        return e;
    }

    // Starts composing the text of the markup.
    public boolean c(Markup$MarkupMessage markup, Session$SessionMessage session) {
        StringBuilder text = new StringBuilder();
        for (Markup$ContentBlock block : markup.getInner().getBlocksList()) {
            for (Markup$TextBlock textBlock : block.getDetails().getBlocksList()) {
                text.append(textBlock.getText());
            }
        }
        float rate = markup.getInner().getInfo().getFloats().getScale();
        audio = TextPcm.bytes(text.toString(), 22050, rate > 0 ? rate : 1f);
        offset = 0;
        chunkEnd = 0;
        return true;
    }

    // Advances to the next piece of audio.
    public ComposerStatus f() {
        if (audio == null) {
            return ComposerStatus.FAILED;
        }
        offset = chunkEnd;
        if (offset >= audio.length) {
            return ComposerStatus.FINISHED;
        }
        chunkEnd = Math.min(audio.length, offset + CHUNK);
        return ComposerStatus.AUDIO_READY;
    }

    // Whether the current piece holds audio.
    public boolean e() {
        return audio != null && chunkEnd > offset;
    }

    // The current piece of audio.
    public byte[] a() {
        return java.util.Arrays.copyOfRange(audio, offset, chunkEnd);
    }

    // Cancels composing.
    public void g() {
        audio = null;
    }

    // Releases the voice.
    public void b() {
        e = false;
        audio = null;
    }
}
