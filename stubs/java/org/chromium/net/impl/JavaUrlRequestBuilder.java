// Stand-in for Cronet's Java implementation: collects what a request is made of.
package org.chromium.net.impl;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

import org.chromium.net.ExperimentalUrlRequest;
import org.chromium.net.UploadDataProvider;
import org.chromium.net.UrlRequest;

public final class JavaUrlRequestBuilder extends ExperimentalUrlRequest.Builder {
    private final JavaCronetEngine engine;
    private final String url;
    private final UrlRequest.Callback callback;
    private final Executor executor;
    private final List<Map.Entry<String, String>> headers = new ArrayList<>();
    private String method;
    private UploadDataProvider uploadDataProvider;
    private Executor uploadExecutor;

    JavaUrlRequestBuilder(JavaCronetEngine engine, String url, UrlRequest.Callback callback, Executor executor) {
        if (url == null || callback == null || executor == null) {
            throw new NullPointerException("URL, callback and executor are required.");
        }
        this.engine = engine;
        this.url = url;
        this.callback = callback;
        this.executor = executor;
    }

    @Override
    public ExperimentalUrlRequest.Builder setHttpMethod(String method) {
        if (method == null) {
            throw new NullPointerException("Method is required.");
        }
        this.method = method;
        return this;
    }

    @Override
    public ExperimentalUrlRequest.Builder addHeader(String header, String value) {
        if (header == null || value == null) {
            throw new NullPointerException("Invalid header.");
        }
        headers.add(new AbstractMap.SimpleImmutableEntry<>(header, value));
        return this;
    }

    @Override
    public ExperimentalUrlRequest.Builder disableCache() {
        return this;
    }

    @Override
    public ExperimentalUrlRequest.Builder setPriority(int priority) {
        return this;
    }

    @Override
    public ExperimentalUrlRequest.Builder setUploadDataProvider(UploadDataProvider provider, Executor executor) {
        if (provider == null || executor == null) {
            throw new NullPointerException("Invalid UploadDataProvider or executor.");
        }
        if (method == null) {
            method = "POST";
        }
        this.uploadDataProvider = provider;
        this.uploadExecutor = executor;
        return this;
    }

    /**
     * Inline executors are allowed whether or not this is called, whereas Cronet fails a request
     * with InlineExecutionProhibitedException when a callback runs on its network thread without
     * this option.
     */
    @Override
    public ExperimentalUrlRequest.Builder allowDirectExecutor() {
        return this;
    }

    @Override
    public ExperimentalUrlRequest build() {
        return new JavaUrlRequest(engine.userAgent, url, callback, executor, method == null ? "GET" : method,
                headers, uploadDataProvider, uploadExecutor);
    }
}
