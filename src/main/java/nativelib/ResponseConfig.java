/*
 * Copies a native library bundled as a class-path resource to a file, and offers checks that
 * reject negative int and long values. loaded is a shared flag that starts false.
 */
package nativelib;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.atomic.AtomicBoolean;

public final class ResponseConfig {
    public static final AtomicBoolean loaded = new AtomicBoolean(false);

    private ResponseConfig() {
    }

    public static void extractLibrary(String resourcePrefix, String name, File target) {
        // Example: prefix lib and name libx.so give the absolute resource path /lib/libx.so.
        String resource = "/" + resourcePrefix + "/" + name;
        try (InputStream in = ResponseConfig.class.getResourceAsStream(resource)) {
            if (in == null) {
                // A missing resource is reported as UnsatisfiedLinkError naming the path it looked
                // for.
                throw new UnsatisfiedLinkError("Native library not found: " + resource);
            }
            try (OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[8192];
                int n;
                // read returns -1 at end of stream; testing > 0 also ends the copy on a
                // zero-length read.
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            }
        } catch (IOException e) {
            // Read or write failures are rethrown unchecked, wrapped with the resource path.
            throw new IllegalStateException("Cannot extract " + resource, e);
        }
    }

    public static void checkInt(int value) {
        if (value < 0) {
            // Checked unconditionally; zero passes and only negative values throw.
            throw new IllegalArgumentException("Value must not be negative: " + value);
        }
    }

    public static void checkLong(long value) {
        if (value < 0) {
            throw new IllegalArgumentException("Value must not be negative: " + value);
        }
    }
}
