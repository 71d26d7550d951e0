package support;

import com.ss.ugc.effectplatform.model.algorithm.ModelInfo;

/** A model on the device together with the server's description of it. */
public final class ModelPair {
    public final LocalModel local;
    public final ModelInfo info;

    public ModelPair(LocalModel local, ModelInfo info) {
        this.local = local;
        this.info = info;
    }
}
