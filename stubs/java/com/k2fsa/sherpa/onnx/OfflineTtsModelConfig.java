// Stand-in for sherpa-onnx's OfflineTtsModelConfig (the native sherpa-onnx library is not available here).
package com.k2fsa.sherpa.onnx;

public class OfflineTtsModelConfig {
    private int numThreads;
    private String provider;
    private boolean debug;
    private OfflineTtsKokoroModelConfig kokoro;
    private OfflineTtsMatchaModelConfig matcha;
    private OfflineTtsVitsModelConfig vits;

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private final OfflineTtsModelConfig config = new OfflineTtsModelConfig();

        public Builder setNumThreads(int numThreads) {
            config.numThreads = numThreads;
            return this;
        }

        public Builder setProvider(String provider) {
            config.provider = provider;
            return this;
        }

        public Builder setDebug(boolean debug) {
            config.debug = debug;
            return this;
        }

        public Builder setKokoro(OfflineTtsKokoroModelConfig kokoro) {
            config.kokoro = kokoro;
            return this;
        }

        public Builder setMatcha(OfflineTtsMatchaModelConfig matcha) {
            config.matcha = matcha;
            return this;
        }

        public Builder setVits(OfflineTtsVitsModelConfig vits) {
            config.vits = vits;
            return this;
        }

        /**
         * Returns the builder's own object with no defaults, so numThreads starts at 0 and
         * provider at null; sherpa-onnx builds a new config.
         */
        public OfflineTtsModelConfig build() {
            return config;
        }
    }
}
