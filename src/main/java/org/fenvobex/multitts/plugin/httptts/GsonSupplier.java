/*
 * Kotlin no-argument function producing a Gson instance: kind 0 gives defaultGson, any other kind
 * gives alternateGson.
 */
package org.fenvobex.multitts.plugin.httptts;

import kotlin.jvm.functions.Function0;

public final class GsonSupplier implements Function0 {
    public final int kind;

    public GsonSupplier(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return GsonExtensionsKt.defaultGson();
            default:
                return GsonExtensionsKt.alternateGson();
        }
    }
}
