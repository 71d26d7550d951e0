/*
 * Process-wide singleton that holds the binder of a bound speech service, along with the action,
 * package, class and extra key used to reach it. The connection stores the binder on connect and
 * clears it on disconnect, so service is null until a connection arrives.
 */
package binder;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

public final class ServiceBinder {
    public static final String action = "com.vivo.speechsdk.action.SPEECH_SERVICE";
    public static final String servicePackage = "com.vivo.speech";
    public static final String serviceClass = "com.vivo.speech.SpeechService";
    public static final String extraKey = "package";
    private static ServiceBinder instance;

    public volatile Object listener;
    /**
     * volatile, so other threads see the latest binder written by the connection callbacks.
     */
    public volatile IBinder service;
    public final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            service = binder;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            service = null;
        }
    };

    /**
     * synchronized, so concurrent first calls create only one instance.
     */
    public static synchronized ServiceBinder getInstance() {
        if (instance == null) {
            instance = new ServiceBinder();
        }
        return instance;
    }
}
