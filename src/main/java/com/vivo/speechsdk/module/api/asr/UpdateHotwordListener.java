/*
 * Reports that a hot word update succeeded, or gives its error code and message.
 */
package com.vivo.speechsdk.module.api.asr;

public interface UpdateHotwordListener {

    void onSuccess();

    void onError(int errorCode, String errorMsg);
}
