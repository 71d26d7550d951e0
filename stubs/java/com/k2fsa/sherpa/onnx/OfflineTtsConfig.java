// Stand-in for sherpa-onnx's OfflineTtsConfig (the native sherpa-onnx library is not available here).
package com.k2fsa.sherpa.onnx;

public class OfflineTtsConfig {
    private OfflineTtsModelConfig model;
    private String ruleFsts;
    private String ruleFars;
    private int maxNumSentences;

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private final OfflineTtsConfig config = new OfflineTtsConfig();

        public Builder setModel(OfflineTtsModelConfig model) {
            config.model = model;
            return this;
        }

        public Builder setRuleFsts(String ruleFsts) {
            config.ruleFsts = ruleFsts;
            return this;
        }

        public Builder setRuleFars(String ruleFars) {
            config.ruleFars = ruleFars;
            return this;
        }

        public Builder setMaxNumSentences(int maxNumSentences) {
            config.maxNumSentences = maxNumSentences;
            return this;
        }

        /**
         * Returns the builder's own object, so later setters still alter it; sherpa-onnx builds a
         * new config.
         */
        public OfflineTtsConfig build() {
            return config;
        }
    }
}
