/*
 * Request body holding a content type and optional string content; the one-argument constructor
 * leaves the content null.
 */
package com.vivo.speechsdk.module.api.net;

public class ReqBody {
    public String mContentType;
    public String mContent;

    public ReqBody(String contentType) {
        this.mContentType = contentType;
    }

    public ReqBody(String contentType, String content) {
        this.mContentType = contentType;
        this.mContent = content;
    }
}
