// Stand-in for Cronet's Java implementation: the engine builder; the options that only the native
// network stack has (QUIC, pins, cache) are taken and have no effect over HttpURLConnection.
package org.chromium.net.impl;

import android.content.Context;

import java.util.Date;
import java.util.Set;

import org.chromium.net.CronetEngine;
import org.chromium.net.ExperimentalCronetEngine;
import org.chromium.net.ICronetEngineBuilder;

public final class JavaCronetEngineBuilder extends ICronetEngineBuilder {
    private final Context context;
    private String userAgent;

    public JavaCronetEngineBuilder(Context context) {
        this.context = context;
    }

    @Override
    public ICronetEngineBuilder addPublicKeyPins(String hostName, Set<byte[]> pinsSha256, boolean includeSubdomains, Date expirationDate) {
        return this;
    }

    @Override
    public ICronetEngineBuilder addQuicHint(String host, int port, int alternatePort) {
        return this;
    }

    @Override
    public ICronetEngineBuilder enableHttp2(boolean value) {
        return this;
    }

    @Override
    public ICronetEngineBuilder enableHttpCache(int cacheMode, long maxSize) {
        return this;
    }

    @Override
    public ICronetEngineBuilder enablePublicKeyPinningBypassForLocalTrustAnchors(boolean value) {
        return this;
    }

    @Override
    public ICronetEngineBuilder enableQuic(boolean value) {
        return this;
    }

    @Override
    public ICronetEngineBuilder enableSdch(boolean value) {
        return this;
    }

    @Override
    public ICronetEngineBuilder setExperimentalOptions(String options) {
        return this;
    }

    @Override
    public ICronetEngineBuilder setLibraryLoader(CronetEngine.Builder.LibraryLoader loader) {
        return this;
    }

    /**
     * Any path is accepted here, even one that does not exist, whereas Cronet throws
     * IllegalArgumentException unless the path names an existing directory.
     */
    @Override
    public ICronetEngineBuilder setStoragePath(String value) {
        return this;
    }

    @Override
    public ICronetEngineBuilder setUserAgent(String userAgent) {
        this.userAgent = userAgent;
        return this;
    }

    /**
     * This default names only the Cronet version and the package, whereas Cronet's default also
     * gives the app version, Android release, locale and device model.
     */
    @Override
    public String getDefaultUserAgent() {
        return "Cronet/" + ImplVersion.getCronetVersion() + " (Java; " + context.getPackageName() + ")";
    }

    @Override
    public ExperimentalCronetEngine build() {
        return new JavaCronetEngine(userAgent == null ? getDefaultUserAgent() : userAgent);
    }
}
