/*
 * Base for speech engines that send HTTP requests through a Cronet engine and pass the reply to an
 * AudioDecoder. readResponse streams the body into delegate, while readBytes returns the whole
 * body. Both block on the StreamingCallback stored by newSession, then clear it and cancel the
 * request. cancel may run on another thread: it sets canceled, releases the pending session and
 * stops the decoder. initialize and release keep a count across instances that controls one shared
 * executor.
 */
package app.engine2;

import app.http.TtsUtils;
import app.playback.AudioDecoder;
import app.playback.MediaCodecDecoder;
import app.speech.engine.StringDecoder;
import app.callback.SpeechCallback;
import session.CipherSession;
import net.fenbevio.HttpResult;
import net.fenbevio.StreamingCallback;

import android.content.Context;
import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadLocalRandom;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.chromium.net.CronetEngine;
import org.chromium.net.UploadDataProvider;
import org.chromium.net.UploadDataProviders;
import org.chromium.net.UrlRequest;

public abstract class CronetSpeechEngine implements SpeechEngine2 {
    /**
     * Counts initialize calls not yet matched by release across all instances, and decides when
     * the shared executor is created and shut down.
     */
    public static final AtomicInteger activeRequests;
    /**
     * Each instance builds its own Cronet engine here and shuts it down in release.
     */
    public final CronetEngine cache;
    public final Context context;
    /**
     * Callback of the request in flight; set by newSession and nulled after each read, so cancel
     * finds null between requests.
     */
    public StreamingCallback session;
    /**
     * volatile because cancel can run on a thread other than the one blocked in readResponse or
     * readBytes, and both check it before starting and after the response arrives.
     */
    public volatile boolean canceled;
    public AudioDecoder delegate;
    /**
     * Shared by all instances; made by the first initialize and shut down and nulled by the last
     * release.
     */
    public static ThreadPoolExecutor executor;

    static {
        StringDecoder.decode("", "");
        activeRequests = new AtomicInteger();
    }

    public CronetSpeechEngine(Context context) {
        this.context = context;
        this.cache = new CronetEngine.Builder(context).build();
    }

    public static UploadDataProvider wrapString(String str) {
        return UploadDataProviders.create(str.getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public void initialize() {
        // Only the call that takes the count from 0 to 1 builds the pool. Because the queue is
        // unbounded, ThreadPoolExecutor never grows past the one core thread.
        if (activeRequests.incrementAndGet() == 1) {
            executor = new ThreadPoolExecutor(1, 5, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue());
        }
    }

    @Override
    public final void cancel() {
        // The flag is set before the session is touched, so a reader that wakes up takes the
        // canceled branch and skips decoding.
        this.canceled = true;
        StreamingCallback streamingCallback = this.session;
        if (streamingCallback != null) {
            streamingCallback.cancelled = true;
            // A placeholder result with status 0 is stored only when no real response has arrived,
            // so the waiting reader still gets a result.
            if (streamingCallback.response == null) {
                streamingCallback.response = new HttpResult(StringDecoder.decode("", ""), 0);
            }
            streamingCallback.closePipe();
            streamingCallback.finished.countDown();
        }
        AudioDecoder delegate = this.delegate;
        if (delegate != null) {
            delegate.stop();
        }
    }

    public final AudioDecoder createDelegate(String format) {
        // Only the format equal to the decoded constant gets a CipherSession; any other value,
        // null included, gets a MediaCodecDecoder.
        if (StringDecoder.decode("", "").equals(format)) {
            return new CipherSession(this.context);
        }
        return new MediaCodecDecoder();
    }

    /**
     * Joins random numbers with decoded separators: 8..135, then 32..159 through
     * TtsUtils.appendIntAndPath, then two values in 0..255. For example, draws 0, 0, 7, 200 give
     * 8, 32, 7 and 200.
     */
    public static String newRandomId() {
        ThreadLocalRandom random = ThreadLocalRandom.current();
        StringBuilder builder = new StringBuilder();
        builder.append(random.nextInt(128) + 8);
        builder.append(StringDecoder.decode("", ""));
        TtsUtils.appendIntAndPath(builder, random.nextInt(128) + 32, "", "");
        builder.append(random.nextInt(256));
        builder.append(StringDecoder.decode("", ""));
        builder.append(random.nextInt(256));
        return builder.toString();
    }

    /**
     * Replaces any earlier session. Both read methods use this field and null it when done, so
     * this must run before each of them.
     */
    public final StreamingCallback newSession() {
        StreamingCallback streamingCallback = new StreamingCallback();
        this.session = streamingCallback;
        return streamingCallback;
    }

    /**
     * Returns true when the body reached the decoder or the request was canceled or failed at
     * network level. Returns false after reporting an HTTP or service error to speechCallback.
     */
    public final boolean readResponse(String url, UrlRequest cronetUrlRequest, SpeechCallback speechCallback) throws IOException {
        if (this.canceled) {
            return true;
        }
        cronetUrlRequest.start();
        try {
            HttpResult result = this.session.awaitResponse();
            try {
                // Cancellation and network failure end quietly with true and no error callback.
                if (this.canceled || result.isNetworkError()) {
                    if (result != null) {
                        result.close();
                    }
                    return true;
                }
                if (!result.isSuccess()) {
                    speechCallback.onError(StringDecoder.decode("", "") + result.statusCode + StringDecoder.decode("", "") + result.readString() + StringDecoder.decode("", "") + url);
                    result.close();
                    return false;
                }
                String errorMessage = result.errorMessage;
                // A non-empty errorMessage that contains the decoded marker is reported along with
                // the body as UTF-8 text. Any other message becomes the decoder's source before
                // streaming.
                if (!TextUtils.isEmpty(errorMessage)) {
                    if (errorMessage.contains(StringDecoder.decode("", ""))) {
                        speechCallback.onError(StringDecoder.decode("", "") + errorMessage + StringDecoder.decode("", "") + new String(result.readBytes(), StandardCharsets.UTF_8));
                        result.close();
                        return false;
                    }
                    AudioDecoder delegate = this.delegate;
                    StringDecoder.decode("", "");
                    delegate.setSource(errorMessage);
                }
                // Checked again because cancel can arrive during the steps above; if canceled, the
                // body is never decoded and is closed with the result.
                if (!this.canceled) {
                    InputStream inputStream = result.body;
                    try {
                        this.delegate.decodeStream(inputStream);
                    } catch (Throwable error) {
                        if (inputStream != null) {
                            try {
                                inputStream.close();
                            } catch (Throwable closeError) {
                                error.addSuppressed(closeError);
                            }
                        }
                        throw error;
                    }
                    if (inputStream != null) {
                        inputStream.close();
                    }
                }
                result.close();
                return true;
            } catch (Throwable error) {
                if (result != null) {
                    try {
                        result.close();
                    } catch (Throwable closeError) {
                        error.addSuppressed(closeError);
                    }
                }
                throw error;
            }
        } finally {
            // Runs on every path, so a later cancel never touches this used callback and Cronet
            // stops the request even after success.
            this.session = null;
            cronetUrlRequest.cancel();
        }
    }

    @Override
    public void release() {
        // A later initialize after the last release builds a new executor, because the field is
        // nulled here.
        AudioDecoder delegate = this.delegate;
        if (delegate != null) {
            delegate.release();
        }
        this.cache.shutdown();
        if (activeRequests.decrementAndGet() == 0) {
            executor.shutdown();
            executor = null;
        }
    }

    /**
     * Same flow as readResponse: null on cancel or network failure, the bytes on success,
     * otherwise an IOException with status, body text and url.
     */
    public final byte[] readBytes(String url, UrlRequest cronetUrlRequest) throws IOException {
        if (this.canceled) {
            return null;
        }
        cronetUrlRequest.start();
        try {
            HttpResult result = this.session.awaitResponse();
            try {
                if (this.canceled || result.isNetworkError()) {
                    if (result != null) {
                        result.close();
                    }
                    return null;
                } else if (result.isSuccess()) {
                    byte[] bytes = result.readBytes();
                    result.close();
                    return bytes;
                } else {
                    // Caught just below, where the result is closed before the exception is
                    // rethrown.
                    throw new IOException(StringDecoder.decode("", "") + result.statusCode + StringDecoder.decode("", "") + result.readString() + StringDecoder.decode("", "") + url);
                }
            } catch (Throwable error) {
                if (result != null) {
                    try {
                        result.close();
                    } catch (Throwable closeError) {
                        error.addSuppressed(closeError);
                    }
                }
                throw error;
            }
        } finally {
            this.session = null;
            cronetUrlRequest.cancel();
        }
    }
}
