/*
 * Starts a lookup for a host name; nothing is returned to the caller.
 */
package com.vivo.speechsdk.module.api.net;

public interface IDnsFinder {
    void find(String host);
}
