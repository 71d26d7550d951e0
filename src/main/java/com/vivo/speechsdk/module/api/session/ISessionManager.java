/*
 * Session manager contract: init with a config bundle and a looper, events passed as what, two
 * ints and an object, a listener, and release.
 */
package com.vivo.speechsdk.module.api.session;

import android.os.Bundle;
import android.os.Looper;

public interface ISessionManager {
    void init(Bundle config, Looper looper);

    void event(int what, int arg1, int arg2, Object obj);

    void setSessionListener(SessionListener listener);

    void release();
}
