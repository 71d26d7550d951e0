/*
 * Holds only static helpers: create a low-importance channel, silence it, and set a builder's
 * channel id; init just raises a flag.
 */
package compat;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Notification;
import android.os.Build;

import androidx.annotation.RequiresApi;

/** Notification channel calls of API 26 and above, kept apart from the callers that also run on older systems. */
@RequiresApi(Build.VERSION_CODES.O)
public final class ChannelCompat {
    /**
     * Only init sets it; nothing in this class reads it.
     */
    public static boolean initialized;

    private ChannelCompat() {
    }

    public static void init() {
        initialized = true;
    }

    public static NotificationChannel createChannel(String id, CharSequence name) {
        // Low importance, so the channel's notifications show without sound.
        return new NotificationChannel(id, name, NotificationManager.IMPORTANCE_LOW);
    }

    /**
     * Only sets these options on the object; they hold only if applied before the channel is
     * created with NotificationManager, which ignores later changes to them.
     */
    public static void registerChannel(NotificationChannel channel) {
        channel.enableVibration(false);
        channel.enableLights(false);
        channel.setSound(null, null);
        channel.setShowBadge(false);
    }

    public static void setChannelId(Notification.Builder builder, String channelId) {
        builder.setChannelId(channelId);
    }
}
