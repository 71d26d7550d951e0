/*
 * Runs requests through an OkHttp client, either blocking or with a callback, converting each Req
 * to an OkHttp request and each response back to a Resp via Helper. Every call in flight is
 * recorded in activeCalls under its Req so cancel(Req) can reach it, and the entry is removed when
 * the call finishes or fails. currentCall holds the most recently started call, which is what the
 * no-argument cancel() stops.
 */
package com.vivo.speechsdk.module.net.http;

import app.speech.engine.StringDecoder;
import app.support.AppLog;

import com.vivo.speechsdk.module.api.net.Callback;
import com.vivo.speechsdk.module.api.net.IHttp;
import com.vivo.speechsdk.module.api.net.Req;
import com.vivo.speechsdk.module.api.net.Resp;
import com.vivo.speechsdk.module.net.utils.Helper;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Response;


public class HttpClient implements IHttp {
    private static final String logTag = StringDecoder.decode("", "");
    private OkHttpClient client;
    /**
     * Overwritten by every request, so with overlapping requests only the latest one is reachable
     * here.
     */
    private Call currentCall = null;
    private Map<Req, Call> activeCalls = new ConcurrentHashMap<>();

    public HttpClient(OkHttpClient client) {
        this.client = client;
    }

    /**
     * Null and already cancelled calls are skipped, so a Req with no recorded call is ignored.
     */
    private void cancelCall(Call call) {
        if (call != null && !call.isCanceled()) {
            StringDecoder.decode("", "");
            String tag = AppLog.tag;
            call.cancel();
        }
    }

    @Override
    public void cancel() {
        cancelCall(currentCall);
        currentCall = null;
    }

    @Override
    public Resp request(Req req) {
        // Any failure in building, executing or converting is logged and turns into a null result
        // instead of an exception. The finally block removes the Req from activeCalls on success
        // and on failure.
        try {
            currentCall = client.newCall(Helper.buildRequest(req));
            activeCalls.put(req, currentCall);
            Response response = currentCall.execute();
            Resp resp = Helper.buildResponse(req, response);
            return resp;
        } catch (Exception e) {
            AppLog.error(logTag, StringDecoder.decode("", "") + e.getMessage());
            return null;
        } finally {
            activeCalls.remove(req);
        }
    }

    @Override
    public void cancel(Req req) {
        cancelCall(activeCalls.get(req));
    }

    @Override
    public void request(final Req req, final Callback callback) {
        // With no client nothing is sent and the callback is never called.
        if (client != null) {
            currentCall = client.newCall(Helper.buildRequest(req));
            activeCalls.put(req, currentCall);
            okhttp3.Callback respCallback = new okhttp3.Callback() {

                @Override
                public void onFailure(Call call, IOException e) {
                    activeCalls.remove(req);
                    if (callback != null) {
                        // Transport failures are reported with code 0 and the exception message.
                        callback.onFailure(req, 0, e.getMessage());
                    }
                }

                @Override
                public void onResponse(Call call, Response response) {
                    activeCalls.remove(req);
                    if (callback != null) {
                        callback.onResponse(req, Helper.buildResponse(req, response));
                    }
                }
            };
            currentCall.enqueue(respCallback);
        }
    }
}
