/*
 * Encrypts a hotword payload, posts it to a server and reports the outcome through an
 * UpdateHotwordListener. requestHotWords queues a HotWordTask on the shared WorkerPool. The task
 * gets the payload from HotWordStrategy, stores its listener and argument bundle in this object's
 * fields, and then calls postHotWords, which blocks on the HTTP request. heavyDecrypt builds the
 * request body from those stored bundle values, so the fields must be set before it runs. Failed
 * or rejected uploads report 30300, a body that cannot be built reports 30302, and the deprecated
 * list path reports 30301.
 */
package com.vivo.speechsdk.module.asronline;

import payload.EncryptedPayload;

import app.speech.engine.StringDecoder;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;

import com.vivo.speechsdk.common.module.ModuleManager;
import com.vivo.speechsdk.module.api.asr.HotWordStrategy;
import com.vivo.speechsdk.module.api.asr.UpdateHotwordListener;
import com.vivo.speechsdk.module.api.net.Callback;
import com.vivo.speechsdk.module.api.net.INetFactory;
import com.vivo.speechsdk.module.api.net.Req;
import com.vivo.speechsdk.module.api.net.ReqBody;
import com.vivo.speechsdk.module.api.net.Resp;

import executor.RejectHandler;
import executor.WorkerPool;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.GCMParameterSpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.support.AppLog;
import app.support.PrefsStore;
import app.support.StringUtils;

import security.Algorithms;
import app.crypto.RsaCipher;
import security.Transformations;

public class HotwordService {
    private static final String LOG_TAG = StringDecoder.decode("", "");
    private static final String BODY_FORMAT = StringDecoder.decode("", "");
    private static final String CACHE_KEY_WORDS = StringDecoder.decode("", "");
    private static final String CACHE_KEY_FLAG = StringDecoder.decode("", "");
    private static final String BODY_NAME = StringDecoder.decode("", "");
    private static final String PARAM_KEY = StringDecoder.decode("", "");
    private static final String RESULT_CODE_KEY = StringDecoder.decode("", "");
    /**
     * Upper bound on the distinct words that uploadWordList keeps; extra words are dropped, not
     * rejected.
     */
    private static final int MAX_HOTWORD_COUNT = 2000;
    /**
     * Words longer than this many characters are discarded; a word of exactly 15 characters is
     * kept.
     */
    private static final int MAX_HOTWORD_LENGTH = 15;
    /**
     * Shared with HotWordTask and UploadCallback and overwritten by each task just before it
     * posts, so results go to the listener of the latest task.
     */
    private UpdateHotwordListener listener;
    /**
     * Argument bundle of the latest task; heavyDecrypt reads request fields from it without a null
     * check, so it must be set before postHotWords or uploadWordList runs.
     */
    private Bundle pendingBundle;

    @Deprecated
    private void uploadWordList(String[] words, String url, boolean z) {
        String jSONArray;
        // The HashSet removes duplicates but scrambles their order, and the later sort restores a
        // stable form so equal lists give identical JSON for the cache check; for example b, a, b
        // and an empty word end as ["a","b"].
        ArrayList arrayList = new ArrayList(new HashSet(new ArrayList(Arrays.asList(words))));
        Iterator iterator = arrayList.iterator();
        while (iterator.hasNext()) {
            String str = (String) iterator.next();
            if (TextUtils.isEmpty(str) || str.length() > MAX_HOTWORD_LENGTH) {
                iterator.remove();
            }
        }
        // The cap runs before sorting, so the 2000 survivors are whichever the set yields first,
        // not the alphabetically first ones.
        if (arrayList.size() > MAX_HOTWORD_COUNT) {
            arrayList.subList(MAX_HOTWORD_COUNT, arrayList.size()).clear();
        }
        String[] strArr = (String[]) arrayList.toArray(new String[0]);
        Arrays.sort(strArr);
        try {
            jSONArray = new JSONArray(strArr).toString();
        } catch (JSONException unused) {
            AppLog.logInfo(LOG_TAG, StringDecoder.decode("", ""));
            jSONArray = "";
        }
        // An empty list still serializes to "[]", so this branch is reached only when
        // serialization failed.
        if (TextUtils.isEmpty(jSONArray)) {
            if (this.listener != null) {
                this.listener.onError(30301, null);
                return;
            }
            return;
        }
        StringDecoder.decode("", "");
        String tag = AppLog.TAG;
        PrefsStore instance = PrefsStore.getInstance();
        String str2 = CACHE_KEY_WORDS;
        String cachedWords;
        try {
            cachedWords = instance.prefs.getString(str2, null);
        } catch (Exception e) {
            AppLog.logInfo(PrefsStore.prefsKeyPrimary, e.getMessage());
            cachedWords = null;
        }
        // Unchanged list: the upload is skipped only when it is not forced and the stored flag
        // shows that the previous upload succeeded.
        if (jSONArray.equals(cachedWords)) {
            instance = PrefsStore.getInstance();
            str2 = CACHE_KEY_FLAG;
            boolean boolean1;
            try {
                boolean1 = instance.prefs.getBoolean(str2, false);
            } catch (Exception e) {
                AppLog.logInfo(PrefsStore.prefsKeyPrimary, e.getMessage());
                boolean1 = false;
            }
            StringUtils.joinNonNull(StringDecoder.decode("", ""), z, StringDecoder.decode("", ""), boolean1);
            if (!z && boolean1) {
                if (this.listener != null) {
                    this.listener.onSuccess();
                }
                return;
            }
        } else {
            // A new list is cached before it is sent, so a failed upload still leaves it cached;
            // the flag cleared below makes the next identical call retry.
            PrefsStore.getInstance().putString(CACHE_KEY_WORDS, jSONArray);
        }
        // Cleared in both branches, so a request that is still in flight or has failed never
        // counts as done.
        PrefsStore.getInstance().putBoolean(CACHE_KEY_FLAG, false);
        String heavyDecrypt = heavyDecrypt(jSONArray);
        if (TextUtils.isEmpty(heavyDecrypt)) {
            StringDecoder.decode("", "");
            if (this.listener != null) {
                this.listener.onError(30302, null);
                return;
            }
            return;
        }
        INetFactory iNetFactory = (INetFactory) ModuleManager.getInstance().getFactory(StringDecoder.decode("", ""));
        Req request = new Req.Builder().url(url).post(new ReqBody(BODY_NAME, heavyDecrypt)).build();
        iNetFactory.createHttpClient().request(request, new UploadCallback());
    }

    /**
     * Despite its name, this encrypts. The text's bytes, in the platform default charset, are
     * sealed with a fresh 128-bit key in GCM mode, and that key is wrapped with the built-in
     * public key. The ciphertext, wrapped key and IV are then Base64- and URL-encoded into
     * BODY_FORMAT together with seven values from pendingBundle. Returns null for null input or
     * for any failure while encrypting; only an unusable built-in key throws instead.
     */
    private String heavyDecrypt(String str) {
        if (str != null) {
            byte[] bytes = str.getBytes();
            // Flag 2 is Base64.NO_WRAP; the decoded bytes must form an X.509 public key encoding
            // or generatePublic throws.
            byte[] decode = Base64.decode(StringDecoder.decode("", ""), 2);
            PublicKey publicKey;
            try {
                publicKey = RsaCipher.keyFactory.generatePublic(new X509EncodedKeySpec(decode));
            } catch (InvalidKeySpecException e) {
                String message = StringDecoder.decode("", "") + e.toString();
                AppLog.logInfo(LOG_TAG, message);
                throw new RuntimeException(e);
            }
            String transformation = Transformations.SYMMETRIC;
            EncryptedPayload payload;
            try {
                Key secretKey;
                try {
                    KeyGenerator keyGenerator = KeyGenerator.getInstance(Algorithms.KEY_ALGORITHM);
                    // A new key on every call means each request carries its own wrapped key.
                    keyGenerator.init(128);
                    secretKey = keyGenerator.generateKey();
                } catch (NoSuchAlgorithmException e) {
                    throw new RuntimeException(e);
                }
                byte[] iv = new byte[128];
                new SecureRandom().nextBytes(iv);
                Object defaultPayload = EncryptedPayload.DEFAULT;
                String cipherTransformation = Transformations.SYMMETRIC;
                // The 128 here is the authentication tag length in bits, so the ciphertext is 16
                // bytes longer than the input.
                GCMParameterSpec spec = new GCMParameterSpec(128, iv);
                Cipher cipher = Cipher.getInstance(cipherTransformation);
                cipher.init(1, secretKey, spec);
                byte[] cipherText = cipher.doFinal(bytes);
                byte[] wrappedKey = RsaCipher.encryptBlocks(secretKey.getEncoded(), publicKey, Transformations.ASYMMETRIC);
                payload = new EncryptedPayload(cipherText, wrappedKey, iv, 15);
            } catch (Exception e) {
                StringDecoder.decode("", "");
                String tag = AppLog.TAG;
                // Any failure leaves the parts null, and the check below turns that into a null
                // result.
                payload = new EncryptedPayload(null, null, null, 15);
            }
            if (!(((byte[]) payload.cipherText) == null || ((byte[]) payload.wrappedKey) == null || ((byte[]) payload.iv) == null)) {
                // Flag 0 is Base64.DEFAULT, which breaks lines every 76 characters; URL encoding
                // later turns those breaks into %0A.
                String encodeToString = Base64.encodeToString((byte[]) payload.cipherText, 0);
                String encodeToString2 = Base64.encodeToString((byte[]) payload.wrappedKey, 0);
                String encodeToString3 = Base64.encodeToString((byte[]) payload.iv, 0);
                String string = this.pendingBundle.getString(StringDecoder.decode("", ""));
                str = this.pendingBundle.getString(StringDecoder.decode("", ""));
                String string2 = this.pendingBundle.getString(StringDecoder.decode("", ""));
                String string3 = this.pendingBundle.getString(StringDecoder.decode("", ""));
                // The argument order must match BODY_FORMAT's placeholders: six bundle values,
                // then the ciphertext, the wrapped key, the bundle value read first above and
                // finally the IV. A missing bundle entry becomes an empty field through urlEncode.
                return String.format(BODY_FORMAT, urlEncode(str), urlEncode(string2),
                        urlEncode(this.pendingBundle.getString(StringDecoder.decode("", ""))), urlEncode(string3),
                        urlEncode(this.pendingBundle.getString(StringDecoder.decode("", ""))),
                        urlEncode(this.pendingBundle.getString(StringDecoder.decode("", ""))),
                        urlEncode(encodeToString), urlEncode(encodeToString2), urlEncode(string), urlEncode(encodeToString3));
            }
        }
        return null;
    }

    /**
     * Null or empty input yields an empty string, so absent values leave blank fields rather than
     * the text null. If the charset is unsupported, the raw value is logged and returned
     * unencoded.
     */
    private static String urlEncode(String str) {
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        try {
            return URLEncoder.encode(str, StringDecoder.decode("", ""));
        } catch (UnsupportedEncodingException unused) {
            String prefix = StringDecoder.decode("", "");
            String value = str == null ? StringDecoder.decode("", "") : str;
            AppLog.logInfo(LOG_TAG, prefix.concat(value));
            return str;
        }
    }

    /**
     * Blocks the calling thread until the server answers. A body that cannot be built yields
     * 30302. A null response, a non-success status, a missing or empty body, unparseable JSON or a
     * nonzero result code all go through reportFailure. A zero code calls onSuccess and records 0
     * with HotWordStrategy.
     */
    public void postHotWords(String word, String url) {
        String encrypted = heavyDecrypt(word);
        if (TextUtils.isEmpty(encrypted)) {
            StringDecoder.decode("", "");
            String tag = AppLog.TAG;
            if (this.listener != null) {
                this.listener.onError(30302, null);
                return;
            }
            return;
        }
        INetFactory iNetFactory = (INetFactory) ModuleManager.getInstance().getFactory(StringDecoder.decode("", ""));
        // Uses the blocking form of request, so the response is handled here rather than in
        // UploadCallback.
        Resp resp = iNetFactory.createHttpClient().request(new Req.Builder().url(url).post(new ReqBody(BODY_NAME, encrypted)).build());
        if (resp == null) {
            StringDecoder.decode("", "");
            String tag = AppLog.TAG;
            reportFailure();
        } else if (resp.isSuccessful()) {
            String string;
            if (resp.body() != null) {
                string = resp.body().string();
                if (TextUtils.isEmpty(string)) {
                    StringDecoder.decode("", "");
                    String tag = AppLog.TAG;
                    reportFailure();
                    return;
                }
                StringDecoder.decode("", "");
                String tag = AppLog.TAG;
                JSONObject obj = null;
                try {
                    obj = new JSONObject(string);
                } catch (JSONException e) {
                    AppLog.logError(LOG_TAG, StringDecoder.decode("", "") + e.getMessage(), e);
                }
                if (obj == null) {
                    AppLog.logInfo(LOG_TAG, StringDecoder.decode("", ""));
                    reportFailure();
                    return;
                } else if (obj.optInt(RESULT_CODE_KEY) == 0) {
                    if (this.listener != null) {
                        this.listener.onSuccess();
                    }
                    HotWordStrategy.updateUploadFlag(StringDecoder.decode("", ""), 0, "");
                    return;
                } else {
                    reportFailure();
                    return;
                }
            }
            StringDecoder.decode("", "");
            String tag = AppLog.TAG;
            reportFailure();
        } else {
            StringDecoder.decode("", "");
            resp.code();
            StringDecoder.decode("", "");
            resp.message();
            String tag = AppLog.TAG;
            reportFailure();
        }
    }

    /**
     * Shared failure path for both the blocking and the callback uploads: it notifies the listener
     * if one is set and always records 30300 with HotWordStrategy.
     */
    public void reportFailure() {
        if (this.listener != null) {
            this.listener.onError(30300, null);
        }
        HotWordStrategy.updateUploadFlag(StringDecoder.decode("", ""), 30300, "");
    }

    /**
     * A null bundle is ignored without any listener callback. The shared pool is created lazily
     * and rechecked under the class lock, so threads that raced past the first check do not build
     * a second pool; the task runs later on that pool.
     */
    public void requestHotWords(Bundle bundle, UpdateHotwordListener updateHotwordListener) {
        if (bundle != null) {
            if (WorkerPool.instance == null) {
                synchronized (WorkerPool.class) {
                    if (WorkerPool.instance == null) {
                        WorkerPool.instance = new WorkerPool(0, 1, 30L, TimeUnit.SECONDS, new LinkedBlockingQueue<>(), new RejectHandler());
                    }
                }
            }
            WorkerPool.instance.execute(new HotWordTask(bundle, updateHotwordListener));
        }
    }

    /**
     * Completion handler for the asynchronous upload in uploadWordList. Transport failures and bad
     * replies go to reportFailure, while a zero result code stores true under a preference key and
     * calls onSuccess.
     */
    public class UploadCallback implements Callback {
        @Override
        public void onFailure(Req req, int i, String str) {
            AppLog.logInfo(StringDecoder.decode("", ""), StringDecoder.decode("", "") + i + StringDecoder.decode("", "") + str);
            HotwordService.this.reportFailure();
        }

        @Override
        public void onResponse(Req req, Resp resp) {
            if (resp.isSuccessful()) {
                String string;
                if (resp.body() != null) {
                    string = resp.body().string();
                    if (TextUtils.isEmpty(string)) {
                        StringDecoder.decode("", "");
                        StringDecoder.decode("", "");
                        String tag = AppLog.TAG;
                        HotwordService.this.reportFailure();
                        return;
                    }
                    StringDecoder.decode("", "");
                    StringDecoder.decode("", "");
                    String tag = AppLog.TAG;
                    JSONObject obj = null;
                    try {
                        obj = new JSONObject(string);
                    } catch (JSONException e) {
                        AppLog.logError(StringDecoder.decode("", ""), StringDecoder.decode("", "") + e.getMessage(), e);
                    }
                    // If the body is not valid JSON, control reaches the return below with no
                    // listener callback and no failure report.
                    if (obj != null) {
                        if (obj.optInt(StringDecoder.decode("", "")) != 0) {
                            HotwordService.this.reportFailure();
                            return;
                        }
                        PrefsStore.getInstance().putBoolean(StringDecoder.decode("", ""), true);
                        if (HotwordService.this.listener != null) {
                            HotwordService.this.listener.onSuccess();
                        }
                        StringDecoder.decode("", "");
                        StringDecoder.decode("", "");
                        return;
                    }
                    return;
                }
                StringDecoder.decode("", "");
                StringDecoder.decode("", "");
                String tag = AppLog.TAG;
                HotwordService.this.reportFailure();
            } else {
                StringDecoder.decode("", "");
                StringDecoder.decode("", "");
                resp.code();
                String tag = AppLog.TAG;
                HotwordService.this.reportFailure();
            }
        }
    }

    /**
     * Background job that carries the caller's bundle and listener until run hands them to the
     * enclosing service.
     */
    public class HotWordTask implements Runnable {
        final Bundle args;
        final UpdateHotwordListener listener;

        public HotWordTask(Bundle bundle, UpdateHotwordListener updateHotwordListener) {
            this.args = bundle;
            this.listener = updateHotwordListener;
        }

        @Override
        public void run() {
            String string;
            // An empty result ends the task before the shared fields are touched, so nothing is
            // posted.
            String heavyDecrypt = new HotWordStrategy().getHotWords(this.args, StringDecoder.decode("", ""), this.args.getBoolean(StringDecoder.decode("", ""), false), this.listener);
            if (TextUtils.isEmpty(heavyDecrypt)) {
                return;
            }
            // The bundle may supply the upload URL; otherwise a built-in default is used.
            if (this.args.containsKey(StringDecoder.decode("", ""))) {
                string = this.args.getString(StringDecoder.decode("", ""));
            } else {
                string = StringDecoder.decode("", "");
            }
            // Both fields must be set before postHotWords, because heavyDecrypt reads the bundle
            // and the outcome is reported to this listener.
            HotwordService.this.listener = this.listener;
            HotwordService.this.pendingBundle = this.args;
            HotwordService.this.postHotWords(heavyDecrypt, string);
        }
    }
}
