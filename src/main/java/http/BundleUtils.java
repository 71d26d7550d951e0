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
        try {
            request.start();
        } catch (IllegalArgumentException e) {
            throw new IOException(e.getMessage() + " " + url, e);
        }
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

    /** Splits a licence entry into its licence text and its signature (the last line); null when it has no second part. */
    public static String[] split(String licence) {
        int at = licence.lastIndexOf('\n');
        if (at <= 0 || at == licence.length() - 1) {
            return null;
        }
        return new String[]{licence.substring(0, at + 1), licence.substring(at + 1)};
    }
}
