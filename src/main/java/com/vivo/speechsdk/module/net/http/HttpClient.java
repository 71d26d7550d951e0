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

import n5.H_2;
import n5.d_2;
import n5.e_2;
import n5.z_2;

import r5.j_2;

public class HttpClient implements IHttp {
    private static final String logTag = StringDecoder.decode("", "");
    private z_2 client;
    private d_2 currentCall = null;
    private Map<Req, d_2> activeCalls = new ConcurrentHashMap<>();

    public HttpClient(z_2 client) {
        this.client = client;
    }

    private void cancelCall(d_2 call) {
        if (call != null && !((j_2) call).p) {
            StringDecoder.decode("", "");
            String tag = AppLog.tag;
            ((j_2) call).d();
        }
    }

    @Override
    public void cancel() {
        cancelCall(currentCall);
        currentCall = null;
    }

    @Override
    public Resp request(Req req) {
        try {
            currentCall = client.b(Helper.buildRequest(req));
            activeCalls.put(req, currentCall);
            H_2 response = ((j_2) currentCall).f();
            Resp resp = Helper.buildResponse(req, response);
            return resp;
        } catch (Exception e) {
            AppLog.error(logTag, StringDecoder.decode("", "") + e.getMessage());
            return null;
        }
    }

    @Override
    public void cancel(Req req) {
        cancelCall(activeCalls.get(req));
    }

    @Override
    public void request(final Req req, final Callback callback) {
        if (client != null) {
            currentCall = client.b(Helper.buildRequest(req));
            activeCalls.put(req, currentCall);
            e_2 respCallback = new e_2() {

                @Override
                public void onFailure(d_2 call, IOException e) {
                    activeCalls.remove(req);
                    if (callback != null) {
                        callback.onFailure(req, 0, e.getMessage());
                    }
                }

                @Override
                public void onResponse(d_2 call, H_2 response) {
                    activeCalls.remove(req);
                    if (callback != null) {
                        callback.onResponse(req, Helper.buildResponse(req, response));
                    }
                }
            };
            ((j_2) currentCall).e(respCallback);
        }
    }
}
