/*
 * Bridges OkHttp WebSocket events to a PipedOutputStream that another thread reads, and reports
 * connection state through the shared open flag and two latches. onOpen releases openLatch. Binary
 * frames have their header stripped and the remaining audio is written to the pipe. A text frame
 * containing a fixed string, a close, or a failure closes the pipe and releases closeLatch, which
 * ends the reader's stream.
 */
package tts2;

import java.io.IOException;
import java.io.PipedOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Objects;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

import app.export.AppUtils;
import app.speech.engine.StringDecoder;

/**
 * WebSocket listener that writes the received audio data into a pipe.
 */
public final class TtsWebSocketListener extends WebSocketListener {
    
    /**
     * Released on open or failure, so a thread waiting for the connection always wakes, even when
     * the connection fails.
     */
    public final CountDownLatch openLatch;
    public final CountDownLatch closeLatch;
    public final AtomicBoolean open;
    public final EdgeSpeechSynthesizer owner;
    public final PipedOutputStream pipe;

    public TtsWebSocketListener(final EdgeSpeechSynthesizer owner, final AtomicBoolean open, final CountDownLatch openLatch, final PipedOutputStream pipe, final CountDownLatch closeLatch) {
        this.open = open;
        this.owner = owner;
        this.openLatch = openLatch;
        this.pipe = pipe;
        this.closeLatch = closeLatch;
    }
    
    @Override
    public final void onClosed(WebSocket webSocket, int code, String reason) {
        try {
            pipe.close();
        } catch (IOException e) {
            AppUtils.logException(EdgeSpeechSynthesizer.TAG, StringDecoder.decode("", ""), e);
        }
        open.set(false);
        closeLatch.countDown();
    }
    
    @Override
    public final void onFailure(WebSocket webSocket, Throwable t, Response response) {
        // Both latches are released here, so neither the open waiter nor the close waiter blocks
        // forever.
        AppUtils.logError(EdgeSpeechSynthesizer.TAG, StringDecoder.decode("", "") + t);
        try {
            pipe.close();
        } catch (IOException e) {
            AppUtils.logException(EdgeSpeechSynthesizer.TAG, StringDecoder.decode("", ""), e);
        }
        open.set(false);
        openLatch.countDown();
        closeLatch.countDown();
    }
    
    @Override
    public final void onMessage(WebSocket webSocket, String text) {
        StringDecoder.decode("", "");
        // A matching text frame marks the end of the audio: closing the pipe gives the reader
        // end-of-stream without closing the socket.
        if (text.contains(StringDecoder.decode("", ""))) {
            try {
                pipe.close();
            } catch (IOException e) {
                AppUtils.logException(EdgeSpeechSynthesizer.TAG, StringDecoder.decode("", ""), e);
            }
            closeLatch.countDown();
        }
    }
    
    @Override
    public final void onMessage(WebSocket webSocket, ByteString bytes) {
        StringDecoder.decode("", "");
        Objects.toString(bytes);
        // Frames are dropped when there is no pipe or the owner has been cancelled.
        if ((pipe == null) || owner.cancelled) return;
        // Write the data following the marker into the pipe
        bytes = bytes.substring(bytes.indexOf(StringDecoder.decode("", "").getBytes(StandardCharsets.UTF_8)) + 12);
        try {
            pipe.write(bytes.toByteArray());
            // Flushing wakes the reading thread right away instead of leaving data buffered.
            pipe.flush();
        } catch (IOException e) {
            AppUtils.logException(EdgeSpeechSynthesizer.TAG, StringDecoder.decode("", ""), e);
        }
    }
    
    @Override
    public final void onOpen(WebSocket webSocket, Response response) {
        // The flag is set before the latch is released, so a thread released by the latch already
        // sees true.
        open.set(true);
        openLatch.countDown();
    }
}
