/*
 * Streams one block of a local file as an OkHttp request body, starting at the part's offset. The
 * constructor fixes the block size and contentLength reports it. writeTo reads the file into the
 * buffer and hands each read to writeBuffer, which pushes it to the sink in small flushed chunks.
 */
package com.vivo.speechsdk.module.net.http;

import app.speech.engine.StringDecoder;
import app.support.AppLog;
import app.support.StreamCloser;

import com.vivo.speechsdk.module.api.net.ReqMultiBody;


import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.regex.Pattern;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.BufferedSink;

public class MultiRequestBody extends RequestBody {
    private final String mode = StringDecoder.decode("", "");
    private final MediaType mediaType;
    private final String filePath;
    private final int offset;
    private final int bufferSize = 5 * 1024;
    /**
     * Its length is the number of bytes this body declares and tries to send.
     */
    private byte[] buffer;

    public MultiRequestBody(ReqMultiBody multiPart, String mediaType) {
        filePath = multiPart.getUrl();
        offset = multiPart.getOffest();
        long fileLength = multiPart.getFileLength();
        long fileSize = fileLength - offset;
        StringDecoder.decode("", "");
        StringDecoder.decode("", "");
        StringDecoder.decode("", "");
        StringDecoder.decode("", "");
        multiPart.getBlockSize();
        String tag = AppLog.tag;

        // The block is the smaller of blockSize and the bytes left after offset, and never
        // negative. For example, fileLength 10000, offset 4000 and blockSize 4096 leave 6000
        // bytes, so the buffer holds 4096; with fileLength 5000 it holds 1000.
        if (fileSize > multiPart.getBlockSize()) {
            buffer = new byte[multiPart.getBlockSize()];
        } else {
            if (fileSize < 0) {
                fileSize = 0;
            }
            buffer = new byte[(int) fileSize];
        }

        Pattern pattern = Pattern.compile("([a-zA-Z0-9-!#$%&'*+.^_`{|}~]+)/([a-zA-Z0-9-!#$%&'*+.^_`{|}~]+)");
        this.mediaType = MediaType.parse(mediaType);
    }

    @Override
    public long contentLength() {
        return buffer.length;
    }

    @Override
    public MediaType contentType() {
        return mediaType;
    }

    /**
     * 写入 body 内容
     */
    @Override
    public final void writeTo(BufferedSink sink) throws IOException {
        // len counts bytes already written. Each pass reopens the file, seeks to offset + len,
        // reads into the start of the buffer and writes exactly what it read, so a short read
        // carries on in the next pass.
        int len = 0;
        File file = new File(filePath);
        int times = 0;
        // at most five read attempts to fill the block
        do {
            // Stops once the whole block is written; an empty block writes nothing.
            if (len >= buffer.length) {
                return;
            }
            int size = buffer.length - len;
            long offsetFrom = offset + len;
            String tag = AppLog.defaultTag;
            try {
                RandomAccessFile raf = new RandomAccessFile(file, StringDecoder.decode("", ""));
                try {
                    raf.seek(offsetFrom);
                    int read = raf.read(buffer, 0, size);
                    StreamCloser.closeQuietly(raf);
                    // End of file counts as zero bytes, so that pass writes nothing and len stays
                    // put.
                    size = read != -1 ? read : 0;
                } catch (Exception e) {
                    AppLog.error(tag, StringDecoder.decode("", ""), e);
                    StreamCloser.closeQuietly(raf);
                    size = 0;
                } catch (Throwable e) {
                    StreamCloser.closeQuietly(raf);
                    throw e;
                }
            } catch (Exception e) {
                AppLog.error(tag, StringDecoder.decode("", ""), e);
                size = 0;
            } catch (Throwable e) {
                AppLog.error(tag, StringDecoder.decode("", ""), e);
            }
            writeBuffer(size, sink);
            len += size;
            StringDecoder.decode("", "");
            StringDecoder.decode("", "");
            String logTag = AppLog.tag;
        } while (++times <= 4);
    }

    /**
     * With count 12000 and bufferSize 5120, times is 2 plus 1 for the remainder, giving slices of
     * 5120, 5120 and 1760 bytes.
     */
    private void writeBuffer(int count, BufferedSink bufferedSink) throws IOException {
        int times = count / bufferSize;
        if (count % bufferSize != 0) {
            times++;
        }
        for (int j = 0; j < times; j++) {
            int can_read_count = Math.min(count - j * bufferSize, bufferSize);
            bufferedSink.write(buffer, j * bufferSize, can_read_count);
            bufferedSink.flush();
        }
    }
}
