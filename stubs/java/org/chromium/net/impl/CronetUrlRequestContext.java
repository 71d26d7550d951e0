// Stand-in for Cronet's native-backed org.chromium.net.impl.CronetUrlRequestContext (Cronet implementation, not
// served here).
package org.chromium.net.impl;

import java.util.HashSet;

import org.chromium.net.ExperimentalCronetEngine;

public abstract class CronetUrlRequestContext extends ExperimentalCronetEngine {
    public static final HashSet<String> inUseStoragePaths = new HashSet<>();
}
