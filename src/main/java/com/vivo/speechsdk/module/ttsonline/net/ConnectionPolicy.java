/*
 * Decides whether a connection opened for one URI can be reused for another. isAvailable first
 * requires the same scheme, authority and path, then compares a fixed series of query parameters
 * pairwise and returns false at the first mismatch. A parameter matches when it is empty or
 * missing on both sides, or when the old value equals the new one. The third parameter is only
 * compared when the second is empty on both URIs; when the second is set and equal, the check goes
 * straight to the last parameter.
 */
package com.vivo.speechsdk.module.ttsonline.net;

import app.speech.engine.StringDecoder;

import android.net.Uri;
import android.text.TextUtils;

import com.vivo.speechsdk.module.api.net.IConnectionPolicy;

import app.support.AppLog;

/**
 * 复用校验策略
 *
 */
public class ConnectionPolicy implements IConnectionPolicy {

    private static final String TAG = StringDecoder.decode("", "");

    @Override
    public boolean isAvailable(Uri oldUri, Uri newUri) {
        // Joining the parts without separators means that, for example, "https" + "host:443" +
        // "/tts" is compared as one string, so any difference in scheme, host, port or path
        // rejects reuse.
        String oldAddr = oldUri.getScheme() + oldUri.getAuthority() + oldUri.getPath();
        String newAddr = newUri.getScheme() + newUri.getAuthority() + newUri.getPath();
        if (!oldAddr.equals(newAddr)) {//地址校验
            StringDecoder.decode("", "");
            String prefix = AppLog.prefix;
            return false;
        }

        String oldFirstParam = oldUri.getQueryParameter(StringDecoder.decode("", ""));
        String newFirstParam = newUri.getQueryParameter(StringDecoder.decode("", ""));
        // An empty or missing old value only matches an empty or missing new value; otherwise
        // equals is used, so a set old value against a missing new one also fails.
        if (TextUtils.isEmpty(oldFirstParam)) {//参数校验
            if (!TextUtils.isEmpty(newFirstParam)) {
                StringDecoder.decode("", "");
                String prefix = AppLog.prefix;
                return false;
            }
        } else if (!oldFirstParam.equals(newFirstParam)) {
            StringDecoder.decode("", "");
            String prefix = AppLog.prefix;
            return false;
        }

        String oldSecondParam = oldUri.getQueryParameter(StringDecoder.decode("", ""));
        String newSecondParam = newUri.getQueryParameter(StringDecoder.decode("", ""));
        if (TextUtils.isEmpty(oldSecondParam)) {//参数校验
            if (!TextUtils.isEmpty(newSecondParam)) {
                StringDecoder.decode("", "");
                String prefix = AppLog.prefix;
                return false;
            }
            String oldThirdParam = oldUri.getQueryParameter(StringDecoder.decode("", ""));
            String newThirdParam = newUri.getQueryParameter(StringDecoder.decode("", ""));
            if (TextUtils.isEmpty(oldThirdParam) ? !TextUtils.isEmpty(newThirdParam)
                    : !oldThirdParam.equals(newThirdParam)) {
                StringDecoder.decode("", "");
                String prefix = AppLog.prefix;
                return false;
            }
        } else if (!oldSecondParam.equals(newSecondParam)) {
            StringDecoder.decode("", "");
            String prefix = AppLog.prefix;
            return false;
        }

        String oldLastParam = oldUri.getQueryParameter(StringDecoder.decode("", ""));
        String newLastParam = newUri.getQueryParameter(StringDecoder.decode("", ""));
        // The last comparison is the method's result and follows the same empty-or-equal rule.
        if (TextUtils.isEmpty(oldLastParam)) {
            return TextUtils.isEmpty(newLastParam);
        }
        return oldLastParam.equals(newLastParam);
    }
}
