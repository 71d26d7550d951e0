/*
 * Runnable that shows a short toast made of the error label followed by the exception's string
 * form. It keeps the context and the exception so it can be posted and run later, and both kind
 * values give the same message.
 */
package app.speaker;

import android.content.Context;
import android.widget.Toast;

import java.util.concurrent.atomic.AtomicInteger;

import org.fenvobex.multitts.R;

public final class ErrorToast implements Runnable {

    public final int kind;

    public final Context context;

    public final Exception exception;

    public ErrorToast(Context context, Exception exc, int i) {
        this.kind = i;
        this.context = context;
        this.exception = exc;
    }

    @Override
    public final void run() {
        int i = this.kind;
        Exception exc = this.exception;
        Context context = this.context;
        switch (i) {
            case 0:
                AtomicInteger atomicInteger = SpeakerListFragment.idCounter;
                Toast.makeText(context, context.getString(R.string.error_colon) + exc, 0).show();
                return;
            default:
                Toast.makeText(context, context.getString(R.string.error_colon) + exc, 0).show();
                return;
        }
    }
}
