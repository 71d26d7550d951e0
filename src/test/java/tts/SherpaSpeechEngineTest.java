/*
 * Checks that SherpaSpeechEngine instances for speakers of the same model reuse one loaded model
 * through TtsRegistry, counted once per engine. It also checks that initialize throws when the
 * model folder is missing.
 */
package tts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import java.io.File;
import java.nio.file.Files;

import org.fenvobex.multitts.tts.speaker.Speaker;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SherpaSpeechEngineTest {

    private static Speaker speaker(String model, String id) {
        Speaker speaker = new Speaker(model, id);
        speaker.locale = "en-US";
        speaker.sampleRate = 22050;
        return speaker;
    }

    @Test
    public void speakersOfOneModelShareTheLoadedModel() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        // The folder is the external files path with the model name appended directly; a one-byte
        // model.onnx in it lets both initialize calls go through.
        File modelDir = new File(context.getExternalFilesDir("").getAbsolutePath() + "vits-shared");
        modelDir.mkdirs();
        Files.write(new File(modelDir, "model.onnx").toPath(), new byte[] {1});

        SherpaSpeechEngine first = new SherpaSpeechEngine(speaker("vits-shared", "sh-1"));
        first.initialize();
        SherpaSpeechEngine second = new SherpaSpeechEngine(speaker("vits-shared", "sh-2"));
        second.initialize();

        // Two engines, one session: both point at the same tts object, and the "vits-shared"
        // session counts 2 references.
        assertSame(first.tts, second.tts);
        assertEquals(2, TtsRegistry.sessions.get("vits-shared").refCount.get());
    }

    @Test
    public void missingModelFolderStopsTheEngine() {
        SherpaSpeechEngine engine = new SherpaSpeechEngine(speaker("vits-absent", "sh-3"));

        assertThrows(RuntimeException.class, engine::initialize);
    }
}
