/*
 * Holds one speech-engine ResponseConfig, fixed at construction.
 */
package app.registry;

import app.speech.engine.ResponseConfig;

public final class ResponseConfigHolder {
    public final ResponseConfig config;

    public ResponseConfigHolder(ResponseConfig config) {
        this.config = config;
    }
}
