// Stand-in for Cronet's implementation version holder, read by CronetEngine.Builder through reflection.
package org.chromium.net.impl;

public final class ImplVersion {
    private ImplVersion() {
    }

    public static String getCronetVersion() {
        return "113.5672.61";
    }

    public static int getApiLevel() {
        return 20;
    }
}
