package http;

import java.io.IOException;

import net.fenbevio.HttpResult;
import net.fenbevio.StreamingCallback;

import org.chromium.net.UrlRequest;

/** Runs a Cronet request whose callback is a {@link StreamingCallback} and reads its whole body. */
public final class BundleUtils {
    private BundleUtils() {
    }

    public static byte[] fetchBytes(String url, UrlRequest request, StreamingCallback callback) throws IOException {
        request.start();
        try (HttpResult result = callback.awaitResponse()) {
            if (result.isNetworkError()) {
                throw new IOException(result.readString() + " " + url);
            }
            if (!result.isSuccess()) {
                throw new IOException(result.statusCode + " " + result.readString() + " " + url);
            }
            return result.readBytes();
        } finally {
            request.cancel();
        }
    }
}
