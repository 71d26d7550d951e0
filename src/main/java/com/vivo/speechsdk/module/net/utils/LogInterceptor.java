/*
 * An OkHttp interceptor that lets each request proceed, times it, and formats a line with the URL,
 * elapsed milliseconds and headers. Reading the body as a string consumes it. The response is then
 * rebuilt with a new body from the same text and content type, so later stages can still read it.
 */
package com.vivo.speechsdk.module.net.utils;

import app.speech.engine.StringDecoder;
import app.support.AppLog;

import java.io.IOException;
import java.util.Locale;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;


/**
 * 请求日志拦截器
 */
public class LogInterceptor implements Interceptor {
    public static String TAG = StringDecoder.decode("", "");

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        StringDecoder.decode("", "");
        request.toString();
        String tag = AppLog.tag;
        // Elapsed time is the nanoTime difference divided by 1e6, so 2,500,000 ns becomes 2.5 ms.
        long t1 = System.nanoTime();
        Response response;
        ResponseBody rs;
        try {
            response = chain.proceed(chain.request());
            rs = response.body();
        } catch (IOException e) {
            throw e;
        }
        try {
            String.format(Locale.US, StringDecoder.decode("", ""), response.request().url(), (System.nanoTime() - t1) / 1e6d, response.headers());
            MediaType contentType = rs.contentType();
            String body = rs.string();
            StringDecoder.decode("", "");
            Response.Builder builder = response.newBuilder();
            builder.body(ResponseBody.create(body, contentType));
            response = builder.build();
        } catch (IOException e) {
            throw e;
        }
        return response;
    }
}
