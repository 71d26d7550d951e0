// Stand-in for ByteDance's TTNet Cronet manager org.chromium.CronetDependManager (SDK not served here):
// holds the adapter that the app sets.
package org.chromium;

public final class CronetDependManager {
    private static final CronetDependManager INSTANCE = new CronetDependManager();

    private Object adapter;

    public static CronetDependManager inst() {
        return INSTANCE;
    }

    public void setAdapter(Object adapter) {
        this.adapter = adapter;
    }
}
