/*
 * Checks a synthesis request bundle and returns 0 when it passes or a numeric error code
 * otherwise. validate checks the text first. Only for service type 2 with a resource path key does
 * it go on to validateResource, which looks for the named resource in assets or on disk.
 */
package app.tts7;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public final class ResourcePaths {
    public static final String ASSETS_SOURCE = "assets";
    public static final String FILE_SOURCE = "file";
    public static final String RESOURCE_NAME = "res_path";
    public static final String SOURCE_NAME = "res_source";
    public static final String TEXT_NAME = "text";

    private ResourcePaths() {
    }

    public static boolean endsWithSeparator(String path) {
        return path != null && path.endsWith(File.separator);
    }

    public static int validate(Bundle request, int serviceType, Context context) {
        String text = request.getString(TEXT_NAME);
        // Null text passes; text of only whitespace, such as two spaces, gives 40011.
        if (text != null && text.trim().isEmpty()) {
            return 40011;
        }
        if (serviceType == 2 && request.containsKey(RESOURCE_NAME)) {
            return validateResource(request, context);
        }
        return 0;
    }

    public static int validateResource(Bundle bundle, Context context) {
        String path = bundle.getString(RESOURCE_NAME);
        if (TextUtils.isEmpty(path)) {
            return 40031;
        }
        // A missing source key counts as assets, so only an explicit other value reaches the file
        // check. Opening and closing the asset stream is the existence test.
        if (ASSETS_SOURCE.equals(bundle.getString(SOURCE_NAME, ASSETS_SOURCE))) {
            try (InputStream in = context.getAssets().open(path)) {
                return 0;
            } catch (IOException e) {
                return 40032;
            }
        }
        // Any source other than assets is treated as a filesystem path.
        return new File(path).exists() ? 0 : 40032;
    }
}
