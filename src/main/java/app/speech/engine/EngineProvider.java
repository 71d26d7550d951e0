package app.speech.engine;

public final class EngineProvider {
    public final Config config;

    public EngineProvider(Config config) {
        this.config = config;
    }

    public static final class Config {
        public final String cacheKey;

        public Config(String cacheKey) {
            this.cacheKey = cacheKey;
        }
    }
}
