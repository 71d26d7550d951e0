/*
 * Wraps one HTTP outcome: a streamed response body with its status, a status with text only, or a
 * failure made locally. readString and readBytes drain the body to its end, so a body can be read
 * once; a result without a body hands back the text passed to its constructor. Status codes
 * classify the result: 2xx is success, -200 marks a network error, and 504 marks a local failure
 * such as a timeout.
 */
package net.fenbevio;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.PipedInputStream;

import org.chromium.net.UrlRequest;

public final class HttpResult implements Closeable {
    public final InputStream body;
    public final String errorMessage;
    public final String fallbackText;
    public final UrlRequest request;
    public final int statusCode;

    // Pipe based constructor
    public HttpResult(UrlRequest request, int statusCode, String statusMessage, PipedInputStream body) {
        // Here statusMessage goes into errorMessage and fallbackText stays null, so readString
        // returns only body content.
        this.statusCode = statusCode;
        this.errorMessage = statusMessage;
        this.body = body;
        this.fallbackText = null;
        this.request = request;
    }

    // Constructor without a body
    public HttpResult(UrlRequest request, int statusCode, String statusMessage) {
        this.errorMessage = null;
        this.body = null;
        this.statusCode = statusCode;
        this.fallbackText = statusMessage;
        this.request = request;
    }

    // Error constructor
    public HttpResult(String errorMessage) {
        this.errorMessage = null;
        this.body = null;
        // No request is held, so close() has nothing to cancel; both isSuccess and isNetworkError
        // are false.
        this.statusCode = 504;
        this.fallbackText = errorMessage;
        this.request = null;
    }

    // Network error constructor, marked by status -200
    public HttpResult(String errorMessage, int unused) {
        this.errorMessage = null;
        this.body = null;
        this.statusCode = -200;
        this.fallbackText = errorMessage;
        this.request = null;
    }

    @Override
    public final void close() throws IOException {
        if (this.body != null) this.body.close();
        // Cancelling the request stops further data being delivered once the reader gives up.
        if (this.request != null) this.request.cancel();
    }

    public final byte[] readBytes() {
        if (this.body == null) return new byte[0];
        try {
            byte[] buffer = new byte[1024];
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            while (true) {
                // On a pipe this blocks until data arrives or the writing end closes; -1 comes
                // only after close.
                int count = this.body.read(buffer);
                if (count == -1) break;
                output.write(buffer, 0, count);
            }
            output.close();
            return output.toByteArray();
        } catch (IOException e) {
            // On a read failure, the exception's text is returned in place of the body bytes.
            return e.toString().getBytes();
        }
    }

    public final String readString() {
        if (this.body != null) {
            try {
                byte[] buffer = new byte[1024];
                ByteArrayOutputStream output = new ByteArrayOutputStream();
                while (true) {
                    int count = this.body.read(buffer);
                    if (count == -1) break;
                    output.write(buffer, 0, count);
                }
                output.close();
                byte[] bytes = output.toByteArray();
                // Decoded with the platform default charset.
                return new String(bytes);
            } catch (IOException e) {
                return e.toString();
            }
        }
        // Without a body, returns the text given to the no-body or error constructors.
        return this.fallbackText;
    }

    public final boolean isNetworkError() {
        return this.statusCode == -200;
    }

    public final boolean isSuccess() {
        return this.statusCode >= 200 && this.statusCode < 300;
    }
}
