/*
 * Holds the request id of one session and nothing else.
 */
package com.vivo.speechsdk.module.api.session;

public class SessionInfo {
    public String mRequestId;
}
