/*
 * Decodes compressed audio with Android's MediaExtractor and MediaCodec and hands each block of
 * output bytes to the SpeechCallback. Input arrives as a byte array, an InputStream or a URL
 * fetched with Cronet, and openUrl passes the response body to decodeStream. decodeStream streams
 * through the extractor, sends raw chunks straight to the callback after skipping a header, or
 * buffers everything for decodeBytes. The extractor paths end in decodeTrack, which picks the
 * track, reuses or creates the codec and runs runDecodeLoop. The stopped flag is set by stop,
 * cleared when a decode starts and polled throughout, so another thread can cut a decode short.
 */
package app.playback;

import app.callback.SpeechCallback;

import app.export.AppUtils;
import app.settings.AppSettings;
import app.speech.engine.StringDecoder;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.Build;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okio.Buffer;
import okio.ByteString;

import org.chromium.net.CronetEngine;
import org.chromium.net.UrlRequest;

import cronet.CronetRequestBuilder;
import org.fenvobex.multitts.AppContext;

import net.fenbevio.HttpResult;
import net.fenbevio.StreamingCallback;

import datasource.ByteDataSource;
import datasource.StreamDataSource;

public final class MediaCodecDecoder implements AudioDecoder {

    /**
     * Kept across decodes together with mimeType, so a track of the same type reuses this decoder;
     * decodeTrack resets and reconfigures it each time.
     */
    public MediaCodec codec;
    public SpeechCallback callback;
    /**
     * Set by stop and cleared at the start of openUrl, decodeStream and decodeTrack; every loop
     * here checks it to return early.
     */
    public boolean stopped;
    /**
     * Set by setSource and overwritten by openUrl with the response's errorMessage value.
     * decodeBytes reads it only below API 23, where it goes into the string data source.
     */
    public String source;
    public String mimeType;
    /**
     * Created lazily together with executor on the first openUrl and reused until release shuts
     * both down and clears them.
     */
    public CronetEngine engine;
    public ExecutorService executor;

    /**
     * Builds a little-endian header in an okio Buffer. In order it holds a text prefix, two bytes
     * of 1, a zero 16-bit field, a 32-bit value read from the format, another zero 16-bit field
     * and a zero byte. It then stores this header and two buffers of eight zero bytes on the
     * format under three keys, ready for configure. decodeTrack calls it for one specific MIME
     * type only.
     */
    public static void writeOpusHeader(MediaFormat format) {
        
        try (Buffer os = new Buffer()) {
            
            os.write(StringDecoder.decode("", "").getBytes(StandardCharsets.UTF_8));
            os.writeByte(1);
            os.writeByte(1);
            os.writeShortLe((short) 0);
            os.writeIntLe(format.getInteger(StringDecoder.decode("", "")));
            os.writeShortLe((short) 0);
            os.writeByte((byte) 0);
            
            ByteBuffer header = ByteBuffer.wrap(os.readByteString().toByteArray());
            format.setByteBuffer(StringDecoder.decode("", ""), header);

            ByteBuffer preSkip = ByteBuffer.wrap(new byte[]{0, 0, 0, 0, 0, 0, 0, 0});
            format.setByteBuffer(StringDecoder.decode("", ""), preSkip);
            
            ByteBuffer seekPreroll = ByteBuffer.wrap(new byte[]{0, 0, 0, 0, 0, 0, 0, 0});
            format.setByteBuffer(StringDecoder.decode("", ""), seekPreroll);
        }
    }

    /**
     * Must be set before any decode, because runDecodeLoop and readChunks call the callback
     * without a null check.
     */
    @Override
    public void setCallback(SpeechCallback callback) {
        this.callback = callback;
    }

    @Override
    public synchronized void decodeBytes(byte[] audioBytes) throws IOException {
        if (audioBytes == null || audioBytes.length == 0) {
            throw new IOException(StringDecoder.decode("", ""));
        }

        MediaExtractor extractor = new MediaExtractor();

        // From API 23 the extractor reads the array through ByteDataSource. Older versions only
        // accept a string, so the bytes go in as Base64 text joined with source.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            extractor.setDataSource(new ByteDataSource(audioBytes));
        } else {
            extractor.setDataSource(StringDecoder.decode("", "") + source + StringDecoder.decode("", "") + ByteString.of(audioBytes).base64());
        }

        decodeTrack(extractor);
    }

    @Override
    public void setSource(String endpoint) {
        source = endpoint;
    }

    @Override
    public void openUrl(String url) throws IOException {
        stopped = false;
        
        // The first call builds the engine and a one-thread executor, and later calls reuse both.
        if (engine == null) {
            Context context = AppContext.getContext();
            engine = new CronetEngine.Builder(context).build();
            executor = Executors.newFixedThreadPool(1);
        }

        StreamingCallback responseHandler = new StreamingCallback();
        CronetEngine netEngine = engine;
        ExecutorService executor = this.executor;

        CronetRequestBuilder requestBuilder = new CronetRequestBuilder(url, responseHandler, executor, netEngine);
        requestBuilder.httpMethod = StringDecoder.decode("", "");
        UrlRequest request = requestBuilder.build();
        // Checked again before start, so a stop during setup means the request is never sent.
        if (stopped) {
            return;
        }
        
        request.start();
        
        // try-with-resources closes the result, and the body stream closes in its own block below.
        try (HttpResult result = responseHandler.awaitResponse()) {
            if (stopped || result.isNetworkError()) {
                return;
            }

            if (!result.isSuccess()) {
                throw new IOException(StringDecoder.decode("", "") + result.statusCode + StringDecoder.decode("", "") + result.readString() + StringDecoder.decode("", "") + url);
            }

            // The errorMessage field is read as a content type. A value containing a fixed marker
            // throws with the body as text; any other non-empty value replaces source.
            String contentType = result.errorMessage;

            if (!TextUtils.isEmpty(contentType)) {
                if (contentType.contains(StringDecoder.decode("", ""))) {
                    throw new IOException(StringDecoder.decode("", "") + contentType + StringDecoder.decode("", "") + new String(result.readBytes(), StandardCharsets.UTF_8));
                }
                StringDecoder.decode("", "");
                source = contentType;
            }

            if (!stopped) {
                try (InputStream stream = result.body) {
                    decodeStream(stream);
                }
            }
        }
    }

    @Override
    public synchronized void decodeStream(InputStream audioStream) throws IOException {
        // With skipSilence on and API 23 or later, the stream feeds the extractor directly.
        // Otherwise the first bytes, up to 15, decide the path.
        stopped = false;

        if (AppSettings.INSTANCE.skipSilence && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            MediaExtractor extractor = new MediaExtractor();
            extractor.setDataSource(new StreamDataSource(audioStream));

            StringDecoder.decode("", "");
            decodeTrack(extractor);
        } else {
            // One read may return fewer than 15 bytes, and only the bytesRead that were actually
            // filled go on to readAll below.
            byte[] buffer = new byte[15];
            
            int bytesRead = audioStream.read(buffer);
            if (bytesRead == -1) {
                throw new IOException(StringDecoder.decode("", ""));
            }

            // When these bytes end in a fixed marker, the data is taken as raw samples. 29 more
            // bytes are skipped (44 in total when the first read filled all 15), and the rest goes
            // to readChunks without decoding.
            if (new String(buffer).endsWith(StringDecoder.decode("", ""))) {
                // skip the remainder of the header
                audioStream.skip(29L);
                readChunks(audioStream);
                return;
            }

            // Any other data is buffered whole, prefix first, and decoded from memory. A stop
            // during reading yields an empty array, which decodeBytes rejects with IOException.
            byte[] combined = readAll(audioStream, Arrays.copyOf(buffer, bytesRead));
            decodeBytes(combined);
        }
    }
    
    /**
     * Uses the first track whose MIME type starts with a fixed prefix; if no track matches, it
     * logs and returns.
     */
    public synchronized void decodeTrack(MediaExtractor extractor) throws IOException {
        stopped = false;

        String extractedMime = null;
        MediaFormat trackFormat = null;
        int trackIndex = -1;

        for (int i = 0; i < extractor.getTrackCount(); i++) {
            trackFormat = extractor.getTrackFormat(i);
            extractedMime = trackFormat.getString(StringDecoder.decode("", ""));
            if (!TextUtils.isEmpty(extractedMime) && extractedMime.startsWith(StringDecoder.decode("", ""))) {
                trackFormat.getInteger(StringDecoder.decode("", ""));
                StringDecoder.decode("", "");
                StringDecoder.decode("", "");
                StringDecoder.decode("", "");
                trackIndex = i;
                break;
            }
        }

        if (trackIndex == -1) {
            AppUtils.logError("", StringDecoder.decode("", ""));
            return;
        }

        // That one MIME type needs the extra header fields written into its format before
        // configure.
        if (StringDecoder.decode("", "").equals(extractedMime)) {
            writeOpusHeader(trackFormat);
        }

        StringDecoder.decode("", "");
        extractor.selectTrack(trackIndex);

        // A new decoder is created only when the MIME type differs from the previous decode, and
        // the old one is released first.
        if (!extractedMime.equals(mimeType)) {
            if (codec != null) {
                codec.release();
            }
            codec = MediaCodec.createDecoderByType(extractedMime);
            mimeType = extractedMime;
        }
        
        // reset returns a reused codec to the uninitialized state, which MediaCodec requires
        // before configure.
        codec.reset();
        codec.configure(trackFormat, null, null, 0);
        
        runDecodeLoop(extractor, codec);
        extractor.release();
    }
    
    /**
     * Each pass feeds one sample and then drains the available output. Every dequeue waits at most
     * 10000 microseconds (10 ms), and if no input buffer frees up in that time, the loop ends.
     */
    public void runDecodeLoop(MediaExtractor extractor, MediaCodec codec) {
        byte[] frameBuffer;
        MediaCodec.BufferInfo bufferInfo;
        int inputIndex;
        int outputIndex;
        int bufferFlags;
        
        codec.start();
        bufferInfo = new MediaCodec.BufferInfo();
        boolean firstQueued = true;
        
        while (!stopped) {
            inputIndex = codec.dequeueInputBuffer(10000L);
            if (inputIndex < 0) {
                break;
            }
            
            bufferFlags = 0;
            bufferInfo.presentationTimeUs = extractor.getSampleTime();

            ByteBuffer inputBuffer = codec.getInputBuffer(inputIndex);
            if (inputBuffer == null) {
                continue;
            }
            
            inputBuffer.clear();
            int sampleSize = extractor.readSampleData(inputBuffer, 0);
            
            if (sampleSize <= 0) {
                // End of the track: queue end-of-stream and drain until the codec hands it back with its last frames
                sampleSize = 0;
                bufferFlags = MediaCodec.BUFFER_FLAG_END_OF_STREAM;
            }
            
            bufferInfo.size = sampleSize;
            
            // advance moves the extractor on after queueing. Past the last sample, readSampleData
            // returns -1, which takes the end-of-stream branch above.
            codec.queueInputBuffer(inputIndex, 0, sampleSize, 0L, bufferFlags);
            extractor.advance();

            outputIndex = codec.dequeueOutputBuffer(bufferInfo, 10000L);
            // -2 signals an output format change; dequeue once more the first time
            if (outputIndex == -2 && firstQueued) {
                firstQueued = false;
                outputIndex = codec.dequeueOutputBuffer(bufferInfo, 10000L);
            }
            
            // Keeps draining while an output buffer is ready. Once end of stream has been queued,
            // it also keeps going through timeouts and format changes until an output buffer
            // carries the end-of-stream flag. Either way, stopped ends it.
            while ((outputIndex >= 0 || bufferFlags != 0 && (bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) == 0) && !stopped) {
                if (outputIndex < 0) {
                    outputIndex = codec.dequeueOutputBuffer(bufferInfo, 10000L);
                    continue;
                }
                ByteBuffer outputBuffer = codec.getOutputBuffer(outputIndex);
                
                // Each frame is copied into a new array sized by bufferInfo.size, so the codec
                // buffer can be released right after the callback.
                frameBuffer = new byte[bufferInfo.size];
                if (outputBuffer != null) {
                    outputBuffer.get(frameBuffer);
                    outputBuffer.clear();
                }
                
                callback.onAudioData(bufferInfo.size, frameBuffer);
                
                codec.releaseOutputBuffer(outputIndex, false);
                outputIndex = codec.dequeueOutputBuffer(bufferInfo, 10000L);
            }
            // End of stream was queued and drained, so the track is finished.
            if (bufferFlags != 0) {
                break;
            }

        }
        
        // reset leaves the codec unconfigured, so the next decodeTrack can configure it for its
        // own track.
        codec.reset();
    }
    
    /**
     * Collects prefixBuffer and then the rest of the stream in 1024-byte reads. If stop was called
     * it returns an empty array, even when bytes had already been read.
     */
    public synchronized byte[] readAll(InputStream inputStream, byte[] prefixBuffer) throws IOException {
        
        byte[] buffer = new byte[1024];
        ByteArrayOutputStream accum = new ByteArrayOutputStream();
        
        // Store the initial bytes that were already read
        accum.write(prefixBuffer, 0, prefixBuffer.length);

        int bytesRead;
        
        while (!stopped) {
            bytesRead = inputStream.read(buffer);
            if (bytesRead == -1) {
                break;
            } else {
                accum.write(buffer, 0, bytesRead);
            }
        }
        
        accum.close();
        
        byte[] allBytes;
        if (stopped) {
            allBytes = new byte[0];
        } else {
            allBytes = accum.toByteArray();
        }
        
        return allBytes;
    }

    /**
     * Delivers the stream in 4800-byte blocks, each as its own clone so the callback may keep it.
     * The final partial block is passed as the shared buffer with its real length, and nothing is
     * sent after a stop.
     */
    public synchronized void readChunks(InputStream stream) throws IOException {
        
        int chunkSize = 4800;
        byte[] buffer = new byte[chunkSize];
        
        while (true) {
            int totalRead = 0;

            while (true) {
                int read = stream.read(buffer, totalRead, chunkSize - totalRead);
                
                if (read == -1 || stopped) {
                    if (!stopped && totalRead > 0) {
                        callback.onAudioData(totalRead, buffer);
                    }
                    return;
                }
                
                // Once totalRead reaches 4800, the next read asks for zero bytes, which
                // InputStream answers with 0, and this check then ends the block.
                if (totalRead >= chunkSize) {
                    break;
                }
                
                totalRead += read;
            }

            callback.onAudioData(chunkSize, buffer.clone());
        }
    }

    @Override
    public void release() {
        if (codec != null) {
            codec.release();
        }

        if (engine != null) {
            engine.shutdown();
            executor.shutdown();
            engine = null;
            executor = null;
        }
    }

    @Override
    public void stop() {
        stopped = true;
    }
}
