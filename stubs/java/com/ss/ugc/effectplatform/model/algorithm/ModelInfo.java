// Stand-in for the effect platform SDK's ModelInfo (ByteDance SDK, not served here).
package com.ss.ugc.effectplatform.model.algorithm;

public class ModelInfo {
    public String name;
    public String version;
}
