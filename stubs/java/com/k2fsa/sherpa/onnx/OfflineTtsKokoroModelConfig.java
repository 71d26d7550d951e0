// Stand-in for sherpa-onnx's OfflineTtsKokoroModelConfig (the native sherpa-onnx library is not available here).
package com.k2fsa.sherpa.onnx;

public class OfflineTtsKokoroModelConfig {
    private String model;
    private String tokens;
    private String voices;
    private String dataDir;

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private final OfflineTtsKokoroModelConfig config = new OfflineTtsKokoroModelConfig();

        public Builder setModel(String model) {
            config.model = model;
            return this;
        }

        public Builder setTokens(String tokens) {
            config.tokens = tokens;
            return this;
        }

        public Builder setVoices(String voices) {
            config.voices = voices;
            return this;
        }

        public Builder setDataDir(String dataDir) {
            config.dataDir = dataDir;
            return this;
        }

        /**
         * Unset fields stay null and later setters alter this object; sherpa-onnx builds a new
         * one.
         */
        public OfflineTtsKokoroModelConfig build() {
            return config;
        }
    }
}
