/*
 * Relays speech SDK init callbacks onto a Handler's thread. onSuccess and onError post messages to
 * handler, and handleMessage, running as that handler's Callback, forwards each one to holder.
 * Both fields must be set for a callback to reach holder; if either is null it is dropped.
 */
package relay;

import android.os.Handler;
import android.os.Message;

import com.vivo.speechsdk.api.SpeechError;

import speech.SpeechInitListener;

public class TaskItem implements Handler.Callback, SpeechInitListener {
    private static final int MSG_SUCCESS = 1;
    private static final int MSG_ERROR = 2;
    /**
     * Target of the posted messages; while null, callbacks are dropped.
     */
    public Handler handler;
    /**
     * Listener that gets the callbacks on the handler's thread.
     */
    public SpeechInitListener holder;

    @Override
    public void onSuccess() {
        if (handler != null) {
            handler.obtainMessage(MSG_SUCCESS).sendToTarget();
        }
    }

    @Override
    public void onError(SpeechError error) {
        if (handler != null) {
            // The error travels in msg.obj and is cast back in handleMessage.
            handler.obtainMessage(MSG_ERROR, error).sendToTarget();
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Read once, so a change to holder during dispatch can't split the check from the call.
        SpeechInitListener target = holder;
        if (target == null) {
            // Returning false lets the Handler's own handleMessage process the message.
            return false;
        }
        if (msg.what == MSG_SUCCESS) {
            target.onSuccess();
            return true;
        }
        if (msg.what == MSG_ERROR) {
            target.onError((SpeechError) msg.obj);
            return true;
        }
        // Unknown message codes are left to the Handler.
        return false;
    }
}
