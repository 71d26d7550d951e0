/*
 * Replays audio from a file as if it were a live recorder: once init and start have run, a
 * background task reads fixed-size chunks from the file and hands a copy of each to the listener
 * about every 40 ms. It stops at end of file or when stop() is called. The public methods move an
 * int state between idle, initialized, recording, stopping, stopped and released under the
 * instance monitor, and the task reads that state to decide when to finish. start only launches
 * the task from initialized or stopped, so init must come first.
 */
package com.vivo.speechsdk.module.record;

import app.speech.engine.StringDecoder;

import app.support.AppLog;
import app.support.StreamCloser;

import com.vivo.speechsdk.module.api.record.IRecord;
import com.vivo.speechsdk.module.api.record.RecordListener;

import java.io.File;
import java.io.RandomAccessFile;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import executor.ExecutorHolder;

public class FileRecord implements IRecord {

    private static final String TAG = StringDecoder.decode("", "");

    private RecordListener listener;
    private final Runnable recordTask = new RecordTask();
    private String path;
    /**
     * Number of bytes read per frame, fixed by the constructor; the task allocates its read buffer
     * with this size.
     */
    private int bufferSize;
    private int format;

    /**
     * Written only while holding this instance's monitor; the task's read loop checks it on each
     * pass to notice that stop() has moved it off recording.
     */
    private int state = STATE_IDLE;
    private static final int STATE_IDLE = 100;
    private static final int STATE_INITIALIZED = 101;
    private static final int STATE_RECORDING = 102;
    private static final int STATE_STOPPING = 103;
    private static final int STATE_STOPPED = 104;
    private static final int STATE_RELEASED = 105;

    /**
     * Number of leading bytes skipped when format is nonzero; FORMAT_RAW (0) reads from the first
     * byte.
     */
    private static final int WAV_HEADER_SIZE = 44;
    private static final int FRAME_INTERVAL_MS = 40;

    @Retention(RetentionPolicy.SOURCE)
    @Target({ElementType.PARAMETER, ElementType.FIELD})
    public @interface SourceOnlyMarker {
    }

    public static final int FORMAT_RAW = 0;
    public static final int STATE_RECORD_START = 1;

    public FileRecord(String path, @SourceOnlyMarker int format, int sample,
                      int channel, int audioFormat) {
        this.format = format;
        this.path = path;

        // Bytes per second divided by the 25 frames per second that a 40 ms interval gives; for
        // example 16000 Hz, 1 channel and 16 bits give 16000*1*16/8 = 32000, and 32000/25 = 1280
        // bytes per frame.
        this.bufferSize = (sample * channel * audioFormat / 8) / (1000 / FRAME_INTERVAL_MS);
    }

    @Override
    public synchronized int init() {
        // Moves idle to initialized and returns 0 in every state, so calling it twice is harmless.
        if (state == STATE_IDLE) {
            state = STATE_INITIALIZED;

            return 0;
        }
        return 0;
    }

    @Override
    public synchronized boolean isInit() {
        // True for initialized, recording, stopping and stopped.
        return state != STATE_IDLE && state != STATE_RELEASED;
    }


    @Override
    public synchronized void release() {
        // Releasing from idle leaves the state idle; from any other state it becomes released, and
        // start() then no longer launches the task.
        if (state != STATE_IDLE) {
            state = STATE_RELEASED;
        }
    }

    @Override
    public synchronized int start(RecordListener listener) {
        // The listener is replaced even when the state does not allow starting, and 0 is returned
        // in every case; the state is set to recording before execute so the task sees it.
        this.listener = listener;
        if (state == STATE_STOPPED || state == STATE_INITIALIZED) {
            state = STATE_RECORDING;
            ExecutorHolder.getExecutor().execute(recordTask);
        }
        return 0;
    }


    @Override
    public synchronized void stop() {
        if (state != STATE_STOPPED && state != STATE_RELEASED) {
            // While recording, only a stop request is recorded, and the task finishes the move to
            // stopped; from idle, initialized or stopping it becomes stopped at once.
            if (state == STATE_RECORDING) {
                state = STATE_STOPPING;
            } else {
                state = STATE_STOPPED;
            }
        }
    }

    public class RecordTask implements Runnable {
        @Override
        public void run() {
            RandomAccessFile raf = null;

            StringDecoder.decode("", "");
            StringDecoder.decode("", "");
            String logPrefix = AppLog.TAG;

            synchronized (FileRecord.this) {
                // onRecordStart fires only if stop() has not already moved the state off recording
                // before the task ran.
                if (state == STATE_RECORDING ) {
                    StringDecoder.decode("", "");
                    StringDecoder.decode("", "");
                    if (listener != null) {
                        listener.onRecordStart();
                    }
                }
            }

            try {
                try {
                    raf = new RandomAccessFile(new File(path), StringDecoder.decode("", ""));
                    if (format != 0) {
                        raf.seek(WAV_HEADER_SIZE); //skip the wav header
                    } else {
                        raf.seek(0);
                    }

                    byte[] buffer = new byte[bufferSize];

                    while (state == STATE_RECORDING) {
                        int len = raf.read(buffer, 0, bufferSize);
                        if (len > 0) {
                            if (listener != null) {
                                // Each frame goes out in a new array of exactly len bytes, because
                                // buffer is reused on the next read.
                                byte[] temp = new byte[len];
                                System.arraycopy(buffer, 0, temp, 0, len);
                                listener.onRecord(temp, len);
                            }
                            // Sleeping one frame interval paces delivery at roughly the real-time
                            // rate of the audio.
                            Thread.sleep(FRAME_INTERVAL_MS);
                        } else {
                            // read returns -1 at end of file, so the loop ends there without a
                            // stop() call.
                            break;
                        }
                    }

                    synchronized (FileRecord.this) {
                        // Covers both a stop request and end of file while still recording; a
                        // released state is left as it is.
                        if (state == STATE_STOPPING || state == STATE_RECORDING) {
                            state = STATE_STOPPED;
                        }
                    }
                    StreamCloser.closeQuietly(raf);
                    if (listener != null) {
                        listener.onRecordStop();
                    }
                } catch (Exception e) {
                    // Any exception from opening, reading or the sleep ends up here, and the
                    // listener gets onError with code 12104 instead of onRecordStop.
                    AppLog.e(StringDecoder.decode("", ""), StringDecoder.decode("", ""), e);
                    if (listener != null) {
                        listener.onError(12104, null);
                    }
                    synchronized (FileRecord.this) {
                        if (state == STATE_STOPPING) {
                            state = STATE_STOPPED;
                        }
                    }
                    StreamCloser.closeQuietly(raf);
                }
            } catch (Throwable t) {
                // Throwables that are not Exceptions still end a stop request, notify onRecordStop
                // and are rethrown wrapped in a RuntimeException on the executor thread.
                synchronized (FileRecord.this) {
                    if (state == STATE_STOPPING) {
                        state = STATE_STOPPED;
                    }
                }
                String closerTag = StreamCloser.TAG;
                if (listener != null) {
                    listener.onRecordStop();
                }
                StringDecoder.decode("", "");
                StringDecoder.decode("", "");
                logPrefix = AppLog.TAG;
                throw new RuntimeException(t);
            }
        }
    }
}
