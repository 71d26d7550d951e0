/*
 * Registers one shared adapter instance with both Cronet dependency managers. Any throwable raised
 * during registration is printed and swallowed, so registerAdapters does not throw.
 */
package app.speech.engine;

import com.bytedance.ttnet.cronet.AbsCronetDependAdapter;

import org.chromium.CronetAppProviderManager;
import org.chromium.CronetDependManager;

public final class AdapterRegistrar extends AbsCronetDependAdapter {

    public static final AdapterRegistrar INSTANCE = new AdapterRegistrar();

    public static void registerAdapters() {
        try {
            CronetDependManager.inst().setAdapter(INSTANCE);
            CronetAppProviderManager.inst().setAdapter(INSTANCE);
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }
}
