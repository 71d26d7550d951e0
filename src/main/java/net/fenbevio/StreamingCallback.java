/*
 * Bridges Cronet's asynchronous request callbacks to a blocking caller through a pipe. When
 * headers arrive, onResponseStarted publishes an HttpResult whose body is the pipe's reading end
 * and releases the latch, so awaitResponse returns before the body is downloaded. Later reads are
 * written into the pipe, and onSucceeded or onFailed closes it to signal end of stream.
 * awaitResponse waits up to timeoutSeconds; on timeout it sets cancelled, and every callback
 * except onSucceeded then cancels the request.
 */
package net.fenbevio;

import app.speech.engine.StringDecoder;

import app.export.AppUtils;

import java.io.IOException;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.WritableByteChannel;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.chromium.net.CronetException;
import org.chromium.net.UrlRequest;
import org.chromium.net.UrlResponseInfo;

public final class StreamingCallback extends UrlRequest.Callback {
    /**
     * Set only by awaitResponse on timeout.
     */
    public boolean cancelled;
    /**
     * Count of 1: released by the first of headers or failure, and any later countDown has no
     * effect.
     */
    public final CountDownLatch finished;
    public final WritableByteChannel pipeChannel;
    public final PipedOutputStream pipeOutput;
    public HttpResult response;
    public final int timeoutSeconds;

    public StreamingCallback() {
        // Defaults to a 10 second wait.
        this.timeoutSeconds = 10;
        this.cancelled = false;
        this.finished = new CountDownLatch(1);
        this.pipeOutput = new PipedOutputStream();
        this.pipeChannel = Channels.newChannel(this.pipeOutput);
    }

    // Constructor for passing timeout
    public StreamingCallback(int timeoutSeconds) {
        this.cancelled = false;
        this.finished = new CountDownLatch(1);
        this.pipeOutput = new PipedOutputStream();
        this.pipeChannel = Channels.newChannel(this.pipeOutput);
        this.timeoutSeconds = timeoutSeconds;
    }

    @Override
    public final void onFailed(UrlRequest request, UrlResponseInfo info, CronetException exception) {
        StringDecoder.decode("", "");
        exception.getMessage();
        if (this.cancelled) {
            request.cancel();
        } else {
            try {
                // Without response info the failure is reported as status 500, with the exception
                // message as the result's text; closing the pipe ends any body already being read.
                this.response = new HttpResult(request, info == null ? 500 : info.getHttpStatusCode(), exception.getMessage());
                closePipe();
            } finally {
                this.finished.countDown();
            }
        }
    }

    @Override
    public final void onReadCompleted(UrlRequest request, UrlResponseInfo info, ByteBuffer buffer) {
        StringDecoder.decode("", "");
        Objects.toString(buffer);
        if (this.cancelled) {
            request.cancel();
        } else {
            ((Buffer) buffer).flip();
            try {
                // Writing into the pipe blocks this callback thread while the pipe's buffer is
                // full, until the reader drains it.
                this.pipeChannel.write(buffer);
            } catch (IOException e) {
                StringDecoder.decode("", "");
            }
            ((Buffer) buffer).clear();
            // Each read is requested only after the previous one completes, reusing the same
            // buffer.
            request.read(buffer);
        }
    }

    @Override
    public final void onRedirectReceived(UrlRequest request, UrlResponseInfo info, String str) {
        StringDecoder.decode("", "");
        if (this.cancelled) {
            request.cancel();
            return;
        }
        request.followRedirect();
    }

    @Override
    public final void onResponseStarted(UrlRequest request, UrlResponseInfo info) {
        String str;
        CountDownLatch countDownLatch = this.finished;
        StringDecoder.decode("", "");
        StringDecoder.decode("", "");
        Objects.toString(info.getUrl());
        if (this.cancelled) {
            request.cancel();
            return;
        }
        int i = info.getHttpStatusCode();
        Iterator it = info.getAllHeadersAsList().iterator();
        while (true) {
            if (it.hasNext()) {
                Map.Entry entry = (Map.Entry) it.next();
                // Takes the value of the first header whose name matches the decoded name,
                // ignoring case; if none matches, the message is empty.
                if (StringDecoder.decode("", "").equalsIgnoreCase((String) entry.getKey())) {
                    str = (String) entry.getValue();
                    break;
                }
            } else {
                str = "";
                break;
            }
        }
        try {
            // The pipe reader is connected here, so a consumer can read as soon as awaitResponse
            // returns.
            this.response = new HttpResult(request, i, str, new PipedInputStream(this.pipeOutput));
        } catch (IOException e) {
            throw new RuntimeException(e);
        } finally {
            // Counted down in finally so awaitResponse is released even if connecting the pipe
            // fails.
            countDownLatch.countDown();
        }
        // Starts the body download with a 64 KiB direct buffer, which onReadCompleted reuses.
        request.read(ByteBuffer.allocateDirect(65536));
    }

    @Override
    public final void onSucceeded(UrlRequest request, UrlResponseInfo info) {
        StringDecoder.decode("", "");
        String str = info.getNegotiatedProtocol();
        StringDecoder.decode("", "");
        StringDecoder.decode("", "");
        info.getReceivedByteCount();
        // Closing the writing end lets the body reader see end of stream.
        closePipe();
        this.finished.countDown();
    }

    public final void closePipe() {
        try {
            this.pipeOutput.close();
            this.pipeChannel.close();
        } catch (IOException e) {
            AppUtils.logException("", StringDecoder.decode("", ""), e);
        }
    }

    public final HttpResult awaitResponse() {
        int i = this.timeoutSeconds;
        try {
            // True when headers or a failure arrived within the limit.
            if (this.finished.await(i, TimeUnit.SECONDS)) {
                return this.response;
            }
            StringDecoder.decode("", "");
            // Later callbacks see this flag and cancel the request; closing the pipe ends the
            // stream for any reader.
            this.cancelled = true;
            closePipe();
            // A timeout is reported with status 504, and the wait length in seconds appears in its
            // text.
            return new HttpResult(StringDecoder.decode("", "") + i + StringDecoder.decode("", ""));
        } catch (InterruptedException e) {
            // Interruption is reported as a network error with status -200.
            return new HttpResult(StringDecoder.decode("", ""), 0);
        }
    }
}
