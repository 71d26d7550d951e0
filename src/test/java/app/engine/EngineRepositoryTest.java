/*
 * Checks that an engine put in EngineRepository's cache and exported to a file in the app cache
 * folder reads back through SpeakerDao2(3) as a one-engine config.
 */
package app.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.io.FileInputStream;

import org.fenvobex.multitts.tts.engine.Engine;
import org.fenvobex.multitts.tts.engine.EngineConfig;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.tts.db.SpeakerDao2;

@RunWith(RobolectricTestRunner.class)
public class EngineRepositoryTest {

    /* exportEngine writes the engine that findEngine finds; loadConfig reads such a file with SpeakerDao2(3). */
    @Test
    public void exportedEngineIsReadBackByTheConfigReader() throws Exception {
        Engine engine = new Engine("http", "Custom HTTP");
        engine.url = "http://127.0.0.1:8080/tts?text={text}";
        engine.header = "{\"Accept\":\"audio/wav\"}";
        engine.count = 3;
        // Stored under its code so that exportEngine("http", …) finds it.
        EngineRepository.engineCache.put(engine.code, engine);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "engine.yaml");

        EngineRepository.exportEngine("http", file.getPath());

        EngineConfig config;
        try (FileInputStream in = new FileInputStream(file)) {
            config = (EngineConfig) new SpeakerDao2(3).read(in, EngineConfig.class);
        }
        // Code, name, URL and header come back unchanged, param stays null, and count, set to 3
        // here, reads back as 0.
        assertEquals(1, config.engines.size());
        Engine read = config.engines.get(0);
        assertEquals("http", read.code);
        assertEquals("Custom HTTP", read.name);
        assertEquals(engine.url, read.url);
        assertEquals(engine.header, read.header);
        assertNull(read.param);
        assertEquals(0, read.count);
    }
}
