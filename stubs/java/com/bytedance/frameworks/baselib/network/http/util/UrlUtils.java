// Stand-in for ByteDance's network base library helper UrlUtils (SDK not served here): splits a URL into its
// base ("scheme://host[:port]") and its path, and puts the query parameters into the map passed in.
package com.bytedance.frameworks.baselib.network.http.util;

import android.net.Uri;
import android.util.Pair;

import java.util.Map;

public final class UrlUtils {
    private UrlUtils() {
    }

    public static Pair<String, String> parseUrl(String url, Map<String, String> params) {
        Uri uri = Uri.parse(url);
        for (String name : uri.getQueryParameterNames()) {
            params.put(name, uri.getQueryParameter(name));
        }
        String base = uri.getScheme() + "://" + uri.getEncodedAuthority();
        return new Pair<>(base, uri.getEncodedPath());
    }
}
