/*
 * Checks whether two URIs are equivalent under the IConnectionPolicy contract. isAvailable first
 * compares scheme, authority and path with one marker text removed, then a series of query
 * parameters, and returns false at the first mismatch. astro supplies the rule that an empty or
 * missing value matches only another empty or missing one.
 */
package com.vivo.speechsdk.module.asronline.policy;

import app.speech.engine.StringDecoder;
import app.support.AppLog;

import android.net.Uri;
import android.text.TextUtils;

import com.vivo.speechsdk.module.api.net.IConnectionPolicy;

public class UriConnectionPolicy implements IConnectionPolicy {

    private static final String nullToken = StringDecoder.startDiscovery("", "");
    private static final String stripMarker = StringDecoder.startDiscovery("", "");

    /**
     * 比较两个uri的地址和参数是否一致
     */
    @Override
    public boolean isAvailable(Uri uri1, Uri uri2) {
        // The parts are joined without separators, so the check covers scheme, authority and path
        // but ignores query and fragment; a null part becomes the text "null".
        String baseUrl1 = uri1.getScheme() + uri1.getAuthority() + uri1.getPath();
        String baseUrl2 = uri2.getScheme() + uri2.getAuthority() + uri2.getPath();
        // Removing the marker from both sides lets two addresses that differ only by it still
        // match.
        baseUrl1 = baseUrl1.replace(stripMarker, "");
        baseUrl2 = baseUrl2.replace(stripMarker, "");
        if (!baseUrl1.equals(baseUrl2)) {
            StringDecoder.startDiscovery("", "");
            String tag = AppLog.TAG;
            return false;
        }
        boolean isSamePkg = true;
        boolean isSameVersion = true;
        String pkg1 = uri1.getQueryParameter(StringDecoder.startDiscovery("", ""));
        String pkg2 = uri2.getQueryParameter(StringDecoder.startDiscovery("", ""));
        // A non-empty value must equal the other side exactly; if only the second side has a value
        // the URIs differ, and both empty counts as the same.
        if (!TextUtils.isEmpty(pkg1)) {
            isSamePkg = pkg1.equals(pkg2);
        } else if (!TextUtils.isEmpty(pkg2)) {
            isSamePkg = false;
        }
        if (!isSamePkg) {
            StringDecoder.startDiscovery("", "");
            String tag = AppLog.TAG;
            return false;
        }
        String feature1 = uri1.getQueryParameter(StringDecoder.startDiscovery("", ""));
        String feature2 = uri2.getQueryParameter(StringDecoder.startDiscovery("", ""));
        if (!TextUtils.isEmpty(feature1)) {
            isSameVersion = feature1.equals(feature2);
        } else if (!TextUtils.isEmpty(feature2)) {
            isSameVersion = false;
        } else {
            // 两者都为空时，再比较第一个uri中的两个参数
            String extraParam1 = uri1.getQueryParameter(StringDecoder.startDiscovery("", ""));
            String extraParam2 = uri1.getQueryParameter(StringDecoder.startDiscovery("", ""));
            isSameVersion = TextUtils.isEmpty(extraParam1) ? TextUtils.isEmpty(extraParam2) : extraParam1.equals(extraParam2);
        }
        if (!isSameVersion) {
            StringDecoder.startDiscovery("", "");
            String tag = AppLog.TAG;
            return false;
        }
        String cp1 = uri1.getQueryParameter(StringDecoder.startDiscovery("", ""));
        String cp2 = uri2.getQueryParameter(StringDecoder.startDiscovery("", ""));
        String cpld1 = uri1.getQueryParameter(StringDecoder.startDiscovery("", ""));
        String cpld2 = uri2.getQueryParameter(StringDecoder.startDiscovery("", ""));
        String channel1 = uri1.getQueryParameter(StringDecoder.startDiscovery("", ""));
        String channel2 = uri2.getQueryParameter(StringDecoder.startDiscovery("", ""));
        StringDecoder.startDiscovery("", "");
        StringDecoder.startDiscovery("", "");
        StringDecoder.startDiscovery("", "");
        StringDecoder.startDiscovery("", "");
        StringDecoder.startDiscovery("", "");
        StringDecoder.startDiscovery("", "");
        StringDecoder.startDiscovery("", "");
        StringDecoder.startDiscovery("", "");
        String tag = AppLog.TAG;
        // The three pairs are checked in order and evaluation stops at the first failing pair; for
        // example null and "" match, but "a" and null do not.
        return astro(cp1, cp2) && astro(cpld1, cpld2) && astro(channel1, channel2);
    }

    /**
     * TextUtils.isEmpty treats null and "" alike, so both count as an absent value.
     */
    private boolean astro(String str1, String str2) {
        return TextUtils.isEmpty(str1) ? TextUtils.isEmpty(str2) : str1.equals(str2);
    }
}
