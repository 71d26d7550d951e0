/*
 * Wraps a list of engines; the no-argument constructor leaves the list null.
 */
package org.fenvobex.multitts.tts.engine;

import java.util.List;

public class EngineConfig {
    public List<Engine> engines;

    public EngineConfig() {
    }

    public EngineConfig(List<Engine> engines) {
        this.engines = engines;
    }
}
