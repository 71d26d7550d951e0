// Stand-in for sherpa-onnx's OfflineTtsVitsModelConfig (the native sherpa-onnx library is not available here).
package com.k2fsa.sherpa.onnx;

public class OfflineTtsVitsModelConfig {
    private String model;
    private String tokens;
    private String lexicon;
    private String dataDir;
    private String dictDir;
    private float noiseScale;
    private float noiseScaleW;
    private float lengthScale;

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private final OfflineTtsVitsModelConfig config = new OfflineTtsVitsModelConfig();

        public Builder setModel(String model) {
            config.model = model;
            return this;
        }

        public Builder setTokens(String tokens) {
            config.tokens = tokens;
            return this;
        }

        public Builder setLexicon(String lexicon) {
            config.lexicon = lexicon;
            return this;
        }

        public Builder setDataDir(String dataDir) {
            config.dataDir = dataDir;
            return this;
        }

        public Builder setDictDir(String dictDir) {
            config.dictDir = dictDir;
            return this;
        }

        public Builder setNoiseScale(float noiseScale) {
            config.noiseScale = noiseScale;
            return this;
        }

        public Builder setNoiseScaleW(float noiseScaleW) {
            config.noiseScaleW = noiseScaleW;
            return this;
        }

        public Builder setLengthScale(float lengthScale) {
            config.lengthScale = lengthScale;
            return this;
        }

        /**
         * Returns the builder's own object, so unset scales stay 0 rather than taking defaults and
         * later setters still change it; sherpa-onnx builds a new config.
         */
        public OfflineTtsVitsModelConfig build() {
            return config;
        }
    }
}
