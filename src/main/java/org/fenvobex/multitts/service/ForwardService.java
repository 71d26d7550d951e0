/*
 * Android service that runs a VoiceRequestHandler, started in onCreate and stopped in onDestroy.
 * Because it implements StatusListener, updateNotification refreshes the foreground notification
 * and renews a timed partial wake lock. When notifications are enabled it also holds a
 * high-performance Wi-Fi lock and runs in the foreground. onDestroy releases the handler's engine
 * and both locks, then asks the quick settings tile to refresh.
 */
package org.fenvobex.multitts.service;

import app.settings.AppSettings;

import foreground.ForegroundHelper;

import app.tts5.VoiceRequestHandler;

import app.speech.engine.StringDecoder;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;
import android.service.quicksettings.TileService;
import android.widget.Toast;

import status.StatusListener;

import compat.ChannelCompat;

import java.io.IOException;

import org.fenvobex.multitts.R;
import org.fenvobex.multitts.ui.main.MainActivity;

import app.export.AppUtils;

public class ForwardService extends Service implements StatusListener {
    /**
     * Created lazily by startForegroundNotification; updateNotification reuses it to change the
     * title and text.
     */
    public Notification.Builder notificationBuilder;
    public Notification.BigTextStyle bigTextStyle;
    public PowerManager.WakeLock wakeLock;
    public WifiManager.WifiLock wifiLock;
    public VoiceRequestHandler forwarder = null;
    public final AppSettings settings = AppSettings.INSTANCE;

    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * The lock times out after 20*60*1000 = 1,200,000 ms (20 minutes), so it is released even if
     * onDestroy never runs.
     */
    public final void acquireWakeLock() {
        PowerManager pm = (PowerManager) getSystemService(StringDecoder.decode("", ""));
        wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, ForwardService.class.getName());
        wakeLock.acquire(20*60*1000L);
    }

    public final void startForegroundNotification() {
        // A new Wi-Fi lock is created and acquired on each call and stored in the field that
        // onDestroy releases.
        wifiLock = ((WifiManager) getApplicationContext().getSystemService(StringDecoder.decode("", ""))).createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF, ForwardService.class.getName());
        wifiLock.acquire();
        // Notification channels exist only from API 26, so the channel is registered there and the
        // builder is given its id below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ChannelCompat.init();
            NotificationChannel channel = ChannelCompat.createChannel(StringDecoder.decode("", ""), getString(R.string.foreground_service_label));
            ChannelCompat.registerChannel(channel);
            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(StringDecoder.decode("", ""));
            notificationManager.createNotificationChannel(channel);
        }
        bigTextStyle = new Notification.BigTextStyle();

        Intent intent = new Intent(this, MainActivity.class);
        int flags = 0;
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
            // From API 31 a PendingIntent must declare its mutability.
            flags = PendingIntent.FLAG_IMMUTABLE;
        }
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, flags);
        notificationBuilder = new Notification.Builder(this)
            .setSmallIcon(R.drawable.ic_launcher_small)
            .setOnlyAlertOnce(true)
            .setVibrate(null)
            .setSound(null)
            .setLights(0, 0, 0)
            .setContentIntent(pendingIntent)
            .setContentTitle(getString(R.string.app_name))
            .setContentText(getString(R.string.setting_notification_summary));
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            ChannelCompat.setChannelId(notificationBuilder, StringDecoder.decode("", ""));
        }
        Notification notification = notificationBuilder.build();

        // Notification id 20 is shared with updateNotification, so later calls replace this
        // notification instead of adding another one.
        if (Build.VERSION.SDK_INT < 33) {
            startForeground(20, notification);
        } else {
            ForegroundHelper.startForeground(this, notification);
        }
    }

    @Override
    public final void updateNotification(String title, String text) {
        // Each status update renews the wake lock when auto start is on, because the timed lock
        // may have expired since the last update.
        if (settings.autoStart) {
            if (wakeLock == null) {
                acquireWakeLock();
            } else if (!wakeLock.isHeld()) {
                wakeLock.acquire(20*60*1000L);
            }
        }

        // With notifications disabled the wake lock above still applies, but no foreground
        // notification is built or updated.
        if (!settings.notificationsEnabled) {
            return;
        }

        // The notification is set up on first use if onCreate did not build it.
        if (notificationBuilder == null) {
            startForegroundNotification();
        }

        notificationBuilder.setContentTitle(title);
        // BigTextStyle lets the expanded notification show long text that would be cut off in the
        // content line.
        notificationBuilder.setStyle(bigTextStyle.bigText(text));
        if (Build.VERSION.SDK_INT < 33) {
            startForeground(20, notificationBuilder.build());
        } else {
            ForegroundHelper.startForeground(this, notificationBuilder.build());
        }
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        // The system may restart the service after killing it, but it does not promise to deliver
        // the start intent again.
        return START_STICKY_COMPATIBILITY;
    }

    @Override
    public final void onCreate() {
        super.onCreate();

        this.forwarder = new VoiceRequestHandler(this, this);
       // If start throws IOException, the error is logged and onCreate returns early, so there is
       // no notification, wake lock or tile refresh.
       try {
            this.forwarder.start();

           if (settings.notificationsEnabled) {
               startForegroundNotification();
           }
            Toast.makeText(this, getString(R.string.service_started), Toast.LENGTH_LONG).show();
        } catch (IOException e) {
            AppUtils.logException("ForwardService", StringDecoder.decode("", ""), e);
            return;
        }

        if (settings.autoStart) {
            acquireWakeLock();
        }
        // TileService exists from API 24; the request makes the tile reread the service state.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            TileService.requestListeningState(this, new ComponentName(this, QuickHttpTileService.class));
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        VoiceRequestHandler forwarder = this.forwarder;
        if (forwarder != null) {
            forwarder.stop();
            // The engine is released only after the handler has been stopped.
            forwarder.engine.release();
        }

        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
        WifiManager.WifiLock wifiLock = this.wifiLock;
        if (wifiLock != null) {
            if (wifiLock.isHeld()) {
                this.wifiLock.release();
            }
        }
        // true also removes the foreground notification.
        stopForeground(true);
        Toast.makeText(this, getString(R.string.service_stopped), Toast.LENGTH_LONG).show();
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            // Update the tile when the service is ended.
            TileService.requestListeningState(this, new ComponentName(this, QuickHttpTileService.class));
        }
    }
}
