// Stand-in for the listener interface of iFlytek's offline TTS library (libisstts, not available here).
package com.iflytek.speech;

public interface ITtsListener {
    void onTtsMsgProc(int msgId, int res, String info);

    void onProgress(int cur, int max);
}
