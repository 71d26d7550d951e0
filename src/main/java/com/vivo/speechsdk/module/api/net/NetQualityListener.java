/*
 * Receives low network quality by type, and network info as a bundle.
 */
package com.vivo.speechsdk.module.api.net;

import android.os.Bundle;

public interface NetQualityListener {
    void low(int type);

    void netInfo(Bundle bundle);
}
