/*
 * HTTP client offering a blocking request, a callback request, and cancellation of one request or
 * all of them.
 */
package com.vivo.speechsdk.module.api.net;

public interface IHttp {
    Resp request(Req req);

    void request(Req req, Callback callback);

    void cancel(Req req);

    void cancel();
}
