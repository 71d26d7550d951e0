// Stand-in for Cronet's native-backed org.chromium.net.impl.CronetUrlRequest (Cronet implementation, not served
// here): the state that its callback tasks read.
package org.chromium.net.impl;

import org.chromium.net.InlineExecutionProhibitedException;
import org.chromium.net.UrlRequest;
import org.chromium.net.UrlResponseInfo;

public abstract class CronetUrlRequest extends UrlRequest {
    public final Object urlRequestAdapterLock = new Object();
    public final UrlRequest.Callback callback;
    public UrlResponseInfo responseInfo;
    public boolean waitingOnRead;
    public boolean waitingOnRedirect;
    public Thread networkThread;

    protected CronetUrlRequest(UrlRequest.Callback callback) {
        this.callback = callback;
    }

    public void checkCallingThread() {
        if (Thread.currentThread() == networkThread) {
            throw new InlineExecutionProhibitedException();
        }
    }

    public boolean isDoneLocked() {
        return isDone();
    }

    /**
     * A callback exception here only cancels the request, whereas Cronet fails it and reports a
     * CallbackException through onFailed.
     */
    public void onCallbackException(Exception e) {
        cancel();
    }
}
