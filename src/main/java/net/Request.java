/*
 * Splits a code such as en_US at its first underscore into category en and extra US; without an
 * underscore the whole code is the category and extra is empty.
 */
package net;

import voice.LanguageCode;

public final class Request {
    public Object kind;
    public Object category;
    public Object extra;
    public int retryCount;

    public Request(String code) {
        int split = code.indexOf('_');
        this.kind = LanguageCode.GENERAL;
        this.category = split < 0 ? code : code.substring(0, split);
        this.extra = split < 0 ? "" : code.substring(split + 1);
        this.retryCount = 0;
    }
}
