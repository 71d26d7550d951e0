// Stand-in for Cronet's Java implementation: a URL request run over HttpURLConnection, reporting to
// its UrlRequest.Callback on the request's executor the way Cronet does (response started, reads, end).
package org.chromium.net.impl;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicReference;

import org.chromium.net.CronetException;
import org.chromium.net.ExperimentalUrlRequest;
import org.chromium.net.UploadDataProvider;
import org.chromium.net.UploadDataSink;
import org.chromium.net.UrlRequest;
import org.chromium.net.UrlResponseInfo;

public final class JavaUrlRequest extends ExperimentalUrlRequest {
    private final String userAgent;
    private final String url;
    private final UrlRequest.Callback callback;
    private final Executor executor;
    private final String method;
    private final List<Map.Entry<String, String>> headers;
    private final UploadDataProvider uploadDataProvider;
    private final Executor uploadExecutor;
    private volatile boolean started;
    private volatile boolean done;
    private volatile HttpURLConnection connection;
    private InputStream body;
    private JavaResponseInfo info;
    private final java.util.concurrent.ExecutorService network = java.util.concurrent.Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "JavaCronet");
        thread.setDaemon(true);
        return thread;
    });

    JavaUrlRequest(String userAgent, String url, UrlRequest.Callback callback, Executor executor, String method,
                   List<Map.Entry<String, String>> headers, UploadDataProvider uploadDataProvider, Executor uploadExecutor) {
        this.userAgent = userAgent;
        this.url = url;
        this.callback = callback;
        this.executor = executor;
        this.method = method;
        this.headers = new ArrayList<>(headers);
        this.uploadDataProvider = uploadDataProvider;
        this.uploadExecutor = uploadExecutor;
    }

    static boolean isToken(String name) {
        if (name.isEmpty()) {
            return false;
        }
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            if (c <= ' ' || c >= 127 || "()<>@,;:\\\"/[]?={}".indexOf(c) >= 0) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void start() {
        if (started) {
            throw new IllegalStateException("Request is already started.");
        }
        if (!isToken(method)) {
            throw new IllegalArgumentException("Invalid http method " + method);
        }
        for (Map.Entry<String, String> header : headers) {
            if (!isToken(header.getKey()) || header.getValue().indexOf('\n') >= 0 || header.getValue().indexOf('\r') >= 0) {
                throw new IllegalArgumentException("Invalid header " + header.getKey() + "=" + header.getValue());
            }
        }
        started = true;
        network.execute(this::connect);
    }

    private void connect() {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            connection = conn;
            // Redirects are followed inside HttpURLConnection, so onRedirectReceived is never
            // called and followRedirect has nothing to do, unlike Cronet, which stops at each
            // redirect and waits for followRedirect or cancel.
            conn.setInstanceFollowRedirects(true);
            conn.setRequestMethod(method);
            conn.setRequestProperty("User-Agent", userAgent);
            for (Map.Entry<String, String> header : headers) {
                conn.setRequestProperty(header.getKey(), header.getValue());
            }
            // The whole upload is read into memory and then sent with a fixed length, and no
            // Content-Type header is required, whereas Cronet streams the body and rejects an
            // upload request that lacks a Content-Type header.
            if (uploadDataProvider != null) {
                byte[] upload = readUpload();
                conn.setDoOutput(true);
                conn.setFixedLengthStreamingMode(upload.length);
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(upload);
                }
            }
            int code = conn.getResponseCode();
            InputStream stream = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
            body = stream != null ? stream : InputStream.nullInputStream();
            info = new JavaResponseInfo(conn.getURL().toString(), code, conn.getResponseMessage(), conn.getHeaderFields());
            post(() -> callback.onResponseStarted(this, info));
        } catch (Exception e) {
            fail(e);
        }
    }

    private interface Step {
        void run() throws Exception;
    }

    private void post(Step step) {
        executor.execute(() -> {
            if (done) {
                return;
            }
            try {
                step.run();
            } catch (Exception e) {
                fail(e);
            }
        });
    }

    private byte[] readUpload() throws Exception {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        final long length = uploadDataProvider.getLength();
        final ByteBuffer buffer = ByteBuffer.allocateDirect(16384);
        while (true) {
            final CountDownLatch latch = new CountDownLatch(1);
            final AtomicReference<Exception> error = new AtomicReference<>();
            final boolean[] last = new boolean[1];
            final UploadDataSink sink = new UploadDataSink() {
                @Override
                public void onReadSucceeded(boolean finalChunk) {
                    last[0] = finalChunk;
                    latch.countDown();
                }

                @Override
                public void onReadError(Exception exception) {
                    error.set(exception);
                    latch.countDown();
                }

                @Override
                public void onRewindSucceeded() {
                    latch.countDown();
                }

                @Override
                public void onRewindError(Exception exception) {
                    error.set(exception);
                    latch.countDown();
                }
            };
            buffer.clear();
            uploadExecutor.execute(() -> {
                try {
                    uploadDataProvider.read(sink, buffer);
                } catch (Exception e) {
                    sink.onReadError(e);
                }
            });
            latch.await();
            if (error.get() != null) {
                throw error.get();
            }
            buffer.flip();
            byte[] chunk = new byte[buffer.remaining()];
            buffer.get(chunk);
            out.write(chunk);
            if (last[0] || (length >= 0 && out.size() >= length)) {
                break;
            }
        }
        uploadDataProvider.close();
        return out.toByteArray();
    }

    private void fail(Exception e) {
        if (done) {
            return;
        }
        done = true;
        closeConnection();
        executor.execute(() -> callback.onFailed(this, info, new JavaCronetException("Exception in CronetUrlRequest: " + e, e)));
    }

    private void closeConnection() {
        try {
            if (body != null) {
                body.close();
            }
        } catch (IOException ignored) {
        }
        HttpURLConnection conn = connection;
        if (conn != null) {
            conn.disconnect();
        }
        network.shutdown();
    }

    @Override
    public void followRedirect() {
    }

    /**
     * Neither the buffer nor the request state is checked here, and a read after the end is
     * silently dropped, whereas Cronet throws IllegalArgumentException for a buffer that is full
     * or not direct and IllegalStateException when no read is expected.
     */
    @Override
    public void read(final ByteBuffer buffer) {
        if (done) {
            return;
        }
        network.execute(() -> {
            if (done) {
                return;
            }
            try {
                byte[] chunk = new byte[buffer.remaining()];
                int count = body.read(chunk);
                if (count == -1) {
                    done = true;
                    closeConnection();
                    executor.execute(() -> callback.onSucceeded(this, info));
                    return;
                }
                buffer.put(chunk, 0, count);
                info.receivedByteCount += count;
                post(() -> callback.onReadCompleted(this, info, buffer));
            } catch (Exception e) {
                fail(e);
            }
        });
    }

    @Override
    public void cancel() {
        if (done) {
            return;
        }
        done = true;
        closeConnection();
        if (started) {
            executor.execute(() -> callback.onCanceled(this, info));
        }
    }

    @Override
    public boolean isDone() {
        return done;
    }

    @Override
    public void getStatus(UrlRequest.StatusListener listener) {
        listener.onStatus(done ? UrlRequest.Status.INVALID : started ? UrlRequest.Status.READING_RESPONSE : UrlRequest.Status.IDLE);
    }

    static final class JavaCronetException extends CronetException {
        JavaCronetException(String message, Throwable cause) {
            super(message, cause);
        }
    }

    static final class JavaResponseInfo extends UrlResponseInfo {
        private final String url;
        private final int statusCode;
        private final String statusText;
        private final Map<String, List<String>> headers;
        long receivedByteCount;

        JavaResponseInfo(String url, int statusCode, String statusText, Map<String, List<String>> headerFields) {
            this.url = url;
            this.statusCode = statusCode;
            this.statusText = statusText == null ? "" : statusText;
            Map<String, List<String>> map = new java.util.TreeMap<>(String.CASE_INSENSITIVE_ORDER);
            for (Map.Entry<String, List<String>> entry : headerFields.entrySet()) {
                if (entry.getKey() != null) {
                    map.put(entry.getKey(), entry.getValue());
                }
            }
            this.headers = Collections.unmodifiableMap(map);
        }

        @Override
        public String getUrl() {
            return url;
        }

        /**
         * Only the final URL is listed, whereas Cronet lists every URL in the redirect chain.
         */
        @Override
        public List<String> getUrlChain() {
            return Collections.singletonList(url);
        }

        @Override
        public int getHttpStatusCode() {
            return statusCode;
        }

        @Override
        public String getHttpStatusText() {
            return statusText;
        }

        @Override
        public List<Map.Entry<String, String>> getAllHeadersAsList() {
            List<Map.Entry<String, String>> list = new ArrayList<>();
            for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
                for (String value : entry.getValue()) {
                    list.add(new java.util.AbstractMap.SimpleImmutableEntry<>(entry.getKey(), value));
                }
            }
            return list;
        }

        @Override
        public Map<String, List<String>> getAllHeaders() {
            return headers;
        }

        @Override
        public boolean wasCached() {
            return false;
        }

        @Override
        public String getNegotiatedProtocol() {
            return "http/1.1";
        }

        @Override
        public String getProxyServer() {
            return ":0";
        }

        @Override
        public long getReceivedByteCount() {
            return receivedByteCount;
        }
    }
}
