/*
 * Wraps a Cronet UrlRequest.Builder: headers and body go straight to it, while the method and user
 * agent are kept in fields and applied only in build.
 */
package cronet;

import android.text.TextUtils;

import java.util.concurrent.Executor;

import org.chromium.net.CronetEngine;
import org.chromium.net.UploadDataProvider;
import org.chromium.net.UrlRequest;

/** Builds the Cronet request of an engine: its method, headers, user agent and body. */
public final class CronetRequestBuilder {
    public final UrlRequest.Builder builder;
    public String httpMethod;
    public String userAgent;

    public CronetRequestBuilder(String url, UrlRequest.Callback callback, Executor executor, CronetEngine engine) {
        this.builder = engine.newUrlRequestBuilder(url, callback, executor);
    }

    public void setHttpMethod(String method) {
        this.httpMethod = method;
    }

    public void addHeader(String name, String value) {
        builder.addHeader(name, value);
    }

    /**
     * Delegates to addHeader, so a name that is already set gets a second value rather than being
     * replaced.
     */
    public void setHeader(String name, String value) {
        addHeader(name, value);
    }

    public void setUploadDataProvider(UploadDataProvider provider, Executor executor) {
        builder.setUploadDataProvider(provider, executor);
    }

    /**
     * This setter and the two below are aliases of setUploadDataProvider.
     */
    public void setRequestBody(UploadDataProvider provider, Executor executor) {
        setUploadDataProvider(provider, executor);
    }

    public void setUploadBody(UploadDataProvider provider, Executor executor) {
        setUploadDataProvider(provider, executor);
    }

    public void setUploadData(UploadDataProvider provider, Executor executor) {
        setUploadDataProvider(provider, executor);
    }

    public UrlRequest build() {
        // Left unset when empty, so Cronet uses its default: GET without a body, POST with one.
        if (!TextUtils.isEmpty(httpMethod)) {
            builder.setHttpMethod(httpMethod);
        }
        if (!TextUtils.isEmpty(userAgent)) {
            // Added as a header at build time, after any headers added earlier.
            builder.addHeader("User-Agent", userAgent);
        }
        return builder.build();
    }
}
