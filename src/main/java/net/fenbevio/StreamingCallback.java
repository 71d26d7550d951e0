package net.fenbevio;

import netapi.CronetEngineBuilderBase;

import J.N_2;

import urlinfo.ResponseInfo;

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
import org.chromium.net.impl.CronetUrlRequest;

public final class StreamingCallback extends CronetEngineBuilderBase {
    public boolean cancelled;
    public final CountDownLatch finished;
    public final WritableByteChannel pipeChannel;
    public final PipedOutputStream pipeOutput;
    public HttpResult response;
    public final int timeoutSeconds;

    public StreamingCallback() {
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
    public final void onFailed(CronetUrlRequest request, ResponseInfo info, CronetException exception) {
        StringDecoder.decode("", "");
        exception.getMessage();
        if (this.cancelled) {
            request.c();
        } else {
            try {
                this.response = new HttpResult(request, info == null ? 500 : info.statusCode, exception.getMessage());
                closePipe();
            } finally {
                this.finished.countDown();
            }
        }
    }

    @Override
    public final void onReadCompleted(CronetUrlRequest request, ResponseInfo info, ByteBuffer buffer) {
        StringDecoder.decode("", "");
        Objects.toString(buffer);
        if (this.cancelled) {
            request.c();
        } else {
            ((Buffer) buffer).flip();
            try {
                this.pipeChannel.write(buffer);
            } catch (IOException e) {
                StringDecoder.decode("", "");
            }
            ((Buffer) buffer).clear();
            request.G(buffer);
        }
    }

    @Override
    public final void onRedirectReceived(CronetUrlRequest request, ResponseInfo info, String str) {
        StringDecoder.decode("", "");
        if (this.cancelled) {
            request.c();
            return;
        }
        synchronized (request.q) {
            if (!request.o) {
                throw new IllegalStateException("No redirect to follow.");
            }
            request.o = false;
            // Follow the redirect natively unless the request is already done
            if (!request.D()) {
                N_2.Mhp54Oqs(request.m, request);
            }
        }
    }

    @Override
    public final void onResponseStarted(CronetUrlRequest request, ResponseInfo info) {
        String str;
        CountDownLatch countDownLatch = this.finished;
        StringDecoder.decode("", "");
        StringDecoder.decode("", "");
        Objects.toString(info.getUrl());
        if (this.cancelled) {
            request.c();
            return;
        }
        int i = info.statusCode;
        Iterator it = info.headers.entries.iterator();
        while (true) {
            if (it.hasNext()) {
                Map.Entry entry = (Map.Entry) it.next();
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
            this.response = new HttpResult(request, i, str, new PipedInputStream(this.pipeOutput));
        } catch (IOException e) {
            throw new RuntimeException(e);
        } finally {
            countDownLatch.countDown();
        }
        request.G(ByteBuffer.allocateDirect(65536));
    }

    @Override
    public final void onSucceeded(CronetUrlRequest request, ResponseInfo info) {
        StringDecoder.decode("", "");
        String str = info.negotiatedProtocol;
        StringDecoder.decode("", "");
        StringDecoder.decode("", "");
        info.receivedByteCount.get();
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
            if (this.finished.await(i, TimeUnit.SECONDS)) {
                return this.response;
            }
            StringDecoder.decode("", "");
            this.cancelled = true;
            closePipe();
            return new HttpResult(StringDecoder.decode("", "") + i + StringDecoder.decode("", ""));
        } catch (InterruptedException e) {
            return new HttpResult(StringDecoder.decode("", ""), 0);
        }
    }
}
