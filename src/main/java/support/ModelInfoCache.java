/*
 * Keeps a source of model entries and a HashMap index from model name to ModelInfo.
 */
package support;

import com.ss.ugc.effectplatform.model.algorithm.ModelInfo;

import java.util.HashMap;
import java.util.List;

/** Server model descriptions, indexed by model name on first use. */
public final class ModelInfoCache {
    public final NameIndex byName = new NameIndex();
    public final Source source;

    public ModelInfoCache(Source source) {
        this.source = source;
    }

    public interface Source {
        List<ModelEntry> entries();
    }

    public static final class NameIndex {
        public final HashMap<String, ModelInfo> map = new HashMap<>();

        /**
         * A repeated name replaces the earlier ModelInfo, so the last put wins.
         */
        public void put(String name, ModelInfo info) {
            map.put(name, info);
        }
    }
}
