/*
 * Simulates an IWebSocket with no network. connect schedules a delayed open on a private
 * HandlerThread, and sent packets go into a blocking queue that SendRunnable drains on an
 * executor. Handler ticks every 500 ms turn drained bytes into fake result frames from
 * FakeMessages. The drain lowers queuedBytes and raises credit under the socket lock, and each
 * tick spends 1600 bytes of credit per frame. When SendRunnable stops, finished is set, and the
 * next tick sends a frame and reports onClosed to both listeners.
 */
package com.vivo.speechsdk.module.net.websocket.j;

import app.speech.engine.StringDecoder;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.vivo.speechsdk.module.api.net.IWebSocket;
import com.vivo.speechsdk.module.api.net.Req;
import com.vivo.speechsdk.module.api.net.WebSocketEventListener;
import com.vivo.speechsdk.module.api.net.WebSocketListener;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.Random;
import java.util.concurrent.LinkedBlockingQueue;

import executor.ExecutorHolder;

import app.support.AppLog;

public class FakeWebSocket implements Handler.Callback, IWebSocket {
    public static final int MAX_CHUNK_SIZE = 200;
    public static final int MSG_OPEN_DELAY = 100;
    private static final int MSG_CLOSE = 101;
    private static final int MSG_DATA = 102;
    private static final int MSG_OPEN = 100;
    private static final byte[] CLOSE_MARKER = StringDecoder.decode("", "").getBytes();
    private static final String LOG_TAG = StringDecoder.decode("", "");
    private WebSocketEventListener eventListener = WebSocketEventListener.EMPTY;
    private WebSocketListener listener;
    private Handler handler;
    private HandlerThread thread;
    private int pace;
    /**
     * Counts bytes drained but not yet turned into frames. Once finished, frames are emitted
     * whatever its value, so it can drop below zero.
     */
    private volatile int credit;
    /**
     * Counts bytes queued but not yet drained. Zero together with finished marks the final frame.
     */
    private volatile int queuedBytes;
    private LinkedBlockingQueue<byte[]> sendQueue;

    private Random random;
    /**
     * Written only when SendRunnable exits and read on the handler thread.
     */
    private volatile boolean finished = false;
    private Runnable sendTask = new SendRunnable();

    public FakeWebSocket(int pace) {
        this.pace = pace;
        thread = new HandlerThread(StringDecoder.decode("", ""));
        thread.start();
        handler = new Handler(thread.getLooper(), this);
        this.random = new Random();
        sendQueue = new LinkedBlockingQueue<>();
    }

    @Override
    public boolean handleMessage(Message message) {
        // The case literals match MSG_OPEN, MSG_CLOSE and MSG_DATA.
        switch (message.what) {
            case 100: {
                listener.onOpen(0);
                eventListener.onOpen(false);
                Message obtain = Message.obtain();
                obtain.what = 102;
                // An arg1 of 100 marks the one-off opening frame. Later ticks sent by
                // sendEmptyMessageDelayed carry arg1 0 and take the credit branch.
                obtain.arg1 = 100;
                handler.sendMessageDelayed(obtain, 500);
                // The drain starts only after open, so data sent earlier waits in the queue.
                ExecutorHolder.getExecutor().execute(sendTask);
                break;
            }
            case 102: {
                if (message.arg1 == MSG_OPEN) {
                    eventListener.onMessage(FakeMessages.openMessage());
                    listener.onMessage(FakeMessages.openMessage());
                } else {
                    // Uses the same monitor as enqueue and the drain, so credit and queuedBytes
                    // are read together. Example: ten 320-byte packets add 3200 credit, which
                    // gives one frame on this tick and another on the next.
                    synchronized (this) {
                        // 每累计 1600 字节已发送的语音（或发送结束后）回调一帧结果，并从 credit 中扣除 1600
                        if (credit >= 1600 || finished) {
                            credit -= 1600;

                            String nextFrame = FakeMessages.nextFrame(this.random.nextInt(3),
                                    queuedBytes == 0 && finished);
                            StringDecoder.decode("", "");
                            String tag = AppLog.tag;

                            eventListener.onMessage(nextFrame);
                            listener.onMessage(nextFrame);
                        }
                    }
                }
                // Also runs after the opening frame, which starts the 500 ms tick chain. Once
                // finished, the chain ends with onClosed.
                if (!finished) {
                    handler.sendEmptyMessageDelayed(102, 500);
                } else {
                    eventListener.onClosed(0, "");
                    listener.onClosed(0, "");
                }
                break;
            }
            case 101:
                eventListener.onClosed(0, "");
                listener.onClosed(0, "");
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public void start() {
    }

    @Override
    public void connect(Req req, WebSocketListener listener) {
        // Open fires after a random delay of 0 to 1999 ms.
        int delay = this.random.nextInt(2000);
        this.listener = listener;
        handler.sendEmptyMessageDelayed(MSG_OPEN, delay);
    }

    @Override
    public void cancel() {
        StringDecoder.decode("", "");
        String tag = AppLog.tag;
        // Dropping queued packets and adding CLOSE_MARKER makes SendRunnable stop after the packet
        // in progress, and stopping sets finished.
        sendQueue.clear();
        sendQueue.offer(CLOSE_MARKER);
    }

    @Override
    public boolean close(int code, String reason) {
        StringDecoder.decode("", "");
        String tag = AppLog.tag;
        sendQueue.clear();
        sendQueue.offer(CLOSE_MARKER);
        return false;
    }

    @Override
    public int state() {
        return 0;
    }

    @Override
    public void setEventListener(WebSocketEventListener listener) {
    }

    @Override
    public boolean send(String text) {
        try {
            return enqueue(text.getBytes(StringDecoder.decode("", "")));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Returns true even when the charset name is rejected and nothing is queued.
        return true;
    }

    private synchronized boolean enqueue(byte[] data) {
        // A payload equal to this decoded marker is neither counted nor sent. It ends the drain
        // like cancel does but does not clear the queue, so packets ahead of it still drain first.
        if (Arrays.equals(data, StringDecoder.decode("", "").getBytes())) {
            sendQueue.offer(CLOSE_MARKER);
            return true;
        }
        queuedBytes += data.length;
        // Reports the running total of undrained bytes after each packet.
        eventListener.querySize(queuedBytes);
        sendQueue.offer(data);
        return true;
    }

    @Override
    public boolean send(byte[] data) {
        return enqueue(data);
    }

    @Override
    public long queueSize() {
        return queuedBytes;
    }

    public class SendRunnable implements Runnable {
        @Override
        public void run() {
            try {
                while (true) {
                    try {
                        byte[] speechData = sendQueue.take();
                        if (speechData == null) {
                            break;
                        } else if (Arrays.equals(speechData, CLOSE_MARKER)) {
                            StringDecoder.decode("", "");
                            StringDecoder.decode("", "");
                            String tag = AppLog.tag;
                            break;
                        } else {
                            // 每个语音包模拟 70ms 的发送耗时
                            int delay = FakeWebSocket.this.pace;
                            try {
                                // Takes a fixed 70 ms per packet, so credit grows by at most one
                                // packet every 70 ms.
                                Thread.sleep(70);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            // Moves the bytes from queuedBytes to credit in one locked step, so a
                            // tick never sees them counted in neither or in both.
                            synchronized (FakeWebSocket.this) {
                                FakeWebSocket.reduceQueued(FakeWebSocket.this, speechData.length);
                                FakeWebSocket.addCredit(FakeWebSocket.this, speechData.length);
                            }
                        }
                    } catch (Exception e2) {
                        // 出错后继续读取发送队列
                    }
                }
            } finally {
                StringDecoder.decode("", "");
                StringDecoder.decode("", "");
                String tag = AppLog.tag;
                // Runs however the loop ends, so a running tick chain reaches its close path.
                finished = true;
            }
        }
    }

    /**
     * Callers hold the socket lock; returns the new value.
     */
    public static int reduceQueued(FakeWebSocket fakeWebSocket, int i) {
        return fakeWebSocket.queuedBytes -= i;
    }

    public static int addCredit(FakeWebSocket fakeWebSocket, int i) {
        return fakeWebSocket.credit += i;
    }

    /**
     * Null falls back to the EMPTY listener, so handler callbacks need no null checks.
     */
    public void setListenerOrEmpty(WebSocketEventListener listener2) {
        if (listener2 == null) {
            this.eventListener = WebSocketEventListener.EMPTY;
        } else {
            this.eventListener = listener2;
        }
    }
}
