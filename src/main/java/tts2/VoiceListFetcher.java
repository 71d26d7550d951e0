/*
 * Implements a text-to-speech engine and voice-list loader on top of the Cronet-based base engine,
 * talking to a remote service whose requests and responses are both encrypted. initialize builds
 * two asymmetric ciphers from embedded keys and sets ready. speak and loadSpeakers both depend on
 * ready. Outgoing JSON is encrypted with a fresh random 16-character symmetric key, and that key
 * is itself encrypted with the public-key cipher. Responses arrive the other way round: the
 * private-key cipher recovers a key, which then decrypts the JSON body. speak splits text into
 * parts, posts one encrypted request per part and passes each returned audio location to the
 * playback delegate. loadSpeakers fetches the voice list, turns it into Speaker objects, and calls
 * release when done, so initialize must run again before speaking.
 */
package tts2;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

import org.chromium.net.UrlRequest;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.fenvobex.multitts.R;
import org.fenvobex.multitts.tts.speaker.Speaker;
import org.fenvobex.multitts.ui.common.ExtendUI;

import app.speech.engine.StringDecoder;
import app.engine2.CronetSpeechEngine;
import app.emoji.TextUtil;
import app.emoji.TextSplitter;
import app.export.AppUtils;
import app.http.TtsUtils;
import app.callback.SpeechCallback;
import cronet.CronetRequestBuilder;
import net.fenbevio.StreamingCallback;
import http.BundleUtils;
import paths.PathUtils;
import format.DiagnosticFormatter;
import text.MessageBuilder;

/**
 * 通过加密接口合成语音并获取音色列表的引擎
 */
public final class VoiceListFetcher extends CronetSpeechEngine {
    // APP配置相关
    public static final String apiUrl = StringDecoder.decode("",
            "");
    /**
     * Alphabet for encryptRequest, which draws the 16 characters of each per-request symmetric key
     * from it with SecureRandom.
     */
    public static final String nonceChars = StringDecoder.decode("",
            "");
    public static final String TAG = VoiceListFetcher.class.getSimpleName();

    public static final Charset utf8Charset = StandardCharsets.UTF_8;

    // 当前引擎支持的所有请求参数
    public final RequestParams params;
    // 是否已初始化完成
    public boolean ready;

    /**
     * Set together by initialize and cleared by release. The encryptor (public key) wraps each
     * request's nonce key. The decryptor (private key) unwraps response blocks in decryptResponse.
     * Both are reused across calls, so one engine instance is not meant for concurrent requests.
     */
    public Cipher encryptor, decryptor;

    /**
     * Builds an engine with default request parameters and no playback delegate. That is enough
     * for loadSpeakers, which never touches delegate.
     */
    public VoiceListFetcher(Context context) {
        super(context);
        params = new RequestParams();
        delegate = null;
    }

    /**
     * Takes token, language and voice from speaker.param, split on a decoded separator in that
     * order. Missing trailing fields keep the RequestParams defaults. A field that starts with '@'
     * names a key in the speaker's extend-UI variables, and the value there is used instead.
     * Map.get yields null when that key is absent.
     */
    public VoiceListFetcher(Context context, Speaker speaker) {
        super(context);

        final RequestParams requestParams = new RequestParams();
        final Map<String, String> variables = ExtendUI.parseExtendParams(speaker.extendUI);
        final String rawParam = speaker.param;
        if (!TextUtils.isEmpty(rawParam)) {
            final String[] split = rawParam.split(StringDecoder.decode("", ""));
            // 初始化 token
            String token = TextUtil.trimWhitespace(split[0]);
            if (!TextUtils.isEmpty(token)) {
                // The whole trimmed field, including the '@', is the lookup key. For example,
                // "@tk" reads variables.get("@tk"), not "tk".
                requestParams.token = token.charAt(0) == '@' ? variables.get(token) : token;
            }
            if (split.length >= 2) {
                // 初始化 language
                String language = TextUtil.trimWhitespace(split[1]);
                if (!TextUtils.isEmpty(language)) {
                    requestParams.language = language.charAt(0) == '@' ? variables.get(language) : language;
                }
            }
            if (split.length >= 3) {
                // 初始化 voice
                String voice = TextUtil.trimWhitespace(split[2]);
                if (!TextUtils.isEmpty(voice)) {
                    requestParams.voice = voice.charAt(0) == '@' ? variables.get(voice) : voice;
                }
            }
        }
        this.params = requestParams;

        // Playback delegate that speak points at each synthesized audio location, via openUrl.
        this.delegate = createDelegate(StringDecoder.decode("", ""));
    }

    @Override
    public final void initialize() {
        // Base setup runs first, so a key failure below still leaves the base engine initialized,
        // only with ready false.
        super.initialize();

        // 初始化加密秘钥
        try {
            // Public key comes from a Base64 X.509 blob and is used only to encrypt the
            // per-request nonce key in encryptRequest.
            KeyFactory keyFactory = KeyFactory.getInstance(StringDecoder.decode("", ""));
            PublicKey publicKey = keyFactory.generatePublic(new X509EncodedKeySpec(Base64.decode(StringDecoder.decode("", ""), Base64.NO_WRAP)));
            encryptor = Cipher.getInstance(StringDecoder.decode("", ""));
            encryptor.init(Cipher.ENCRYPT_MODE, publicKey);

            keyFactory = KeyFactory.getInstance(StringDecoder.decode("", ""));
            // Private key comes from a Base64 PKCS#8 blob. decryptResponse uses it to unwrap the
            // key carried in responses.
            PrivateKey privateKey = keyFactory.generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(StringDecoder.decode("", ""), Base64.NO_WRAP)));
            decryptor = Cipher.getInstance(StringDecoder.decode("", ""));
            decryptor.init(Cipher.DECRYPT_MODE, privateKey);

            // Only reached after both ciphers are initialized. Any key or algorithm failure lands
            // in the catch and leaves ready false, which speak and loadSpeakers both check.
            ready = true;
        } catch (InvalidKeyException | NoSuchAlgorithmException | InvalidKeySpecException | NoSuchPaddingException e) {
            AppUtils.logException(TAG, StringDecoder.decode("", ""), e);
            ready = false;
        }
    }

    @Override
    public final void speak(float speechRate, float pitch, String text, SpeechCallback speechCallback) {
        // Requires a successful initialize; otherwise the callback gets an error and nothing is
        // sent.
        if (!ready) {
            speechCallback.onError(StringDecoder.decode("", ""));
            return;
        }
        // speechRate is shifted so 100 maps to 0. For example 150 gives rate 50 and 80 gives -20.
        // Fractions are truncated before the shift.
        int rate = (int) speechRate - 100, volume = (int) pitch;

        // 任务开始
        canceled = false;
        SpeechCallback.onStart();

        // 参数序列化
        JSONObject params = new JSONObject();
        // Fixed fields are put once. The per-part fields below are overwritten on each loop pass,
        // so every request reuses the same JSONObject with only timestamp, id and text changed.
        try {
            params.put(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
            params.put(StringDecoder.decode("", ""), "");
            params.put(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
            params.put(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
            params.put(StringDecoder.decode("", ""), this.params.language);
            params.put(StringDecoder.decode("", ""), this.params.voice);
            params.put(StringDecoder.decode("", ""), rate);
            params.put(StringDecoder.decode("", ""), volume);
            params.put(StringDecoder.decode("", ""), 0);
            params.put(StringDecoder.decode("", ""),this.params.token);
            params.put(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
            params.put(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
            params.put(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
            delegate.setCallback(speechCallback);

            // 分割文本并发送请求
            for (String part : TextSplitter.splitDefault(text)) {
                // Cancellation is checked before each part, so a cancel stops further requests but
                // not the one in flight.
                if (canceled) break;

                // Each part gets a fresh timestamp in the default locale and a new UUID with a
                // decoded pattern removed, so no two requests share an id.
                params.put(StringDecoder.decode("", ""), new SimpleDateFormat(StringDecoder.decode("", ""), Locale.getDefault()).format(new Date()));
                params.put(StringDecoder.decode("", ""), UUID.randomUUID().toString().replaceAll(StringDecoder.decode("", ""), ""));
                params.put(StringDecoder.decode("", ""), part);
                params.put(StringDecoder.decode("", ""), part);
                StringDecoder.decode("", "");
                StringDecoder.decode("", "");
                params.toString();
                // The whole serialized JSON becomes the encrypted body described in
                // encryptRequest.
                final String payload = encryptRequest(params.toString());
                StringDecoder.decode("", "");
                // 发送TTS请求
                CronetRequestBuilder builder = new CronetRequestBuilder(apiUrl, newSession(), executor, cache);
                // A new request builder is made per part, with a fresh session from newSession, so
                // parts share no response state.
                builder.httpMethod = StringDecoder.decode("", "");
                builder.addHeader(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
                builder.setUploadData(wrapString(payload), executor);
                byte[] bytes = readBytes(apiUrl, builder.build());
                // Checked again after the network call so a cancel during download skips
                // decrypting and playing that part.
                if (canceled) break;
                String responseStr = decryptResponse(new String(bytes, utf8Charset));
                // The decrypted reply is JSON: a nested object holds the audio location string,
                // which is handed straight to the delegate for playback.
                String speechData = new JSONObject(responseStr).getJSONObject(StringDecoder.decode("", "")).getString(StringDecoder.decode("", ""));

                delegate.openUrl(speechData);
            }
            // Also reached after a cancel break, so the callback gets onDone rather than an error
            // when stopped early.
            speechCallback.onDone(StringDecoder.decode("", ""));
        } catch (Exception e) {
            // Any failure in any part (JSON, crypto, network, missing field) aborts the remaining
            // parts and reports e.toString() through onError.
            AppUtils.logException(TAG, StringDecoder.decode("", ""), e);
            speechCallback.onError(e.toString());
        }
    }

    /**
     * Undoes the service's two-layer response format. The text holds a symmetric-encrypted body
     * and a block-encrypted key, separated by decoded markers. The key part is private-key
     * decrypted in blocks, and its last 16 characters become the symmetric key for the body. It
     * relies on decryptor, so initialize must have succeeded.
     */
    public final String decryptResponse(String s) throws IOException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        int i = s.indexOf(StringDecoder.decode("", ""));
        String str2 = s.substring(5, i); // 截取从第5个字符到分隔符之间的字符串并赋值给str2
        String str3 = s.substring(s.indexOf(StringDecoder.decode("", "")) + 5); // 获取特定字符串后的子字符串并赋值给str3
        String str4 = URLDecoder.decode(str2, StringDecoder.decode("", "")); // 对str2进行解码操作
        // The key part is URL-decoded and then Base64-decoded into raw cipher blocks. The body
        // part stays Base64 until the final step.
        byte[] decode = Base64.decode(URLDecoder.decode(str3, StringDecoder.decode("", "")), Base64.NO_WRAP); // 对str3进行解码操作
        int length = decode.length; // 计算数组长度
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(); // 创建字节数组输出流
        int i2 = 0;
        int i3 = 0;

        // Decrypts the key part in 256-byte blocks. For a 600-byte input, offsets run 0, 256, 512,
        // with lengths 256, 256 and 88, then offset 768 gives a remaining length ≤ 0 and the loop
        // ends.
        while (true) {
            int i4 = length - i3; // 计算剩余长度
            if (i4 <= 0) { // 如果剩余长度小于等于0，跳出循环
                break;
            }
            if (i4 > 256) { // 如果剩余长度大于256，进行切片
                byte[] bArrDoFinal = decryptor.doFinal(decode, i3, 256);
                byteArrayOutputStream.write(bArrDoFinal, 0, bArrDoFinal.length);  // 写入字节数组输出流
            } else {
                byte[] bArrDoFinal2 = decryptor.doFinal(decode, i3, i4);
                byteArrayOutputStream.write(bArrDoFinal2, 0, bArrDoFinal2.length);
            }
            i2++;
            // Offset is derived from the block counter rather than accumulated, so it always lands
            // on a multiple of 256.
            i3 = i2 * 256; // 更新偏移量
        }
        byte[] byteArray = byteArrayOutputStream.toByteArray(); // 转换为字节数组
        byteArrayOutputStream.close(); // 关闭字节数组输出流
        final String str6 = new String(byteArray, utf8Charset); // 转换为字符串
        // Only the last 16 characters of the unwrapped text are used. If the plaintext is shorter
        // than 16 characters, substring throws and the caller's catch handles it.
        final String substring = str6.substring(str6.length() - 16);
        Cipher cipher = Cipher.getInstance(StringDecoder.decode("", "")); // 获取Cipher对象
        // Mode 2 is Cipher.DECRYPT_MODE. The key is the UTF-8 bytes of those 16 characters.
        cipher.init(2, new SecretKeySpec(substring.getBytes(utf8Charset), StringDecoder.decode("", ""))); // 初始化Cipher对象
        byte[] byteArray2 = cipher.doFinal(Base64.decode(str4, Base64.NO_WRAP)); // 解密数据
        return new String(byteArray2, StandardCharsets.UTF_8); // 转换为字符串
    }

    /**
     * Mirror of decryptResponse. It builds a random 16-character key from nonceChars, encrypts the
     * request text with it, then encrypts the key's bytes with the public-key encryptor. Both
     * results are Base64-encoded without line wraps, URL-encoded, and combined with decoded labels
     * into one string. A new key is made per call.
     */
    public final String encryptRequest(String str) throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        StringBuilder sb = new StringBuilder();  // 创建StringBuilder对象
        final String str2 = nonceChars; // 字符集字符串
        int length = str2.length(); // 获取字符集长度
        SecureRandom current = new SecureRandom(); // 创建安全随机数生成器

        final int i = 16;
        // The key length is characters, not bytes. The cipher key is the UTF-8 encoding of these
        // 16 characters.
        for (int i2 = 0; i2 < i; i2++) {
            sb.append(str2.charAt(current.nextInt(length)));
        }
        String strSource = sb.toString(); // 将StringBuilder转换为字符串
        byte[] bytes = strSource.getBytes(utf8Charset); // 将 nonce 字符串转换为字节数组
        byte[] bytes2 = str.getBytes(utf8Charset);
        // 创建用于加密请求数据的密钥
        SecretKeySpec keySpec = new SecretKeySpec(bytes, StringDecoder.decode("", ""));
        // A new symmetric Cipher per call keeps this method free of shared state apart from
        // encryptor.
        Cipher cipher = Cipher.getInstance(StringDecoder.decode("", ""));
        cipher.init(Cipher.ENCRYPT_MODE, keySpec);
        byte[] reqData = cipher.doFinal(bytes2);
        // 对加密后的请求数据进行 Base64 编码和 URL 编码
        String str3 = URLEncoder.encode(android.util.Base64.encodeToString(reqData, Base64.NO_WRAP), StringDecoder.decode("", ""));
        // 对 nonce 进行加密，并进行 Base64 编码和 URL 编码
        String str4 = URLEncoder.encode(android.util.Base64.encodeToString(encryptor.doFinal(bytes), Base64.NO_WRAP), StringDecoder.decode("", ""));
        // 拼接加密后的请求数据和加密后的 nonce
        StringBuilder sb2 = new StringBuilder();
        // The encrypted request text goes into sb2 first, and the wrapped key is joined after it
        // by MessageBuilder.build.
        DiagnosticFormatter.appendParts("", "", str3, sb2);
        return MessageBuilder.build("", "", str4, sb2); // 返回加密后的字符串
    }

    // 获取全部音色列表
    public final List loadSpeakers() {
        // Self-contained: it initializes the keys itself and, through finally, always releases
        // them. The engine is therefore not ready afterwards, whether the load succeeded or
        // failed.
        try {
            // 初始化引擎参数
            initialize();
            // Key setup failure is logged and returns an empty list instead of throwing.
            if (!ready) {
                AppUtils.logError(TAG, StringDecoder.decode("", ""));
                return Collections.emptyList();
            }
            // 创建 json 字符串
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
            jsonObject.put(StringDecoder.decode("", ""), "");
            jsonObject.put(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
            jsonObject.put(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
            // The list request uses the same hybrid encryption as speak, with only fixed fields
            // and no text.
            String pcmParams = encryptRequest(jsonObject.toString());

            // 请求音色列表
            StreamingCallback responseCallback = new StreamingCallback(10);
            StringDecoder.decode("", "");

            // Build CronetRequest
            String url = StringDecoder.decode("",
                    "");
            // This request uses a StreamingCallback rather than a session, and
            // BundleUtils.fetchBytes collects the body through that same callback.
            CronetRequestBuilder builder = new CronetRequestBuilder(url,
                    responseCallback, executor, cache);
            builder.httpMethod = StringDecoder.decode("", "");
            builder.addHeader(StringDecoder.decode("", ""),
                    StringDecoder.decode("", ""));
            builder.setUploadData(wrapString(pcmParams), executor);
            UrlRequest request = builder.build();
            final byte[] bytes = BundleUtils.fetchBytes(StringDecoder.decode("",
                    ""), request, responseCallback);

            // The response is decrypted the same way as speech replies, then parsed into speakers.
            return parseSpeakers(decryptResponse(new String(bytes, StandardCharsets.UTF_8)));
        } catch (Exception e) {
            //打印异常
            AppUtils.logException(TAG, StringDecoder.decode("", ""), e);
        } finally {
            // 释放之前分配的资源
            release();
        }

        // 不能返回空指针
        return Collections.emptyList();
    }

    /**
     * Expects a JSON object holding an array of language groups, each with an array of voice
     * entries. Voices are flattened into one list in input order. The first entry for a given
     * voice parameter wins, and later duplicates are skipped. Missing fields throw JSONException
     * to the caller.
     */
    public final ArrayList parseSpeakers(String json) throws JSONException {
        final JSONArray languages = new JSONObject(json).getJSONObject(StringDecoder.decode("", ""))
                .getJSONArray(StringDecoder.decode("", ""));
        // load all speakers
        final HashSet<String> excludes = new HashSet<>();
        // config SpeakerUI
        Map<String, String> speakUiConfig = new LinkedHashMap<>();
        speakUiConfig.put(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
        speakUiConfig.put(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
        speakUiConfig.put(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
        speakUiConfig.put(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
        speakUiConfig.put(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
        speakUiConfig.put(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
        speakUiConfig.put(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
        speakUiConfig.put(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
        speakUiConfig.put(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
        speakUiConfig.put(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
        speakUiConfig.put(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
        // 全局设定
        String _PITCH_SPEED = ExtendUI.create(StringDecoder.decode("", ""), context.getString(R.string.config_pitch_speed), StringDecoder.decode("", ""), speakUiConfig).toJsonString();


        // Capacity is the language count only as a starting size; the list grows as voices are
        // added.
        final ArrayList speakers = new ArrayList(languages.length());
        for (int i = 0, languagesLength = languages.length(); i < languagesLength; i++) {
            // The per-language voice array is read by a decoded key, and every entry inside is
            // treated as one candidate speaker.
            final JSONArray bots = languages.getJSONObject(i).getJSONArray(StringDecoder.decode("", ""));
            for (int i2 = 0, botsLength = bots.length(); i2 < botsLength; i2++) {
                final JSONObject info = bots.getJSONObject(i2);
                String voiceParam = info.getString(StringDecoder.decode("", ""));
                // De-duplication uses the raw voice parameter before any tag suffix is appended
                // below.
                if (excludes.contains(voiceParam)) continue;
                excludes.add(voiceParam);
                // start parse speaker info
                String code = info.getString(StringDecoder.decode("", ""));
                String name = info.getString(StringDecoder.decode("", ""));
                // The gender code is 2 minus the numeric field. For example "1" gives 1 and "2"
                // gives 0; a non-numeric value throws NumberFormatException.
                short gender = (short) (2 - Integer.parseInt(info.getString(StringDecoder.decode("", ""))));
                String desc = info.getString(StringDecoder.decode("", ""));
                // Locale is the first field, a decoded separator, then the second field, unless
                // that field matches a decoded value ignoring case, in which case a decoded
                // replacement stands in.
                String lang = info.getString(StringDecoder.decode("", "")) + StringDecoder.decode("", "") + (StringDecoder.decode("", "").equalsIgnoreCase(info.getString(StringDecoder.decode("", ""))) ? StringDecoder.decode("", "") : info.getString(StringDecoder.decode("", "")));

                String versionStr = StringDecoder.decode("", "");
                // If the name contains the decoded marker, everything from the marker onward moves
                // to the end of desc and the name is cut before it. For example a name of "Ann" +
                // marker + "2" leaves "Ann", and desc gains marker + "2".
                int version = name.indexOf(versionStr);
                if (version != -1) {
                    desc = PathUtils.newBuilder(desc).append(name.substring(version)).
                            toString();
                    name = name.substring(0, version);
                }

                String extendUiStr = "";
                // Voices with a non-empty tag list get an extra options UI. Others keep an empty
                // extendUI and the plain voice parameter.
                if (!info.isNull(StringDecoder.decode("", ""))) {
                    final String speakers_tag_values = info.getString(StringDecoder.decode("", ""));
                    if (!TextUtils.isEmpty(speakers_tag_values)) {
                        final JSONArray _tag_values = new JSONArray(speakers_tag_values);
                        final Map<String, String> values = new LinkedHashMap<>();
                        for (int index = 0, tag_valuesLength = _tag_values.length(); index < tag_valuesLength; index++) {
                            final JSONObject tag_value = _tag_values.getJSONObject(index);
                            // Each tag object contributes one label-to-value pair, kept in list
                            // order by the LinkedHashMap.
                            values.put(tag_value.getString(StringDecoder.decode("", "")), tag_value.getString(StringDecoder.decode("", "")));
                        }
                        // 构建参数字典
                        String _ABILITY = ExtendUI.create(StringDecoder.decode("", ""), context.getString(R.string.config_ability), values).toJsonString();

                        // extendUI becomes a two-element array: this voice's tag options, then the
                        // shared pitch/speed block that was built once before the loop.
                        extendUiStr = '[' + _ABILITY + StringDecoder.decode("", "") + _PITCH_SPEED + ']';
                        // Only tagged voices get their parameter extended, so constructor parsing
                        // of speaker.param sees extra fields for them.
                        voiceParam = TtsUtils.appendJoined("", "", new StringBuilder().append(voiceParam));
                    }
                }

                // Each Speaker starts at neutral speed, volume and pitch of 1.0 and a 44100 sample
                // rate, before the parsed fields are applied.
                final Speaker speaker = new Speaker(StringDecoder.decode("", ""));
                speaker.speed = 1.0f;
                speaker.volume = 1.0f;
                speaker.pitch = 1.0f;
                speaker.sampleRate = 44100;
                // add basic info
                speaker.code = code;
                speaker.name = name;
                speaker.gender = gender;
                speaker.param = voiceParam;
                // add ext info
                speaker.avatar = TtsUtils.appendJoined("", "", PathUtils.newBuilder(code));
                speaker.locale = lang;
                speaker.desc = desc;
                speaker.extendUI = extendUiStr;
                // save SpeakerInfo
                speakers.add(speaker);
                StringDecoder.decode("", "");
                speaker.toString();
            }
        }

        return speakers;
    }



    /**
     * Drops both ciphers and clears ready after the base release. Any later speak fails until
     * initialize runs again.
     */
    @Override
    public final void release() {
        super.release();
        ready = false;
        decryptor = encryptor = null;
        StringDecoder.decode("", "");
    }

}
