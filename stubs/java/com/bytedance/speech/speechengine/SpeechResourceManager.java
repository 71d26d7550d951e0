// Stand-in for ByteDance's speech SDK resource manager (com.bytedance.speech.speechengine.SpeechResourceManager);
// the SDK can't be had here. Only the listener types that the app implements.
package com.bytedance.speech.speechengine;

public class SpeechResourceManager {
    public interface FetchResourceListener {
        void onSuccess();

        void onFailed(String reason);
    }

    public interface CheckResouceUpdateListener {
        void onCheckResult(boolean needUpdate);
    }
}
