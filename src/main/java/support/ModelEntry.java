/*
 * Final wrapper around one server ModelInfo, fixed at construction.
 */
package support;

import com.ss.ugc.effectplatform.model.algorithm.ModelInfo;

public final class ModelEntry {
    public final ModelInfo info;

    public ModelEntry(ModelInfo info) {
        this.info = info;
    }
}
