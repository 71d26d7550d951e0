/*
 * Receives the end of a session together with a bundle.
 */
package com.vivo.speechsdk.module.api.session;

import android.os.Bundle;

public interface SessionListener {
    void onSessionFinished(Bundle bundle);
}
