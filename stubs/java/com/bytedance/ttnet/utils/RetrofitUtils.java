// Stand-in for ByteDance's TTNet helper RetrofitUtils (SDK not served here): the SDK's Retrofit isn't here,
// so creating a service for a base URL fails with an exception naming it.
package com.bytedance.ttnet.utils;

public final class RetrofitUtils {
    private RetrofitUtils() {
    }

    public static <T> T createSsService(String baseUrl, Class<T> service) {
        throw new UnsupportedOperationException("No network service for " + baseUrl + ": " + service.getName());
    }
}
