/*
 * Queries a cloud TTS server for its speaker list and reports synthesized text to it, using the
 * SDK's HTTP module. Both methods build a request the same way. They read device identifiers from
 * the config Bundle, pick a host from an optional URI entry or a fixed default, add auth headers
 * from Protocol signed over the URL path and a timestamp, then add the device headers that are
 * non-empty. getSupportSpeakers blocks on a one-count latch for at most mWaitTimeOut ms and caches
 * a successful body in mSpeakers, so later calls skip the network. uploadText returns without
 * waiting for any response.
 */
package com.vivo.speechsdk.module.ttsonline.net;

import app.speech.engine.StringDecoder;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.vivo.speechsdk.common.module.ModuleManager;
import com.vivo.speechsdk.module.api.net.Callback;
import com.vivo.speechsdk.module.api.net.IHttp;
import com.vivo.speechsdk.module.api.net.INetFactory;
import com.vivo.speechsdk.module.api.net.Req;
import com.vivo.speechsdk.module.api.net.ReqBody;
import com.vivo.speechsdk.module.api.net.Resp;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.timing.Timing;

import org.json.JSONException;
import org.json.JSONObject;

import app.support.AppLog;
import app.support.StringUtils;

/*
    云端TTS扩展服务类：查询发音人列表、上报合成文本
*/
public class TtsExtraServer {

    private static final String TAG = StringDecoder.decode("", "");
    /**
     * Taken from ModuleManager at construction; each request asks it for a new HTTP client.
     */
    private INetFactory mFactory;

    private static final int DEF_CONNECT_TIME = 5000;
    /**
     * Milliseconds getSupportSpeakers waits for a reply; read from settings, falling back to
     * DEF_CONNECT_TIME (5000).
     */
    private int mWaitTimeOut;
    /**
     * Cached speaker JSON, null until a response with code 0 arrives; written on the callback and
     * read by the caller after the latch.
     */
    private String mSpeakers;

    private static final String HEAD_IMEI = StringDecoder.decode("", "");
    private static final String HEAD_VAID = StringDecoder.decode("", "");
    private static final String HEAD_APPID = StringDecoder.decode("", "");

    private static final String UPLOAD_TEMPLATE =
        StringDecoder.decode("", "");

    private static final String SUCCESS_MESSAGE = StringDecoder.decode("", "");

    /**
     * Reads the net factory and settings from ModuleManager, so that module must be initialised
     * before this object is built.
     */
    public TtsExtraServer() {
        mFactory = (INetFactory) ModuleManager.getInstance().getFactory(StringDecoder.decode("", ""));
        mWaitTimeOut = ModuleManager.getInstance().getSpeechContext().settings.getInt(
            StringDecoder.decode("", ""),
            DEF_CONNECT_TIME);
    }

    // 查询发音人列表
    public String getSupportSpeakers(Bundle config) {

        // An empty string counts as no cache, so the query runs again.
        if (!TextUtils.isEmpty(mSpeakers)) {
            return mSpeakers;
        }

        final CountDownLatch countDownLatch = new CountDownLatch(1);
        IHttp httpClient = mFactory.createHttpClient();
        String imei = config.getString(StringDecoder.decode("", ""));
        String vaid = config.getString(StringDecoder.decode("", ""));
        String appid = config.getString(StringDecoder.decode("", ""));
        String timeStamp;
        // Seconds when the flag is absent or true, otherwise milliseconds; e.g. 12345678 ms gives
        // "12345" or "12345678".
        if (config.getBoolean(StringDecoder.decode("", ""), true)) {
            timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
        } else {
            timeStamp = String.valueOf(System.currentTimeMillis());
        }

        String host = "";
        // With a URI entry, its host is formatted into a template; without one, a default host is
        // used.
        if (config.containsKey(StringDecoder.decode("", ""))) {
            Uri uri =
                Uri.parse(
                    config.getString(StringDecoder.decode("", "")));
            String formatStr =
                StringDecoder.decode("", "");
            host = String.format(formatStr, uri.getHost());
        } else {
            host = StringDecoder.decode("", "");
        }

        String url =
            Protocol.url(config, host, timeStamp, true);

        Req.Builder builder =
            new Req.Builder()
            .addHeader(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
            .url(url).get();

        // The signature covers the trimmed URL and the same timeStamp placed in the URL, so both
        // must come from this one value.
        LinkedHashMap<String, String> map =
            Protocol.generateAuthHeaders(config,
                                         StringDecoder.decode("", ""),
                                         StringUtils.trimBeforeFirstMarker(url),
                                         timeStamp);

        // LinkedHashMap keeps headers in the order Protocol inserted them.
        Iterator<String> iterator = map.keySet().iterator();
        String key = "";
        while (iterator.hasNext()) {
            key = iterator.next();
            builder.header(key, map.get(key));
        }

        // A missing Bundle key gives null, which TextUtils.isEmpty treats as empty, so no header
        // is sent.
        if (!TextUtils.isEmpty(imei)) {
            builder.header(HEAD_IMEI, imei);
        }

        if (!TextUtils.isEmpty(vaid)) {
            builder.header(HEAD_VAID, vaid);
        }
        if (!TextUtils.isEmpty(appid)) {
            builder.header(HEAD_APPID, appid);
        }

        final Req req = builder.build();

        Timing.start(StringDecoder.decode("", ""));

        // The request runs asynchronously; both callbacks release the latch the caller waits on.
        httpClient.request(
            req,
            new Callback() {
                @Override
                public void onFailure(Req r, int errCode, String errMsg) {
                    AppLog.logInfo(StringDecoder.decode("", ""),
                                   StringDecoder.decode("", "")
                                   + errCode
                                   + StringDecoder.decode("", "")
                                   + errMsg);
                    // Releasing here lets the caller stop waiting at once; mSpeakers keeps its
                    // earlier value, possibly null.
                    countDownLatch.countDown();
                    Timing.stop(StringDecoder.decode("", ""));
                }

                @Override
                public void onResponse(Req r, Resp response) {
                    String message = response.message();
                    // The body is parsed only when the response message equals the expected value.
                    if (StringDecoder.decode("", "").equals(message)) {
                        String resp = response.body().string();

                        try {
                            JSONObject respJson = new JSONObject(resp);
                            int code = respJson.getInt(StringDecoder.decode("", ""));
                            // Only code 0 stores the raw body as the cache; any other code is
                            // logged with the server's message.
                            if (0 == code) {
                                mSpeakers = resp;
                            } else {
                                AppLog.logInfo(
                                    StringDecoder.decode("", ""),
                                    StringDecoder.decode("", "")
                                    + respJson.getString(StringDecoder.decode("", "")));
                            }
                        } catch (JSONException e) {
                            // Invalid JSON or a missing field is logged with the body, and the
                            // cache is left untouched.
                            AppLog.logError(StringDecoder.decode("", ""), "" + resp, e);
                        }
                    } else {
                        // For any other message the body is read and discarded.
                        StringDecoder.decode("", "");
                        StringDecoder.decode("", "");
                        StringDecoder.decode("", "");
                        response.body().string();
                        String logTag = AppLog.defaultTag;
                    }
                    // Reached after either branch, so every response releases the waiting caller.
                    countDownLatch.countDown();
                    StringDecoder.decode("", "");
                    StringDecoder.decode("", "");
                    String speakers = mSpeakers;
                    String logTag = AppLog.defaultTag;
                    Timing.stop(StringDecoder.decode("", ""));
                }
            });

        try {
            // The boolean result of await is ignored: on timeout the caller gets mSpeakers as it
            // stands, possibly null, and a later response still fills the cache for the next call.
            countDownLatch.await(mWaitTimeOut, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            // Interruption is rethrown as an unchecked exception instead of returning a value.
            throw new RuntimeException(e);
        }
        return mSpeakers;
    }

    // 合成文本上报
    public void uploadText(Bundle config, String taskId, long speakerId) {

        IHttp httpClient = mFactory.createHttpClient();
        String imei =
            config.getString(StringDecoder.decode("", ""));
        String vaid =
            config.getString(StringDecoder.decode("", ""));
        String appid =
            config.getString(StringDecoder.decode("", ""));
        // Unlike getSupportSpeakers, this timestamp is always in seconds.
        String timeStamp = String.valueOf(System.currentTimeMillis() / 1000);

        String host = "";
        if (config.containsKey(StringDecoder.decode("", ""))) {
            Uri uri =
                Uri.parse(
                    config.getString(StringDecoder.decode("", "")));
            String formatStr =
                StringDecoder.decode("", "");
            host = String.format(formatStr, uri.getHost());
        } else {
            host = StringDecoder.decode("", "");
        }

        // speakerId is appended in decimal straight after the host; e.g. speakerId 42 adds "42".
        String url = host + speakerId;

        ReqBody body = new ReqBody(StringDecoder.decode("", ""));
        // taskId is base64-encoded by Protocol and placed into UPLOAD_TEMPLATE as the POST body.
        body.mContent = String.format(UPLOAD_TEMPLATE, Protocol.getBase64Text(taskId));
        Req.Builder builder =
            new Req.Builder()
            .addHeader(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
            .url(url)
            .post(body);

        // Signed over the trimmed upload URL and the seconds timestamp, as in getSupportSpeakers.
        LinkedHashMap<String, String> map =
            Protocol.generateAuthHeaders(config,
                                         StringDecoder.decode("", ""),
                                         StringUtils.trimBeforeFirstMarker(url),
                                         timeStamp);

        Iterator<String> iterator = map.keySet().iterator();
        String key = "";
        while (iterator.hasNext()) {
            key = iterator.next();
            builder.header(key, map.get(key));
        }

        if (!TextUtils.isEmpty(imei)) {
            builder.header(HEAD_IMEI, imei);
        }

        if (!TextUtils.isEmpty(vaid)) {
            builder.header(HEAD_VAID, vaid);
        }
        if (!TextUtils.isEmpty(appid)) {
            builder.header(HEAD_APPID, appid);
        }

        final Req req = builder.build();

        Timing.start(StringDecoder.decode("", ""));

        // Nothing waits on this request; its outcome only reaches the log and the timer.
        httpClient.request(
            req,
            new Callback() {
                @Override
                public void onFailure(Req r, int errCode, String errMsg) {
                    AppLog.logInfo(StringDecoder.decode("", ""),
                                   StringDecoder.decode("", "")
                                   + errCode
                                   + StringDecoder.decode("", "")
                                   + errMsg);
                    Timing.stop(StringDecoder.decode("", ""));
                }

                @Override
                public void onResponse(Req r, Resp response) {
                    StringDecoder.decode("", "");
                    StringDecoder.decode("", "");
                    response.message();
                    String logTag = AppLog.defaultTag;
                    Timing.stop(StringDecoder.decode("", ""));
                }
            });
    }
}
