package app.session;

import app.http.TtsUtils;

import cronet.CronetRequestBuilder;

import tts2.ParamTtsEngine;

import app.speech.engine.StringDecoder;

import android.text.TextUtils;
import android.util.Base64;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.Mac;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

import org.chromium.net.CronetEngine;
import org.chromium.net.UploadDataProviders;
import org.chromium.net.UrlRequest;
import org.json.JSONException;
import org.json.JSONObject;
import org.fenvobex.multitts.AppContext;

import app.emoji.TextUtil;

import app.engine.EngineRepository;

import app.engine2.CronetSpeechEngine;

import app.export.AppUtils;

import net.fenbevio.StreamingCallback;

import tts2.CronetTtsEngine;

import http.BundleUtils;

import format.DiagnosticFormatter;

public final class SessionToken {

	public String userName;
    /** 文件名 */
	public String fileName;
    /** 语言 */
	public String language;
    /** 国家 */
	public String country;
	public String tokenFile;
    /** 错误信息 */
	public String errorMessage;
	public String locale;
	public String voice;
	public String key;
	public String style;
	public String role;
	public String degree;
	public final int kind;

	public SessionToken(int kind) {
        this.kind = kind;
    }

	public boolean loadFromPrefs() {
        String param = EngineRepository.findEngine(StringDecoder.decode("", "")).param;
        StringBuilder sb;
        if (TextUtils.isEmpty(param)) {
            errorMessage = StringDecoder.decode("", "");
            return false;
        }
        try {
            JSONObject obj = new JSONObject(param);
            tokenFile = obj.getString(StringDecoder.decode("", ""));
            userName = obj.getString(StringDecoder.decode("", ""));
            if (TextUtils.isEmpty(userName)) {
                userName = StringDecoder.decode("", "");
            }
            if (TextUtils.isEmpty(tokenFile)) {
                errorMessage = StringDecoder.decode("", "");
                return false;
            }
            if (!tokenFile.matches(StringDecoder.decode("", ""))) {
                sb = new StringBuilder();
                sb.append(StringDecoder.decode("", ""));
                errorMessage = sb.append(tokenFile).toString();
                return false;
            }
            return true;
        } catch (JSONException e) {
            AppUtils.logException(CronetTtsEngine.TAG, StringDecoder.decode("", ""), e);
            errorMessage = e.getLocalizedMessage();
            return false;
        }
    }

    public static SessionToken parse(String encodePath) {
        SessionToken entry = new SessionToken(1);
        StringBuilder sb;
        // Encrypted input is decrypted before splitting
        if (!(TextUtils.isEmpty(encodePath) || encodePath.contains(StringDecoder.decode("", "")))) {
            try {
                encodePath = new String(getCipher(2).doFinal(Base64.decode(encodePath, 2)), StandardCharsets.UTF_8);
            } catch (NoSuchPaddingException | NoSuchAlgorithmException | InvalidKeyException | BadPaddingException | IllegalBlockSizeException e) {
                AppUtils.logException("", StringDecoder.decode("", ""), e);
                encodePath = "";
            }
        }
        String[] decs = encodePath.split(StringDecoder.decode("", ""));
        if (decs.length < 3) {
            StringBuilder sb2 = new StringBuilder();
            sb2.append(StringDecoder.decode("", ""));
            AppUtils.logError("", sb2.append(decs.length).toString());
            return entry;
        }
        String[] locales = decs[0].split(StringDecoder.decode("", ""));
        if (locales.length < 3) {
            sb = new StringBuilder();
            sb.append(StringDecoder.decode("", ""));
            AppUtils.logError("", sb.append(locales.length).toString());
            return entry;
        }
        sb = new StringBuilder();
        TtsUtils.appendPathSegments(locales[0], "", "", sb);
        Locale locale = AppUtils.parseLocale(sb.append(locales[1]).toString());
        sb = new StringBuilder(TextUtil.trimWhitespace(locales[2]));
        for (int i = 3; i < locales.length; i++) {
            sb.append(StringDecoder.decode("", ""));
            sb.append(locales[i]);
        }
        entry.language = locale.getISO3Language();
        entry.country = locale.getISO3Country();
        entry.userName = sb.toString();
        entry.errorMessage = TextUtil.trimWhitespace(decs[2]);
        entry.tokenFile = TextUtil.trimWhitespace(decs[1]);
        decs[0] = encrypt(entry.tokenFile).replace(StringDecoder.decode("", ""), "");
        sb = new StringBuilder();
        TtsUtils.appendExternalFilesPath("", "", AppContext.getContext(), sb);
        String firstBase = TtsUtils.appendJoined("", "", sb);
        // An existing file under the plain name is moved to the encrypted name
        File file = new File(firstBase, entry.tokenFile);
        if (file.exists()) {
            file.renameTo(new File(firstBase, decs[0]));
        }
        entry.fileName = decs[0];
        return entry;
    }

	public static String encrypt(String source) {
        try {
            byte[] raw = getCipher(1).doFinal(source.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(raw, 2);
        } catch (NoSuchPaddingException | NoSuchAlgorithmException | InvalidKeyException | BadPaddingException | IllegalBlockSizeException e) {
            AppUtils.logException("", StringDecoder.decode("", ""), e);
            return "";
        }
    }

    /**
     * 获取加密器
     *
     * @throws InvalidKeyException      无效 key
     * @throws NoSuchAlgorithmException 无算法
     * @throws NoSuchPaddingException   无填充方式
     */
    public static Cipher getCipher(int model) throws InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException {
        Cipher cipher = Cipher.getInstance(StringDecoder.decode("", ""));
        cipher.init(model, new SecretKeySpec(StringDecoder.decode("", "").getBytes(StandardCharsets.UTF_8), StringDecoder.decode("", "")));
        return cipher;
    }

    public boolean fetchIfNeeded(CronetEngine context, String url) {
        synchronized (this) {
            if (TextUtils.isEmpty(tokenFile)) {
                synchronized (CronetTtsEngine.class) {
                    if (TextUtils.isEmpty(tokenFile) && !loadFromPrefs()) {
                        return false;
                    }
                }
            }
           return validate(context, url);
        }
    }

    public static String sign(String text) throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException {
        String info = URLEncoder.encode(text.split(StringDecoder.decode("", ""))[1], StringDecoder.decode("", ""));
        String uuid = UUID.randomUUID().toString().replaceAll(StringDecoder.decode("", ""), "");
        DateFormat format = new SimpleDateFormat(StringDecoder.decode("", ""), Locale.US);
        format.setTimeZone(TimeZone.getTimeZone(StringDecoder.decode("", "")));
        String ts = format.format(new Date()).toLowerCase() + StringDecoder.decode("", "");
        String signature = String.format(StringDecoder.decode("", ""), StringDecoder.decode("", ""), info, ts, uuid).toLowerCase();
        SecretKeySpec keySpec = new SecretKeySpec(Base64.decode(StringDecoder.decode("", ""), 2), StringDecoder.decode("", ""));
        Mac mac = Mac.getInstance(StringDecoder.decode("", ""));
        mac.init(keySpec);
        signature = Base64.encodeToString(mac.doFinal(signature.getBytes(StandardCharsets.UTF_8)), 2);
        return String.format(StringDecoder.decode("", ""), StringDecoder.decode("", ""), signature, ts, uuid);
    }

	public synchronized boolean validate(CronetEngine context, String postParam) {
        try {
            StreamingCallback callback = new StreamingCallback();
            CronetRequestBuilder builder = new CronetRequestBuilder(StringDecoder.decode("", ""), callback, CronetSpeechEngine.executor, context);
            builder.setHttpMethod(StringDecoder.decode("", ""));
            builder.addHeader(StringDecoder.decode("", ""), postParam);
            builder.addHeader(StringDecoder.decode("", ""), StringDecoder.decode("", "") + tokenFile);
            builder.addHeader(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
            builder.addHeader(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
            builder.addHeader(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
            UrlRequest request = builder.build();
            String str = CronetTtsEngine.requestTemplate;
            StringDecoder.decode("", "");
            byte[] data = BundleUtils.fetchBytes(StringDecoder.decode("", ""), request, callback);
            str = new String(data, StandardCharsets.UTF_8);
            StringDecoder.decode("", "");
            JSONObject obj = new JSONObject(str);
            this.language = obj.getString(StringDecoder.decode("", ""));
            this.fileName = StringDecoder.decode("", "") + obj.getString(StringDecoder.decode("", ""));
            this.country = StringDecoder.decode("", "") + this.language + StringDecoder.decode("", "");
            StringDecoder.decode("", "");
            obj.toString();
            return true;
        } catch (Exception e) {
            AppUtils.logException(CronetTtsEngine.TAG, StringDecoder.decode("", ""), e);
            errorMessage = e.getLocalizedMessage();
            return false;
        }
    }

	public void restoreFromPrefs() {
        String param = EngineRepository.findEngine(StringDecoder.decode("", "")).param;
        if (TextUtils.isEmpty(param)) {
            tokenFile = StringDecoder.decode("", "");
            userName = StringDecoder.decode("", "");
            return;
        }
        try {
            JSONObject obj = new JSONObject(param);
            if (obj.isNull(StringDecoder.decode("", ""))) {
                this.tokenFile = StringDecoder.decode("", "");
            } else {
                param = obj.getString(StringDecoder.decode("", ""));
                if (TextUtils.isEmpty(param)) {
                    tokenFile = StringDecoder.decode("", "");
                } else {
                    tokenFile = StringDecoder.decode("", "") + param + StringDecoder.decode("", "");
                }
            }
            this.userName = obj.optString(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
        } catch (JSONException error) {
            AppUtils.logException(ParamTtsEngine.logTag, StringDecoder.decode("", ""), error);
            errorMessage = error.getLocalizedMessage();
        }
    }

    public synchronized boolean register(CronetEngine context) {
        try {
            Locale locale = Locale.getDefault();
            String lang = locale.getLanguage();
            StringBuilder sb = new StringBuilder();
            sb.append(lang);
            sb.append(StringDecoder.decode("", ""));
            sb.append(locale.getCountry());
            String lanCon = sb.toString();
            String uuid = UUID.randomUUID().toString();
            StreamingCallback session = new StreamingCallback();
            CronetRequestBuilder builder = new CronetRequestBuilder(this.tokenFile, session, CronetSpeechEngine.executor, context);
            builder.setHttpMethod(StringDecoder.decode("", ""));
            builder.addHeader(StringDecoder.decode("", ""), lang);
            builder.addHeader(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
            builder.addHeader(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
            builder.addHeader(StringDecoder.decode("", ""), lanCon);
            builder.addHeader(StringDecoder.decode("", ""), uuid);
            builder.addHeader(StringDecoder.decode("", ""), sign(StringDecoder.decode("", "")));
            builder.addHeader(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
            builder.addHeader(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
            builder.setUploadBody(UploadDataProviders.create(new byte[0]), CronetSpeechEngine.executor);
            UrlRequest request = builder.build();
            byte[] info = BundleUtils.fetchBytes(this.tokenFile, request, session);
            JSONObject obj = new JSONObject(new String(info, StandardCharsets.UTF_8));
            this.language = obj.getString(StringDecoder.decode("", ""));
            this.fileName = obj.getString(StringDecoder.decode("", ""));
            this.country = String.format(StringDecoder.decode("", ""), this.language);
            String str = ParamTtsEngine.urlFormat;
            StringDecoder.decode("", "");
            obj.toString();
            return true;
        } catch (NoSuchAlgorithmException | InvalidKeyException | IOException | JSONException e) {
            errorMessage = e.getLocalizedMessage();
            AppUtils.logException(ParamTtsEngine.logTag, StringDecoder.decode("", ""), e);
            return false;
        }
    }

    @Override
    public String toString() {
        StringBuilder sb;
        switch (this.kind) {
            case 1:
                sb = new StringBuilder();
                sb.append(StringDecoder.decode("", ""));
                TtsUtils.appendSegmentsWithChar(sb, userName, '\'', "", "");
                TtsUtils.appendSegmentsWithChar(sb, fileName, '\'', "", "");
                TtsUtils.appendSegmentsWithChar(sb, language, '\'', "", "");
                TtsUtils.appendSegmentsWithChar(sb, country, '\'', "", "");
                TtsUtils.appendSegmentsWithChar(sb, tokenFile, '\'', "", "");
                return DiagnosticFormatter.appendAndBuild(errorMessage, "'}", sb);
            default:
                return super.toString();
        }
    }
}
