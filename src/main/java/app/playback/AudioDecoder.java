/*
 * Contract for decoders that take audio as bytes, a stream or a URL and pass the output to a
 * SpeechCallback, with stop to abort and release to free resources.
 */
package app.playback;

import app.callback.SpeechCallback;

import java.io.IOException;
import java.io.InputStream;

public interface AudioDecoder {
    
    void setCallback(SpeechCallback callback);
    
    void decodeBytes(byte[] audioBytes) throws IOException;
    
    void setSource(String source);
    
    void openUrl(String url) throws IOException;
    
    void decodeStream(InputStream audioStream) throws IOException;
    
    void release();
    
    void stop();
}
