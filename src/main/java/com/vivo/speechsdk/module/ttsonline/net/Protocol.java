/*
 * Builds the request material for an online text-to-speech service from a parameter Bundle: signed
 * HTTP headers, a signed JSON request body, a WebSocket URL with a query string, and the JSON
 * payload that starts synthesis. Every method is static and reads its inputs from the Bundle it is
 * given. Nonces and signatures come from an ISignTool service, and network state from an
 * INetFactory, both looked up through the ModuleManager singleton on each call. The three-argument
 * url overload picks a base address and delegates to the four-argument one, which builds the query
 * through queryString, may append a nonce and signature, and then post-processes the whole URL
 * through StringUtils.
 */
package com.vivo.speechsdk.module.ttsonline.net;

import app.speech.engine.StringDecoder;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;

import text.MessageBuilder;

import com.vivo.speechsdk.common.module.ModuleManager;
import com.vivo.speechsdk.module.api.net.INetFactory;
import com.vivo.speechsdk.module.api.security.ISignTool;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.UUID;

import speech.SpeechContext;

import org.json.JSONObject;

import app.support.AppLog;
import app.support.StringUtils;

import paths.PathUtils;

/**
 * Holds no instance state; the constants declared after the methods serve as Bundle keys, JSON
 * field names, defaults and endpoint addresses for the builders.
 */
public class Protocol {

    private static final String TAG = StringDecoder.decode("", "");

    public static final String REGEX = null;

    /**
     * The AUE codes are written into the request JSON unchanged; getHttpParams falls back to
     * AUE_MP3 and getStartTtsParams to AUE_OPUS when the Bundle has no value.
     */
    public static final int AUE_PCM = 0;        // 0为未压缩的pcm
    public static final int AUE_OPUS = 1;       // 1为压缩的opus格式
    public static final int AUE_WAV = 2;        // 2为标准wav音频
    public static final int AUE_MP3 = 3;        // 3为mp3格式

    /**
     * getStartTtsParams uses the literal 50 rather than these constants as its fallback for speed,
     * volume and pitch, so changing these values alone does not change that payload.
     */
    public static final int DEF_SPEED = 50;     // 默认语速
    public static final int DEF_VOLUME = 50;    // 默认音量
    public static final int DEF_PITCH = 50;     // 默认音调

    /**
     * getAuf maps only these four rates to RATE_* strings; any other rate, including the 0 that
     * Bundle.getInt returns for a missing key, maps to RATE_16K.
     */
    public static final int SAMPLE_RATE_16K = 16000;
    public static final int SAMPLE_RATE_24K = 24000;
    public static final int SAMPLE_RATE_32K = 32000;
    public static final int SAMPLE_RATE_48K = 48000;
    public static final String CONTENT_TYPE = StringDecoder.decode("", "");

    /**
     * Returns "" for null input, and also for input that is empty once every space character is
     * removed, e.g. "   " gives "". Only the plain space is stripped (" a b " becomes "ab" before
     * encoding); tabs and other whitespace are left for URLEncoder to encode.
     */
    private static String URLEncode(String src) {
        if (src == null) {
            return "";
        }
        String src1 = src.replaceAll(" ", "");
        if (TextUtils.isEmpty(src1)) {
            return "";
        }

        String s = "";
        try {
            // The charset name is passed as a string, so an unsupported name surfaces as an
            // exception here and takes the catch path.
            s = URLEncoder.encode(src1, StringDecoder.decode("", ""));
        } catch (Exception e) {
            AppLog.logInfo(TAG, StringDecoder.decode("", "") + src);
            // On failure the untouched input, spaces included, is returned instead of the encoded
            // text.
            return src;
        }
        return s;
    }

    /**
     * Returns an empty map when either credential is missing; otherwise it signs a six-line
     * canonical string with the app key and returns the headers in insertion order, since a
     * LinkedHashMap keeps the order of the put calls below.
     */
    public static LinkedHashMap<String, String> generateAuthHeaders(Bundle params, String method, String path, String body) {
        LinkedHashMap<String, String> headers = new LinkedHashMap<>();

        String appId = params.getString(StringDecoder.decode("", ""));
        String appKey = params.getString(StringDecoder.decode("", ""));

        // An empty map means the caller gets no auth headers at all, not a partial set.
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)) {
            return headers;
        }

        ISignTool sign = (ISignTool) ModuleManager.getInstance().getService(StringDecoder.decode("", ""), params);
        // The nonce is created once and used both inside signedContent and as a header value, so
        // the signed string and the headers carry the same nonce.
        String nonce = sign.nonce(8);

        // The segment order is part of the signed string: reordering, adding or removing segments
        // changes the bytes that are signed and so the signature.
        String[] segments = new String[6];
        segments[0] = StringDecoder.decode("", "");
        segments[1] = method;
        segments[2] = path;
        // The nonce enters the signature only through this formatted segment, together with appId
        // and body.
        String signedContent = String.format(StringDecoder.decode("", ""), appId, body, nonce);
        segments[3] = appId;
        segments[4] = body;
        segments[5] = signedContent;

        // Segments are joined with a newline between each pair and none at the end, so six
        // segments give five newlines. A null method, path or body adds nothing but its
        // separators, so the line count stays six.
        StringBuilder buff = new StringBuilder(96);
        for (int i = 0; i < segments.length; ++i) {
            if (i > 0) {
                buff.append("\n");
            }
            String value = segments[i];
            if (value != null) {
                buff.append(value);
            }
        }

        // The headers repeat the signed inputs (appId, body, nonce) so that each input of the
        // signature also travels with the request; the fourth header carries a fixed value.
        headers.put(StringDecoder.decode("", ""), appId);
        headers.put(StringDecoder.decode("", ""), body);
        headers.put(StringDecoder.decode("", ""), nonce);
        headers.put(StringDecoder.decode("", ""), StringDecoder.decode("", ""));

        // The signature is computed over the joined string with appKey as the key and
        // Base64-encoded with NO_WRAP, so the header value contains no line breaks.
        String sig = Base64.encodeToString(sign.generateSignature(appKey, buff.toString()), Base64.NO_WRAP);
        headers.put(StringDecoder.decode("", ""), sig);

        if (ModuleManager.getInstance().getSpeechContext().debug) {
            StringDecoder.decode("", "");
            headers.toString();
            StringDecoder.decode("", "");
            String logTag = AppLog.DEFAULT_TAG;
        }
        return headers;
    }

    /**
     * Builds the JSON body for the HTTP request and returns null if any step throws, including a
     * missing ISignTool or a null text.
     */
    public static String getHttpParams(Bundle params) {
        try {
            String text = params.getString(StringDecoder.decode("", ""));
            // 应用ID
            String appid = params.getString(StringDecoder.decode("", ""));
            // 应用密钥
            String appkey = params.getString(StringDecoder.decode("", ""));
            // 音频编码方式
            int aue = params.getInt(StringDecoder.decode("", ""), AUE_MP3);
            // 采样率
            String auf = getAuf(params.getInt(StringDecoder.decode("", "")));
            // 发音人类别
            String vcn = params.getString(StringDecoder.decode("", ""), VCN_WOMEN);
            // 语速
            int speed = params.getInt(StringDecoder.decode("", ""));
            // 音量
            int volume = params.getInt(StringDecoder.decode("", ""));
            // 音调
            int pitch = params.getInt(StringDecoder.decode("", ""));
            // 语种
            String lt = params.getString(StringDecoder.decode("", ""), LANG_CHINA);
            // 自定义任务id
            String taskId = params.getString(PROTOCOL_TASK_ID, getTaskId());
            // imei为空时使用androidid
            String imei = params.getString(StringDecoder.decode("", ""));
            String androidId = params.getString(StringDecoder.decode("", ""));
            // The device id is the IMEI unless it is null or empty, in which case the Android id
            // is used, which may itself be null.
            String deviceID = TextUtils.isEmpty(imei) ? androidId : imei;
            // 手机型号
            String model = params.getString(StringDecoder.decode("", ""));
            // 安卓系统版本
            String sysVer = params.getString(StringDecoder.decode("", ""));
            // 产品名称
            String product = params.getString(StringDecoder.decode("", ""));
            // 包名
            String packageName = params.getString(StringDecoder.decode("", ""));
            // 应用版本
            String versionName = params.getString(StringDecoder.decode("", ""));

            // 网络状态
            INetFactory service = (INetFactory) ModuleManager.getInstance().getFactory(StringDecoder.decode("", ""));
            if (service != null) {
                service.createNetworkState().isWifiConnected();
            }

            // 参数签名生成
            String key;
            ISignTool sign = (ISignTool) ModuleManager.getInstance().getService(StringDecoder.decode("", ""), params);
            // A fresh nonce is requested on every call, so two calls with the same Bundle produce
            // different signatures.
            String nonce = sign.nonce(16);

            // A null text makes getBytes throw inside getBase64Text, and the catch below turns
            // that into a null return.
            String textBase64 = getBase64Text(text);
            // The signed fields are the Base64 text, nonce, device id, app id and task id, each
            // with its own prefix. The same values are written into the JSON below, so any change
            // to one of them must be made in both places or the signature no longer matches the
            // body.
            String str1 = StringDecoder.decode("", "") + textBase64;
            // 用户认证参数拼接
            String str2 = StringDecoder.decode("", "") + nonce;
            String str3 = StringDecoder.decode("", "") + deviceID;
            String str4 = StringDecoder.decode("", "") + appid;
            String str5 = StringDecoder.decode("", "") + taskId;

            // The app key is used only as the signing key; it is never written into the JSON body.
            key = sign.sign(new String[]{str1, str2, str3, str4, str5}, appkey, 1);

            // Fields are added after signing, so the JSON carries exactly the values that were
            // signed.
            JSONObject reqProtocolObject = new JSONObject();
            // 应用相关参数
            reqProtocolObject.put(PROTOCOL_APPID, appid);
            reqProtocolObject.put(PROTOCOL_DEVICE_ID, deviceID);
            // When the Bundle has no task id, getTaskId supplies a new random one on every call.
            reqProtocolObject.put(PROTOCOL_TASK_ID, taskId);
            reqProtocolObject.put(PROTOCOL_NONCE_STR, nonce);
            reqProtocolObject.put(PROTOCOL_AUE, aue);
            reqProtocolObject.put(PROTOCOL_AUF, auf);
            reqProtocolObject.put(PROTOCOL_VCN, vcn);
            reqProtocolObject.put(PROTOCOL_SPEED, speed);
            reqProtocolObject.put(PROTOCOL_VOLUME, volume);
            reqProtocolObject.put(PROTOCOL_PITCH, pitch);
            reqProtocolObject.put(PROTOCOL_LANGTYPE, lt);
            reqProtocolObject.put(PROTOCOL_TEXT, textBase64);
            reqProtocolObject.put(PROTOCOL_ENCODING, StringDecoder.decode("", ""));
            // 认证签名
            reqProtocolObject.put(PROTOCOL_SIGN, key);
            // 机型信息
            reqProtocolObject.put(PROTOCOL_SYS_VER, sysVer);
            reqProtocolObject.put(PROTOCOL_PRODUCT, product);
            reqProtocolObject.put(PROTOCOL_MODEL, model);
            reqProtocolObject.put(PROTOCOL_APP_VER, versionName);
            reqProtocolObject.put(PROTOCOL_PACKAGE, packageName);

            return reqProtocolObject.toString();
        } catch (Exception e) {
            e.getMessage();
            String logTag = AppLog.DEFAULT_TAG;
        }

        return null;
    }

    /**
     * Builds the connection URL: the query string always, plus a nonce and signature only for
     * short connections with both credentials present.
     */
    public static String url(Bundle params, String url, String host, boolean isLongConnect) {
        // The user id is fetched once and reused as tk in the query and as a signature segment;
        // with no SpeechContext, each getUserId call makes a new random id, so two calls would
        // disagree.
        String userId = getUserId();
        StringBuilder queryString = queryString(params, userId, host, isLongConnect);
        String appId = params.getString(StringDecoder.decode("", ""));
        String appKey = params.getString(StringDecoder.decode("", ""));
        // A null query, a long connection or a missing credential skips signing, leaving the
        // query, or only the base URL, unsigned.
        if (queryString != null && !isLongConnect && !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appKey)) {
            ISignTool sign = (ISignTool) ModuleManager.getInstance().getService(StringDecoder.decode("", ""), params);
            String deviceID = params.getString(StringDecoder.decode("", ""));
            String nonce = sign.nonce(16);

            String[] segments = new String[5];
            segments[0] = MessageBuilder.build("", "", appId, new StringBuilder());
            segments[1] = MessageBuilder.build("", "", nonce, new StringBuilder());
            segments[2] = MessageBuilder.build("", "", deviceID, new StringBuilder());
            segments[3] = MessageBuilder.build("", "", host, new StringBuilder());
            segments[4] = MessageBuilder.build("", "", userId, new StringBuilder());

            // This overload of sign takes only the segments and the key, unlike the call in
            // getHttpParams.
            String signature = sign.sign(segments, appKey);
            queryString.append(StringDecoder.decode("", ""));
            // The nonce is URL-encoded before being appended, but the signature is appended as
            // returned by sign.
            queryString.append(URLEncode(nonce));
            queryString.append(StringDecoder.decode("", ""));
            queryString.append(signature);
        }

        // A null query string leaves only the base URL.
        String tmp = PathUtils.newBuilder(url)
                .append(queryString != null ? queryString.toString() : "")
                .toString();
        // Post-processing runs on the complete URL, base address and signature included, after
        // signing, so the signature is computed over the segments rather than over the final URL
        // text.
        tmp = StringUtils.sortSegments(tmp);
        StringDecoder.decode("", "");
        String logTag = AppLog.DEFAULT_TAG;
        tmp = StringUtils.stripSymbols(tmp);
        return tmp;
    }

    /**
     * A base URL in the Bundle takes precedence; otherwise long connections default to
     * NEW_AUTH_WS_URL and short ones to WS_URL.
     */
    public static String url(Bundle params, String host, boolean isLongConnect) {
        String url;
        if (isLongConnect) {
            url = params.getString(StringDecoder.decode("", ""), NEW_AUTH_WS_URL);
        } else {
            url = params.getString(StringDecoder.decode("", ""), WS_URL);
        }
        return url(params, url, host, isLongConnect);
    }


    /**
     * Reads the user id from the shared SpeechContext. Without a context, it returns a random
     * UUID-based id that is new on every call and logs it.
     */
    private static String getUserId() {
        SpeechContext context = ModuleManager.getInstance().getSpeechContext();
        String userId;
        if (context != null) {
            userId = context.getString(StringDecoder.decode("", ""));
        } else {
            String uuid = UUID.randomUUID().toString();
            uuid = uuid.replace(StringDecoder.decode("", ""), "");
            userId = uuid;
            AppLog.logInfo(TAG, StringDecoder.decode("", "") + uuid);
        }

        return userId;
    }

    /**
     * Encodes the UTF-8 bytes of the text as Base64 without line wrapping, e.g. "hi" becomes
     * "aGk=". A null text throws a NullPointerException.
     */
    public static String getBase64Text(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /**
     * Returns the query as a mutable StringBuilder so that url can append the nonce and signature
     * to it; returns null if building throws.
     */
    public static StringBuilder queryString(Bundle params, String tk, String host, boolean isLongConnect) {
        String appKey = params.getString(StringDecoder.decode("", ""));
        String appId = params.getString(StringDecoder.decode("", ""));
        String deviceId = params.getString(StringDecoder.decode("", ""));
        String packageName = params.getString(StringDecoder.decode("", ""));
        String productName = params.getString(StringDecoder.decode("", ""));
        String sdkVer = params.getString(StringDecoder.decode("", ""));
        String modelName = params.getString(StringDecoder.decode("", ""));
        String androidVer = params.getString(StringDecoder.decode("", ""));
        String appVer = params.getString(StringDecoder.decode("", ""));
        // This is the only field here with a fallback value when the key is absent; the other
        // fields may be null and become "" through URLEncode.
        String acnt = params.getString(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
        String vcn = params.getString(StringDecoder.decode("", ""));

        INetFactory netService = (INetFactory) ModuleManager.getInstance().getFactory(StringDecoder.decode("", ""));
        String netType = StringDecoder.decode("", "");
        // The network type keeps its first value when no INetFactory is available, and switches to
        // the second only when the factory reports no Wi-Fi connection.
        if (netService != null && !netService.createNetworkState().isWifiConnected()) {
            netType = StringDecoder.decode("", "");
        }

        StringBuilder params1 = new StringBuilder(StringDecoder.decode("", ""));
        try {
            params1.append(StringDecoder.decode("", "")).append(URLEncode(appVer));
            // The app key goes into the query only for short connections.
            if (!isLongConnect)
            {
                params1.append(StringDecoder.decode("", "")).append(URLEncode(appKey));
            }

            params1.append(StringDecoder.decode("", "")).append(URLEncode(sdkVer)).append(StringDecoder.decode("", "")).append(URLEncode(vcn));

            // The flag defaults to true when absent, so the extra tk parameter is added only when
            // it is explicitly false on a short connection; tk then appears twice, because it is
            // always appended again at the end.
            boolean isPCMEncoding = params.getBoolean(StringDecoder.decode("", ""), true);
            if (!isLongConnect && !isPCMEncoding) {// 长连接不需要鉴权
                params1.append(StringDecoder.decode("", "")).append(URLEncode(tk));
            }
            params1.append(StringDecoder.decode("", "")).append(URLEncode(acnt));

            params1.append(StringDecoder.decode("", "")).append(URLEncode(appId))
                    .append(StringDecoder.decode("", "")).append(URLEncode(netType))
                    .append(StringDecoder.decode("", "")).append(URLEncode(modelName))
                    .append(StringDecoder.decode("", "")).append(URLEncode(productName))
                    .append(StringDecoder.decode("", "")).append(URLEncode(deviceId))
                    .append(StringDecoder.decode("", "")).append(URLEncode(androidVer))
                    .append(StringDecoder.decode("", "")).append(URLEncode(host))
                    .append(StringDecoder.decode("", "")).append(URLEncode(packageName))
                    .append(StringDecoder.decode("", "")).append(URLEncode(tk));
        } catch (Exception e) {
            // A null return makes url skip signing and return only the post-processed base URL.
            AppLog.logError(TAG, StringDecoder.decode("", ""), e);
            return null;
        }

        return params1;
    }


    /**
     * Builds the JSON payload that starts synthesis of the given text. Unlike getHttpParams, it
     * returns "" instead of null on any exception, e.g. when tts is null.
     */
    public static String getStartTtsParams(Bundle params, String tts) {
        try {
            JSONObject obj = new JSONObject();
            // The field is written as 0 when the Bundle lacks the key.
            obj.put(StringDecoder.decode("", ""), params.getInt(StringDecoder.decode("", ""), 0));
            String command = params.getString(StringDecoder.decode("", ""));
            // The command field is written only when it is non-empty, so absent or empty commands
            // leave it out of the JSON.
            if (!TextUtils.isEmpty(command)) {
                obj.put(StringDecoder.decode("", ""), command);
            }
            obj.put(PROTOCOL_TEXT, Base64.encodeToString(tts.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
            obj.put(PROTOCOL_ENCODING, params.getString(StringDecoder.decode("", ""), StringDecoder.decode("", "")));
            obj.put(PROTOCOL_VCN, params.getString(StringDecoder.decode("", ""), VCN_VIVOHELPER));
            obj.put(StringDecoder.decode("", ""), params.getInt(StringDecoder.decode("", ""), 2));
            obj.put(PROTOCOL_SPEED, params.getInt(StringDecoder.decode("", ""), 50));
            obj.put(PROTOCOL_AUE, params.getInt(StringDecoder.decode("", ""), Protocol.AUE_OPUS));
            obj.put(PROTOCOL_VOLUME, params.getInt(StringDecoder.decode("", ""), 50));
            // A missing sample rate reads as 0 and so becomes RATE_16K through getAuf's default.
            obj.put(PROTOCOL_AUF, getAuf(params.getInt(StringDecoder.decode("", ""))));
            obj.put(PROTOCOL_PITCH, params.getInt(StringDecoder.decode("", ""), 50));
            // The containsKey checks keep absent optional values out of the JSON instead of
            // writing 0 or null.
            if (params.containsKey(StringDecoder.decode("", ""))) {
                obj.put(StringDecoder.decode("", ""), params.getInt(StringDecoder.decode("", "")));
            }
            if (params.containsKey(StringDecoder.decode("", ""))) {
                obj.put(StringDecoder.decode("", ""), params.getString(StringDecoder.decode("", "")));
            }
            // The device id is added only when non-empty; unlike getHttpParams, there is no
            // fallback to another id.
            String deviceId = params.getString(StringDecoder.decode("", ""));
            if (!TextUtils.isEmpty(deviceId)) {
                obj.put(StringDecoder.decode("", ""), deviceId);
            }
            // This field is always present and falls back to "" when the Bundle lacks it.
            obj.put(StringDecoder.decode("", ""), params.getString(StringDecoder.decode("", ""), ""));
            String result = obj.toString();
            StringDecoder.decode("", "");
            String logTag = AppLog.DEFAULT_TAG;
            return result;
        } catch (Exception e) {
            AppLog.logInfo(TAG, StringDecoder.decode("", "") + e.toString());
        }

        return "";
    }

    /**
     * Maps a sample rate in Hz to its protocol string, e.g. 24000 gives RATE_24K, while 22050 or 0
     * fall to the default RATE_16K. RATE_8K is never returned here.
     */
    public static String getAuf(int sampleRate) {
        switch (sampleRate) {
            case 16000:
                return RATE_16K;
            case 24000:
                return RATE_24K;
            case 32000:
                return RATE_32K;
            case 48000:
                return RATE_48K;
            default:
                return RATE_16K;
        }
    }

    /**
     * Returns a new random UUID-based id on each call, so task ids are not stable across requests.
     */
    private static String getTaskId() {
        return UUID.randomUUID().toString().replace(StringDecoder.decode("", ""), "");
    }

    public static final String HTTP_URL = StringDecoder.decode("", "");
    /**
     * WS_URL and NEW_AUTH_WS_URL are the default base addresses chosen in url(params, host,
     * isLongConnect).
     */
    public static final String WS_URL = StringDecoder.decode("", "");
    public static final String WS_HOST = StringDecoder.decode("", "");
    public static final String NEW_AUTH_WS_URL = StringDecoder.decode("", "");
    public static final String NEW_AUTH_WS_HOST = StringDecoder.decode("", "");
    public static final String RATE_8K = StringDecoder.decode("", "");
    public static final String RATE_16K = StringDecoder.decode("", "");
    public static final String RATE_24K = StringDecoder.decode("", "");
    public static final String RATE_32K = StringDecoder.decode("", "");
    public static final String RATE_48K = StringDecoder.decode("", "");

    public static final String LANG_CHINA = StringDecoder.decode("", "");
    public static final String LANG_ENGINE = StringDecoder.decode("", "");
    public static final String LANG_FRENCH = StringDecoder.decode("", "");

    /**
     * VCN_WOMEN is the default speaker in getHttpParams.
     */
    public static final String VCN_WOMEN = StringDecoder.decode("", "");
    public static final String VCN_MAN = StringDecoder.decode("", "");
    public static final String VCN_VIVOHELPER = StringDecoder.decode("", "");

    public static final String PARAM_APPID = StringDecoder.decode("", "");
    public static final String PARAM_APPKEY = StringDecoder.decode("", "");
    public static final String TASK_ID = StringDecoder.decode("", "");

    /**
     * These PROTOCOL_* names are JSON field names shared by getHttpParams and getStartTtsParams.
     * PROTOCOL_TASK_ID also serves as the Bundle key for a caller-supplied task id.
     */
    public static final String PROTOCOL_AUE = StringDecoder.decode("", "");               // 音频编码
    public static final String PROTOCOL_AUF = StringDecoder.decode("", "");               // 采样率
    public static final String PROTOCOL_VCN = StringDecoder.decode("", "");           // 发音人类别
    public static final String PROTOCOL_VOLUME = StringDecoder.decode("", "");          // 音量
    public static final String PROTOCOL_SPEED = StringDecoder.decode("", "");           // 语速
    public static final String PROTOCOL_PITCH = StringDecoder.decode("", "");           // 音调
    public static final String PROTOCOL_TEXT = StringDecoder.decode("", "");              // 内容
    public static final String PROTOCOL_ENCODING = StringDecoder.decode("", "");  // 数据编码方式
    public static final String PROTOCOL_APPID = StringDecoder.decode("", "");
    public static final String PROTOCOL_TASK_ID = StringDecoder.decode("", "");                             // 任务ID
    public static final String PROTOCOL_DEVICE_ID = StringDecoder.decode("", "");                        // 设备ID
    public static final String PROTOCOL_NONCE_STR = StringDecoder.decode("", "");
    public static final String PROTOCOL_LANGTYPE = StringDecoder.decode("", "");
    public static final String PROTOCOL_SIGN = StringDecoder.decode("", "");

    public static final String PROTOCOL_SYS_VER = StringDecoder.decode("", "");   // 安卓版本信息
    public static final String PROTOCOL_PRODUCT = StringDecoder.decode("", "");       // 产品名称
    public static final String PROTOCOL_MODEL = StringDecoder.decode("", "");            // 机型信息
    public static final String PROTOCOL_APP_VER = StringDecoder.decode("", "");
    public static final String PROTOCOL_PACKAGE = StringDecoder.decode("", "");
    public static final String PRO_CMD_END = StringDecoder.decode("", "");
    public static final String PRO_CMD_CLOSE = StringDecoder.decode("", "");
    public static final String PRO_REQ_TYPE = StringDecoder.decode("", "");

    public static final String PRO_REQ_MODE = StringDecoder.decode("", "");

    public static final String PRO_RESP_VER = StringDecoder.decode("", "");

    public static final String PRO_RESP_TOTAL = StringDecoder.decode("", "");

    public static final String PRO_RESP_MSG = StringDecoder.decode("", "");

    public static final String PRO_RESP_HIT = StringDecoder.decode("", "");

    public static final String PRO_RESP_PROGRESS = StringDecoder.decode("", "");

    public static final String PRO_RESP_ID = StringDecoder.decode("", "");
    public static final String PRO_REQ_ID = StringDecoder.decode("", "");
    public static final String PRO_RESP_DATA = StringDecoder.decode("", "");

    public static final String PRO_RESP_SLICE = StringDecoder.decode("", "");            // 语音分片编号
    public static final String PRO_RESP_AUDIO = StringDecoder.decode("", "");
    public static final String PRO_RESP_CODE = StringDecoder.decode("", "");
    public static final String PRO_RESP_STATUS = StringDecoder.decode("", "");
    public static final String PRO_RESP_SID = StringDecoder.decode("", "");

    public static final String UPLOAD_TEXT_URL_TEMPLATE = StringDecoder.decode("", "");

    public static final String UPLOAD_TEXT_URL = StringDecoder.decode("", "");


    public static final String SPEAKER_URL_TEMPLATE = StringDecoder.decode("", "");

    public static final String SPEAKER_URL = StringDecoder.decode("", "");

}
