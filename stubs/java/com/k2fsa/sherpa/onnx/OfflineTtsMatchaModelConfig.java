// Stand-in for sherpa-onnx's OfflineTtsMatchaModelConfig (the native sherpa-onnx library is not available here).
package com.k2fsa.sherpa.onnx;

public class OfflineTtsMatchaModelConfig {
    private String acousticModel;
    private String tokens;
    private String vocoder;
    private String dataDir;
    private String lexicon;
    private String dictDir;

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private final OfflineTtsMatchaModelConfig config = new OfflineTtsMatchaModelConfig();

        public Builder setAcousticModel(String acousticModel) {
            config.acousticModel = acousticModel;
            return this;
        }

        public Builder setTokens(String tokens) {
            config.tokens = tokens;
            return this;
        }

        public Builder setVocoder(String vocoder) {
            config.vocoder = vocoder;
            return this;
        }

        public Builder setDataDir(String dataDir) {
            config.dataDir = dataDir;
            return this;
        }

        public Builder setLexicon(String lexicon) {
            config.lexicon = lexicon;
            return this;
        }

        public Builder setDictDir(String dictDir) {
            config.dictDir = dictDir;
            return this;
        }

        /**
         * Returns the builder's own object, so setters called afterwards still change it, and
         * unset paths stay null; sherpa-onnx builds a new one.
         */
        public OfflineTtsMatchaModelConfig build() {
            return config;
        }
    }
}
