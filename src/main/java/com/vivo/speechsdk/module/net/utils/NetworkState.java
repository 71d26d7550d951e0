/*
 * Tracks network connectivity and signal quality for the speech SDK through static state shared by
 * every caller. `init` installs a `ConnectivityManager` callback and a telephony listener. Wi-Fi
 * signal changes reach `updateRecord` from the callback, and cellular levels reach it through the
 * phone listener. Each record is kept in a map keyed by `Network.hashCode()`, and a
 * `NetQualityListener` is told when a signal falls to or below a threshold. Query methods read
 * those records, or fall back to `ConnectivityManager`. `release` undoes `init`, flushes every
 * record and clears the context, so the queries that need it stop working until `init` runs again.
 */
package com.vivo.speechsdk.module.net.utils;

import support.ByteBodies;

import app.speech.engine.StringDecoder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import com.vivo.speechsdk.common.module.ModuleManager;
import com.vivo.speechsdk.module.api.net.NetQualityListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

import executor.ExecutorHolder;

import app.support.AppLog;
import app.support.Session;
import app.support.StringUtils;

import speech.SpeechContext;

/**
 * Encapsulation for access to the current network state.
 */
public class NetworkState {
    public static final int LEVEL_NONE = 0;
    /**
     * These thresholds are negative signal values written in two's-complement hex. The level
     * mappers depend on their order, from SIGNAL_EXCELLENT (highest) down to SIGNAL_LOW_BOUND
     * (lowest).
     */
    public static final int SIGNAL_EXCELLENT = 0xFFFFFFC1; // -63
    public static final int SIGNAL_HIGH = 0xFFFFFFB5; // -75
    public static final int SIGNAL_HIGH_LOW = 0xFFFFFFAD; // -83
    public static final int SIGNAL_MID_HIGH = 0xFFFFFFAB; // -85
    public static final int SIGNAL_MID = 0xFFFFFF9F; // -97
    public static final int SIGNAL_MID_LOW = 0xFFFFFF92; // -110
    public static final int SIGNAL_LOW_BOUND = 0xFFFFFF8d; // -115
    public static final int SIGNAL_DEFAULT = 0xFFFFFFCE; // -50
    /**
     * Quality levels run from 0 to 4, but the two signal-level mappers below only return values 1
     * through 4.
     */
    public static final int QUALITY_4 = 4;
    public static final int QUALITY_3 = 3;
    public static final int QUALITY_2 = 2;
    public static final int QUALITY_1 = 1;
    public static final int QUALITY_0 = 0;
    public static final int GENERATION_1 = 1;
    public static final int GENERATION_2 = 2;
    public static final int GENERATION_3 = 3;
    /**
     * This type code marks Wi-Fi records and shares the integer space with `TelephonyManager`
     * network types. `networkTypeName` has its own branch for it, while `toGeneration` sends it to
     * the default result 6.
     */
    public static final int WIFI_TYPE = 999;
    /**
     * This type code gets its own branches, 4 in `toGeneration` and a separate label in
     * `networkTypeName`.
     */
    private static final int TYPE_LTE_CA = 19;
    private static final String EMPTY = StringDecoder.decode("", "");

    public static final int TYPE_WIFI_LEVEL = 1;
    public static final int TYPE_MOBILE_LEVEL = 2;
    public static final int TYPE_OTHER_LEVEL = 3;
    public static final int TYPE_VPN_LEVEL = 4;
    public static final int TYPE_ETHERNET_LEVEL = 5;
    public static final int TYPE_NONE_LEVEL = 6;
    /**
     * Holds one record per network, keyed by `Network.hashCode()`. The connectivity callback
     * writes to it while query methods read it from other threads, hence the concurrent map.
     */
    private static final ConcurrentHashMap<Integer, NetworkRecord> networkRecords = new ConcurrentHashMap<>();
    /**
     * Guards only the `qualityListener` reference, so setting it and reading it in `updateRecord`
     * see the same value.
     */
    private static final Object lock = new Object();
    public static final String UNKNOWN_SSID = StringDecoder.decode("", "");

    /**
     * `isNetworkAvailable` returns this flag when the active network is Wi-Fi. It starts as true.
     */
    private static volatile boolean available = true;
    private static volatile boolean registered = false;

    private static PhoneStateSignalListener phoneListener = null;

    private static NetQualityListener qualityListener = null;

    private static Context appContext = null;

    /**
     * Set only after `registerNetworkCallback` succeeds, and cleared only after unregistering
     * succeeds. Both `init` and `release` branch on it.
     */
    private static volatile boolean callbackRegistered = false;

    /**
     * A single shared instance, so that `unregisterCallback` passes the same object that was
     * registered.
     */
    private static final ConnectivityManager.NetworkCallback networkCallback = new NetworkMonitorCallback();

    public static void setQualityListener(NetQualityListener listener) {
        synchronized (lock) {
            qualityListener = listener;
        }
    }

    /**
     * Maps a value to a level using the SIGNAL_MID/MID_LOW/LOW_BOUND bands. For example, -90
     * returns 4, -105 returns 3, -112 returns 2 and -120 returns 1.
     */
    private static int rssiToLevel(int rssi) {
        if (rssi > SIGNAL_MID) {
            return QUALITY_4;
        } else if (rssi < SIGNAL_MID && rssi >= SIGNAL_MID_LOW) {
            return QUALITY_3;
        } else if (rssi < SIGNAL_MID_LOW && rssi >= SIGNAL_LOW_BOUND) {
            return QUALITY_2;
        } else {
            return QUALITY_1;
        }
    }

    /**
     * Groups network types into generations 2, 3, 4 or 5. Anything else returns 6, including 0 (no
     * data state yet) and WIFI_TYPE. For example, HSPAP returns 3, TYPE_LTE_CA returns 4 and NR
     * returns 5.
     */
    public static int toGeneration(int type) {
        switch (type) {
            case TYPE_LTE_CA:
                return 4;
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_GPRS:
                return GENERATION_2;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return GENERATION_3;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return 4;
            case TelephonyManager.NETWORK_TYPE_NR:
                return 5;
            default:
                return 6;
        }
    }

    /**
     * Gives each known network type its own label, with a separate label for WIFI_TYPE and one for
     * TYPE_LTE_CA. Any other value gets the default label. `updateRecord` stores the result in a
     * record's `ssid` field.
     */
    public static String networkTypeName(int type) {
        switch (type) {
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return StringDecoder.decode("", "");
            case TelephonyManager.NETWORK_TYPE_CDMA:
                return StringDecoder.decode("", "");
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                return StringDecoder.decode("", "");
            case TelephonyManager.NETWORK_TYPE_UMTS:
                return StringDecoder.decode("", "");
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                return StringDecoder.decode("", "");
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                return StringDecoder.decode("", "");
            case TelephonyManager.NETWORK_TYPE_HSDPA:
                return StringDecoder.decode("", "");
            case TelephonyManager.NETWORK_TYPE_HSUPA:
                return StringDecoder.decode("", "");
            case TelephonyManager.NETWORK_TYPE_HSPA:
                return StringDecoder.decode("", "");
            case TelephonyManager.NETWORK_TYPE_EDGE:
                return StringDecoder.decode("", "");
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
                return StringDecoder.decode("", "");
            case TelephonyManager.NETWORK_TYPE_LTE:
                return StringDecoder.decode("", "");

            case TelephonyManager.NETWORK_TYPE_EHRPD:
                return StringDecoder.decode("", "");
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return StringDecoder.decode("", "");
            case TelephonyManager.NETWORK_TYPE_GPRS:
                return StringDecoder.decode("", "");
            case TelephonyManager.NETWORK_TYPE_GSM:
                return StringDecoder.decode("", "");
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                return StringDecoder.decode("", "");
            case TelephonyManager.NETWORK_TYPE_IWLAN:
                return StringDecoder.decode("", "");

            case WIFI_TYPE:
                return StringDecoder.decode("", "");
            case TYPE_LTE_CA:
                return StringDecoder.decode("", "");
            case TelephonyManager.NETWORK_TYPE_NR:
                return StringDecoder.decode("", "");
            default:
                return StringDecoder.decode("", "");
        }
    }

    /**
     * Wi-Fi signal to level, using strict greater-than steps. For example, -60 returns 4, -70
     * returns 3 and -80 returns 2. Exactly -83 is not above SIGNAL_HIGH_LOW, so it returns 1.
     */
    private static int wifiRssiToLevel(final int rssi) {
        if (rssi > SIGNAL_EXCELLENT) {
            return QUALITY_4;
        } else if (rssi > SIGNAL_HIGH) {
            return QUALITY_3;
        } else if (rssi > SIGNAL_HIGH_LOW) {
            return QUALITY_2;
        } else {
            return QUALITY_1;
        }
    }

    /**
     * Uses the type codes from `getNetworkType`. Code 0 (not connected) gives false and Wi-Fi
     * (code 2) gives the cached flag. Mobile and Bluetooth ask the active `NetworkInfo` directly.
     */
    public static boolean isNetworkAvailable(final Context context) {
        final int networkType = getNetworkType(context);
        switch (networkType) {
            case 0:
                return false;
            case 2:
                return available;
            default:
                final NetworkInfo active = getActiveNetworkInfo(context);
                return active != null && active.isAvailable();
        }
    }

    /**
     * Returns null before `init`, after `release`, or when a permission check fails. Which extra
     * permission is needed depends on the SDK level: below 27 the first check alone is enough,
     * 27–28 accepts either of two more, and 29 or later needs one other. `readSsid` can still
     * return null.
     */
    public static String getCurrentSsid() {
        Context context = appContext;
        if (context != null) {
            if (ByteBodies.hasPermission(context, StringDecoder.decode("", ""))) {
                if (Build.VERSION.SDK_INT < 27) {
                    return readSsid(context);
                }
                if (Build.VERSION.SDK_INT < 29) {
                    boolean has1 = ByteBodies.hasPermission(context, StringDecoder.decode("", ""));
                    boolean has2 = ByteBodies.hasPermission(context, StringDecoder.decode("", ""));
                    if (has1 || has2) {
                        return readSsid(context);
                    }
                } else if (ByteBodies.hasPermission(context, StringDecoder.decode("", ""))) {
                    return readSsid(context);
                }
            }
        }
        return null;
    }

    /**
     * Returns the rssi of the first Wi-Fi record met while iterating the keys. If several Wi-Fi
     * records exist, which one wins depends on the map's order. `Integer.MIN_VALUE` means no Wi-Fi
     * record.
     */
    public static int getWifiSignal() {
        if (!networkRecords.isEmpty()) {
            for (Integer networkId : networkRecords.keySet()) {
                NetworkRecord record = networkRecords.get(networkId);
                if (record != null && record.type == WIFI_TYPE) {
                    return record.rssi;
                }
            }
        }
        return Integer.MIN_VALUE;
    }

    /**
     * Synchronized and skipped while the callback is registered. `appContext` is set first because
     * both helpers read it. If registration fails, a later call runs the whole sequence again.
     */
    public synchronized static void init() {
        if (!callbackRegistered) {
            appContext = ModuleManager.getInstance().getSpeechContext().context;
            initPhoneListener();
            registerCallback();
        }
    }

    /**
     * Reads the cellular record's rssi, which holds a level from `reportSignal`. A level of 3 or 4
     * counts as strong, while 2 or below does not. With no cellular record, it falls back to plain
     * connectivity.
     */
    public static boolean isNetworkStrong() {
        final int signal = getCurrentRssi();
        if (signal != Integer.MIN_VALUE) {
            return signal > QUALITY_2;
        }
        return isConnected();
    }

    public static boolean isConnected() {
        return isNetworkConnected(appContext);
    }

    public static boolean hasRecords() {
        return networkRecords.size() > 0;
    }

    /**
     * On Q and later, a Wi-Fi record above -75 counts as strong, and without one the cellular
     * check decides. Below Q, only connectivity is checked.
     */
    public static boolean isSignalStrong() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            final int signal = getWifiSignal();
            if (signal == Integer.MIN_VALUE) {
                return isNetworkStrong();
            }
            return signal > SIGNAL_HIGH;
        }
        return isConnected();
    }

    public static boolean hasWifiSignal() {
        return getWifiSignal() != Integer.MIN_VALUE;
    }

    /**
     * True only when a Wi-Fi record exists and its rssi is strictly above -75.
     */
    public static boolean isWifiStrong() {
        final int wifiSignal = getWifiSignal();
        return wifiSignal != Integer.MIN_VALUE && wifiSignal > SIGNAL_HIGH;
    }

    @SuppressLint("MissingPermission")
    private static void registerCallback() {
        Context context = appContext;
        if (context != null && ByteBodies.hasPermission(context, StringDecoder.decode("", ""))) {
            final ConnectivityManager manager = (ConnectivityManager)
                context.getSystemService(StringDecoder.decode("", ""));
            if (manager != null) {
                manager.registerNetworkCallback(new NetworkRequest.Builder().build(), networkCallback);
                callbackRegistered = true;
            }
        }
    }


    /**
     * On Q and later, the listener is built with the shared executor so its callbacks run there.
     * Listening to both events feeds the listener's static `dataState` and `signalLevel`.
     */
    private static void initPhoneListener() {
        final Context context = appContext;
        if (context == null) {
            return;
        }
        final TelephonyManager tm = (TelephonyManager)
            context.getSystemService(StringDecoder.decode("", ""));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            phoneListener = new PhoneStateSignalListener(ExecutorHolder.getExecutor());
        } else {
            phoneListener = new PhoneStateSignalListener();
        }

        tm.listen(phoneListener,
            PhoneStateListener.LISTEN_SIGNAL_STRENGTHS | PhoneStateListener.LISTEN_DATA_CONNECTION_STATE);
    }


    /**
     * Listeners are detached before `appContext` is cleared, because both helpers read it. Each
     * record is force-flushed so its pending samples are written out before the map is emptied.
     */
    public synchronized static void release() {
        if (callbackRegistered) {
            stopListening();
            unregisterCallback();
        }
        if (!networkRecords.isEmpty()) {
            for (Integer networkId : networkRecords.keySet()) {
                NetworkRecord record = networkRecords.get(networkId);
                if (record != null) {
                    record.flush(true, StringDecoder.decode("", ""));
                }
            }
            networkRecords.clear();
        }
        appContext = null;
    }

    /**
     * Any exception from unregistering is caught. In that case `callbackRegistered` stays true.
     */
    private static void unregisterCallback() {
        final Context context = appContext;
        if (ByteBodies.hasPermission(context, StringDecoder.decode("", ""))) {
            final ConnectivityManager manager = (ConnectivityManager)
                context.getSystemService(StringDecoder.decode("", ""));
            if (manager != null) {
                try {
                    manager.unregisterNetworkCallback(networkCallback);
                    callbackRegistered = false;
                } catch (Exception e) {
                    StringDecoder.decode("", "");
                    e.toString();
                    String tag = AppLog.TAG;
                }
            }
        }
    }

    /**
     * Passing LISTEN_NONE detaches the listener from all events. Nothing happens if there was no
     * listener or no context.
     */
    private static void stopListening() {
        if (phoneListener != null && appContext != null) {
            final TelephonyManager tm = (TelephonyManager)
                appContext.getSystemService(StringDecoder.decode("", ""));
            tm.listen(phoneListener, PhoneStateListener.LISTEN_NONE);
        }
    }


    /**
     * Returns 2 for Wi-Fi, 1 for mobile and 3 for Bluetooth. It returns 0 when there is no
     * permission, no active network, the network is not in the CONNECTED state, or the type is any
     * other value.
     */
    public static int getNetworkType(final Context context) {
        final NetworkInfo networkInfo = getActiveNetworkInfo(context);
        if (networkInfo != null && networkInfo.getState() == NetworkInfo.State.CONNECTED) {
            final int type = networkInfo.getType();
            switch (type) {
                case ConnectivityManager.TYPE_WIFI:
                    return 2;
                case ConnectivityManager.TYPE_MOBILE:
                    return 1;
                case ConnectivityManager.TYPE_BLUETOOTH:
                    return 3;
            }
        }

        return 0;
    }

    /**
     * Returns 6 when there is no context and 1 when a Wi-Fi record exists. On Q and later it uses
     * the listener's last data network type, and before any callback that value is 0, which gives
     * 6. Older SDKs use the active network's subtype.
     */
    public static int getNetworkGeneration(final Context context) {
        if (context == null) {
            return 6;
        }
        if (hasWifiSignal()) {
            return 1;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return toGeneration(PhoneStateSignalListener.dataState);
        }
        final NetworkInfo networkInfo = getActiveNetworkInfo(context);
        if (networkInfo == null) {
            return 6;
        } else {
            return toGeneration(networkInfo.getSubtype());
        }
    }

    public static boolean isNetworkConnected(final Context context) {
        final NetworkInfo networkInfo = getActiveNetworkInfo(context);
        if (networkInfo == null) {
            return false;
        } else {
            return networkInfo.isConnected();
        }
    }

    @SuppressLint("MissingPermission")
    private static NetworkInfo getActiveNetworkInfo(final Context context) {
        if (ByteBodies.hasPermission(context, StringDecoder.decode("", ""))) {
            final ConnectivityManager manager = (ConnectivityManager)
                context.getSystemService(StringDecoder.decode("", ""));
            if (manager != null) {
                return manager.getActiveNetworkInfo();
            }
        }
        return null;
    }

    public static int getCurrentNetworkGeneration() {
        return NetworkState.getNetworkGeneration(appContext);
    }

    /**
     * Synchronized so that the callback thread and the phone listener's thread do not change a
     * record's `ArrayList` at the same time. Only a record already created by `onAvailable` is
     * updated. An unknown id changes no record but still reaches the threshold check. Wi-Fi
     * samples are converted to a level, while cellular values already are levels.
     */
    public synchronized static void updateRecord(final int rssi, final int networkId, final int type) {
        final NetworkRecord networkRecord = networkRecords.get(networkId);
        final String typeName = NetworkState.networkTypeName(type);
        if (networkRecord != null) {
            networkRecord.ssid = typeName;
            networkRecord.type = type;
            networkRecord.samples.add(WIFI_TYPE == type ?
                NetworkState.wifiRssiToLevel(rssi) : rssi);
            networkRecord.rssi = rssi;
            // The forced flush clears the samples right after each addition, so a record holds at
            // most one sample between updates.
            networkRecord.flush(true, StringDecoder.decode("", ""));
        }
        // For example, a Wi-Fi rssi of -80 is at or below -75, so `low(103)` is called. A cellular
        // level of 3 is above 2, so nothing is called.
        final int threshold = WIFI_TYPE == type ? SIGNAL_HIGH : QUALITY_2;
        synchronized (lock) {
            final NetQualityListener listener = qualityListener;
            if (listener != null && rssi <= threshold) {
                listener.low(103);
            }
        }

    }


    /**
     * Returns the `networkTypeName` label for the listener's last reported data network type.
     */
    public static String getWifiSsid() {
        return networkTypeName(PhoneStateSignalListener.dataState);
    }

    /**
     * Any exception, such as a null manager or null connection info, returns null. A value equal
     * to UNKNOWN_SSID also returns null. Otherwise the decoded substring is removed from the SSID.
     */
    private static String readSsid(final Context context) {
        try { // compatible for read ssid info.
            final WifiManager manager =
                (WifiManager) context.getSystemService(StringDecoder.decode("", ""));
            final WifiInfo connectionInfo = manager.getConnectionInfo();
            final String ssid = connectionInfo.getSSID();
            if (UNKNOWN_SSID.equals(ssid)) {
                return null;
            }
            return ssid.replace(StringDecoder.decode("", ""), "");
        } catch (Exception ignored) {
            return null;
        }
    }

    /**
     * Returns the rssi of the first record that is not Wi-Fi. A record added by `onAvailable` but
     * never updated has type 0 and rssi 0, so it is returned here as 0.
     */
    public static int getCurrentRssi() {
        if (!networkRecords.isEmpty()) {
            for (Integer networkId : networkRecords.keySet()) {
                NetworkRecord record = networkRecords.get(networkId);
                if (record != null && record.type != WIFI_TYPE) {
                    return record.rssi;
                }
            }
        }
        return Integer.MIN_VALUE;
    }

    /**
     * Keeps `networkRecords` in step with the system's network lifecycle. Records are created on
     * available, filled on capability changes, and removed on losing or lost.
     */
    public static class NetworkMonitorCallback extends ConnectivityManager.NetworkCallback {
        @Override
        public void onAvailable(Network network) {
            // Starts an empty record with type 0 and no samples. A record already stored under the
            // same hash is replaced.
            final NetworkRecord networkRecord = new NetworkRecord();
            networkRecord.networkId = network.hashCode();
            networkRecords.put(network.hashCode(), networkRecord);
            StringDecoder.decode("", "");
            StringDecoder.decode("", "");
            network.hashCode();
            String tag = AppLog.TAG;
        }

        @Override
        public void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
            super.onCapabilitiesChanged(network, networkCapabilities);
            if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                int rssi;
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    Context context = appContext;
                    if (context != null) {
                        WifiManager wifiManager = (WifiManager)
                            context.getSystemService(StringDecoder.decode("", ""));
                        rssi = wifiManager.getConnectionInfo().getRssi();
                    } else {
                        rssi = SIGNAL_DEFAULT;
                    }

                } else {
                    rssi = networkCapabilities.getSignalStrength();
                }
                updateRecord(rssi, network.hashCode(), WIFI_TYPE);

            }
            if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                if (phoneListener != null) {
                    phoneListener.setNetworkId(network.hashCode());
                    phoneListener.reportSignal();
                }
            }
            final SpeechContext clientContext = ModuleManager.getInstance().getSpeechContext();
            if (clientContext != null && (clientContext.debug || Session.getInstance().initialized)) {
                StringDecoder.decode("", "");
                networkCapabilities.toString();
                String tag = AppLog.TAG;
            }

        }

        @Override
        public void onLosing(Network network, int maxMsToLive) {
            // The record is removed first and then force-flushed, with `maxMsToLive` appended to
            // the reason.
            final NetworkRecord netRecord = networkRecords.remove(network.hashCode());
            if (netRecord != null) {
                netRecord.flush(true, StringDecoder.decode("", "") + maxMsToLive);
            }
        }

        @Override
        public void onLost(Network network) {
            // Removes the record and force-flushes its samples. A network with no record is
            // ignored.
            final NetworkRecord netRecord = networkRecords.remove(network.hashCode());
            if (netRecord != null) {
                netRecord.flush(true, StringDecoder.decode("", ""));
            }
        }
    }

    /**
     * Its state is held in static fields, so every instance shares it and it lasts beyond
     * `release`. `reportSignal` reads all three fields.
     */
    public static class PhoneStateSignalListener extends PhoneStateListener {
        public static int dataState;
        public static int cellId;
        public static int signalLevel;

        @Override
        public void onDataConnectionStateChanged(int state, int networkType) {
            super.onDataConnectionStateChanged(state, networkType);
            // Only the network type is kept. The connection state argument is not stored.
            dataState = networkType;
        }

        @Override
        public void onSignalStrengthsChanged(SignalStrength signalStrength) {
            // A null `SignalStrength` is treated as level 4. A report is sent only when the level
            // differs from the last one.
            final int level = signalStrength != null ? signalStrength.getLevel() : 4;
            if (level != signalLevel) {
                signalLevel = level;
                reportSignal();
            }
        }

        /**
         * Reports only when the data type, network id and level are all non-zero, so level 0 is
         * never recorded. For example, LTE at level 3 calls `updateRecord(3, cellId, LTE)`. EDGE,
         * a generation 2 type, is always reported as QUALITY_1.
         */
        public void reportSignal() {
            if (dataState != 0 && cellId != 0 && signalLevel != 0) {
                if (NetworkState.toGeneration(dataState) != 2) {
                    NetworkState.updateRecord(signalLevel, cellId, dataState);
                } else {
                    NetworkState.updateRecord(QUALITY_1, cellId, dataState);
                }
            }
        }

        public void setNetworkId(int networkId) {
            cellId = networkId;
        }

        /**
         * Used on Q and later, where callbacks are delivered on the given executor.
         */
        public PhoneStateSignalListener(Executor executor) {
            super(executor);
        }

        public PhoneStateSignalListener() {
        }

    }

    /**
     * Per-network state: the latest rssi, the type code and its label, plus a buffer of samples
     * that is logged and cleared on flush.
     */
    public static class NetworkRecord {

        /**
         * An unforced flush happens only once there are more than 15 samples, that is, at 16.
         */
        private static final int MAX_SAMPLES = 15;
        public List<Integer> samples = new ArrayList<>();
        public int networkId;
        public int rssi;
        public String ssid;
        public int type;


        /**
         * When forced, or once the buffer exceeds MAX_SAMPLES, it builds a text line from the id,
         * label, reason and samples, then empties the buffer.
         */
        public void flush(boolean force, String reason) {
            if (samples.size() > MAX_SAMPLES || force) {
                StringDecoder.decode("", "");
                StringUtils.concat(StringDecoder.decode("", ""),
                    networkId,
                    StringDecoder.decode("", ""),
                    ssid,
                    StringDecoder.decode("", ""),
                    reason,
                    StringDecoder.decode("", ""),
                    Arrays.toString(samples.toArray()));
                String tag = AppLog.TAG;
                samples.clear();
            }
        }
    }
}
