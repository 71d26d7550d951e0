/*
 * Recognition callbacks: results, events carrying a bundle, and errors with a code and message.
 */
package com.vivo.speechsdk.module.api.asr;

import android.os.Bundle;

public interface ASRServiceListener {

    void onResult(ResultInfo info);

    void onEvent(int eventId, Bundle bundle);

    void onError(int errorCode, String errorMsg);
}
