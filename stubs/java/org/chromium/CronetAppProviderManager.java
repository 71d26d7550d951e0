// Stand-in for ByteDance's TTNet Cronet app provider manager org.chromium.CronetAppProviderManager (SDK not served here):
// holds the adapter that the app sets.
package org.chromium;

public final class CronetAppProviderManager {
    private static final CronetAppProviderManager INSTANCE = new CronetAppProviderManager();

    private Object adapter;

    public static CronetAppProviderManager inst() {
        return INSTANCE;
    }

    public void setAdapter(Object adapter) {
        this.adapter = adapter;
    }
}
