package engine.store;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Kind 3: the parameters of an offline speaker, split from its parameter string. Also the
 * repository of the downloaded algorithm models ({@link #instance}), by application code and name.
 */
public final class EngineRepository {
    public static volatile EngineRepository instance;

    public final int kind;
    public Object database;
    public Object data;
    public Object store;
    public Object cache;
    public Object context;
    public final Map<String, String> resourceUris = new ConcurrentHashMap<>();

    public EngineRepository(int kind) {
        this.kind = kind;
    }

    public String findResourceUri(int appCode, String model) {
        String uri = resourceUris.get(appCode + "/" + model);
        return uri != null ? uri : "asset://not_found";
    }
}
