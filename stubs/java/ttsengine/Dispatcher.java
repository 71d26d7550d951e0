// Stand-in for a class of the Baidu speech SDK (not available here): the SDK's shared context holder.
package ttsengine;

import android.content.Context;

import java.lang.ref.WeakReference;

public class Dispatcher {
    private static final Dispatcher INSTANCE = new Dispatcher();
    public WeakReference<Context> contextRef;

    public static Dispatcher getInstance() {
        return INSTANCE;
    }
}
