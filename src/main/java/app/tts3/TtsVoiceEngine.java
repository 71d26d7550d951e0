/*
 * Wraps a synthesizer for one speaker. The constructor works out a resource directory and a
 * private target path from the speaker code. initialize copies a voice data file into that path,
 * then loads it into the synthesizer and sets its ending silence. speak passes a new speed only
 * when it changes, then forwards the text and callback. release frees the synthesizer and deletes
 * the copied file. The expected order is construct, initialize, then speak or cancel, and release
 * last.
 */
package app.tts3;

import app.http.TtsUtils;

import status.ErrorType;

import app.speech.engine.StringDecoder;

import android.content.Context;
import android.text.TextUtils;

import text.MessageBuilder;

import com.samsung.SMT.engine.SmtTTS;

import app.engine2.SpeechEngine2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import org.fenvobex.multitts.AppContext;
import org.fenvobex.multitts.tts.speaker.Speaker;

import net.Request;

import app.export.FileUtils;
import app.export.AppUtils;

import app.callback.SpeechCallback;

import voice.SynthesisError;

public final class TtsVoiceEngine implements SpeechEngine2 {
    public final SmtTTS synthesizer;
    public final String speakerCode;
    public final String targetFilePath;
    public final String resourceDirPath;
    /**
     * The last speed passed to speak, starting at 25, so a first call at 25 sends no speed to the
     * synthesizer.
     */
    public float speed = 25.0f;

    public TtsVoiceEngine(Context context, Speaker speaker) {
        // True only when the speaker param is non-empty and, lowercased, contains the decoded
        // marker; it configures the synthesizer.
        boolean paramFlag =
                !TextUtils.isEmpty(speaker.param)
                        && speaker.param.toLowerCase().contains(StringDecoder.decode("", ""));
        speakerCode = speaker.code;
        synthesizer = new SmtTTS(paramFlag);
        // The copy lives under the app's internal files directory and ends with the speaker code,
        // so each speaker gets its own file.
        targetFilePath =
                TtsUtils.appendJoined(
                        "",
                        "",
                        new StringBuilder()
                                .append(context.getFilesDir().getAbsolutePath())
                                .append(StringDecoder.decode("", ""))
                                .append(speakerCode));
        StringBuilder builder = new StringBuilder();
        TtsUtils.appendExternalFilesPath("", "", context, builder);
        // The resource directory is built from the external files path and the speaker code.
        resourceDirPath = MessageBuilder.build("", "", speakerCode, builder);
    }

    @Override
    public void initialize() {
        // One of two decoded subpaths is picked depending on whether the native library directory
        // path contains a decoded token.
        File source =
                new File(
                        new StringBuilder()
                                .append(resourceDirPath)
                                .append(StringDecoder.decode("", ""))
                                .append(
                                        AppContext.getContext().getApplicationInfo()
                                                        .nativeLibraryDir.contains(StringDecoder.decode("", ""))
                                                ? StringDecoder.decode("", "")
                                                : StringDecoder.decode("", ""))
                                .toString(),
                        StringDecoder.decode("", ""));
        File target = new File(targetFilePath);
        // Without the source file it logs and returns, leaving the synthesizer without a voice.
        if (!source.exists()) {
            AppUtils.logError("", StringDecoder.decode("", "") + source);
            return;
        }
        String[] names = FileUtils.defaultNames;
        target.exists();
        File parentFile = target.getParentFile();
        // Creates the directories above the target when they are absent.
        if (parentFile == null || !parentFile.exists()) {
            parentFile.mkdirs();
        }

        // Copy the voice data to the target path before loading it.
        try (FileInputStream in = new FileInputStream(source);
                FileOutputStream out = new FileOutputStream(target)) {
            // Copies in 1 KB chunks until read returns -1; opening the output replaces any earlier
            // copy.
            byte[] buffer = new byte[1024];
            while (true) {
                int read = in.read(buffer);
                if (read == -1) {
                    break;
                }
                out.write(buffer, 0, read);
            }
            out.flush();
        } catch (Exception e) {
            // A failed copy is only logged; the existence check below decides whether loading goes
            // on.
            AppUtils.logException("", StringDecoder.decode("", ""), e);
        }

        // A partly written file still exists, so this check only catches a target that was never
        // created.
        if (!target.exists()) {
            AppUtils.logError("", StringDecoder.decode("", "") + target);
            return;
        }
        try {
            SynthesisError voice =
                    new SynthesisError(new Request(speakerCode), StringDecoder.decode("", ""));
            // The voice object carries both paths, the resource directory and the copied file.
            voice.message = resourceDirPath;
            voice.detail = targetFilePath;
            synthesizer.applyVoice(voice);
            synthesizer.applyEndingSilence(new ErrorType(23));
        } catch (Exception e) {
            AppUtils.logException("", StringDecoder.decode("", ""), e);
        }
    }

    @Override
    public void cancel() {
        synthesizer.stopSpeaking();
    }

    @Override
    public void speak(float speed, float volume, String text, SpeechCallback callback) {
        // The new speed is stored even when the synthesizer is not ready, so a repeat call at the
        // same speed sends nothing. For speed 1.5, (int)(1.5 * 6) = 9 is sent.
        if (this.speed != speed) {
            this.speed = speed;
            int s = (int) (speed * 6);
            if (synthesizer.ready) {
                synthesizer.setSpeed(s);
            }
        }
        synthesizer.speakWithCallback(text, callback);
    }

    @Override
    public void release() {
        synthesizer.release();
        // The copied voice file is removed after the synthesizer is released, so a later
        // initialize copies it again.
        new File(targetFilePath).delete();
    }
}
