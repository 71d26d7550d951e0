/*
 * Caches hosts per network key in memory and persists them as a text file in the app's files
 * directory. Keys are the SSID from NetworkState or a fallback key, and each maps to a set of
 * hosts. initialize must run first to supply the Context and merge in the stored map. After that,
 * addHost records hosts, selectHost picks one for an IHostSelector, and saveHosts writes the map
 * back.
 */
package com.vivo.speechsdk.module.net.utils;

import app.speech.engine.StringDecoder;
import app.support.StringUtils;
import app.support.AppLog;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.speechsdk.module.api.net.IHostSelector;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class HostMapManager {
    private static final String TAG = StringDecoder.decode("", "");
    private static final String DIVISION_SYMBOL = StringDecoder.decode("", "");
    private static final String FILE_NAME = StringDecoder.decode("", "");
    // 文本中 key 与域名之间的分割符
    private static final String KEY_VALUE_SEPARATOR = StringDecoder.decode("", "");
    // 无ssid时使用的key
    private static final String FALLBACK_KEY = StringDecoder.decode("", "");

    /**
     * Created lazily with double-checked locking in getInstance.
     */
    private static HostMapManager instance;

    /**
     * The HashSet values are only changed inside synchronized methods.
     */
    private Map<String, Set<String>> hostMap = new ConcurrentHashMap<>();
    /**
     * When true, the SSID is never read, and lookups and additions use only the fallback entry.
     */
    private boolean ignoreNetworkState = false;
    private Context context;

    public static HostMapManager getInstance() {
        if (instance == null) {
            synchronized (HostMapManager.class) {
                if (instance == null) {
                    instance = new HostMapManager();
                }
            }
        }
        return instance;
    }

    private HostMapManager() {
    }

    /**
     * 写入hostMap
     * @throws IOException
     */
    private void writeHostMap() throws IOException {
        // Without a Context, meaning before initialize, nothing is written.
        if (context == null) {
            return;
        }
        File file = new File(context.getFilesDir(), FILE_NAME);
        if (!file.exists()) {
            file.createNewFile();
        }
        try {
            // Opening the stream truncates the file, so each save replaces it with one line per
            // entry: key, separator, joined hosts. Errors after this point are dropped silently. A
            // failure in createNewFile reaches saveHosts and is logged there.
            FileOutputStream fos = new FileOutputStream(file);
            OutputStreamWriter osw = new OutputStreamWriter(fos, StandardCharsets.UTF_8);
            BufferedWriter bw = new BufferedWriter(osw);
            for (Map.Entry<String, Set<String>> entry : hostMap.entrySet()) {
                String key = entry.getKey();
                Set<String> hosts = entry.getValue();
                String value = joinHosts(hosts);
                bw.write(key + KEY_VALUE_SEPARATOR + value);
                bw.newLine();
            }
            bw.flush();
            bw.close();
            osw.close();
            fos.close();
        } catch (Exception e) {
        }
    }

    public synchronized void initialize(Context con) {
        this.context = con;
        // Stored entries replace in-memory sets that have the same key; other keys already in
        // memory are kept.
        hostMap.putAll(loadHostMap(con));
    }

    public synchronized void saveHosts() {
        try {
            writeHostMap();
        } catch (Exception e) {
            AppLog.error(TAG, StringDecoder.decode("", ""), e);
        }
    }

    public void setIgnoreNetworkState(boolean ignore) {
        this.ignoreNetworkState = ignore;
    }

    public synchronized String selectHost(IHostSelector selector) {
        String ssid = ignoreNetworkState ? null : NetworkState.getCurrentSsid();
        Set<String> sb = null;
        if (!TextUtils.isEmpty(ssid)) {
            sb = hostMap.get(ssid);
        }
        if (sb == null) {
            sb = hostMap.get(FALLBACK_KEY);
            // With no stored hosts at all, the selector's default host is used.
            if (sb == null) {
                return selector.defaultHost();
            }
        }
        // A stored host is returned only if it equals the selector's default or backup host,
        // otherwise the result is null. For example, the set {a, b} with default c and backup b
        // returns b.
        for (String sh : sb) {
            if (sh.equals(selector.defaultHost()) || sh.equals(selector.backupHost())) {
                StringDecoder.decode("", "");
                StringDecoder.decode("", "");
                StringDecoder.decode("", "");
                String tag = AppLog.tag;
                return sh;
            }
        }
        return null;
    }

    /**
     * 将可用域名添加到本地缓存中
     */
    public synchronized void addHost(String host) {
        // Every host goes into the fallback set, and also into the current SSID's set when one is
        // known, so the fallback entry collects hosts from all networks.
        Set<String> defaultSet = hostMap.get(FALLBACK_KEY);
        if (defaultSet == null) {
            defaultSet = new HashSet<>();
        }
        defaultSet.add(host);
        hostMap.put(FALLBACK_KEY, defaultSet);

        String ssid = ignoreNetworkState ? null : NetworkState.getCurrentSsid();
        if (!TextUtils.isEmpty(ssid)) {
            Set<String> ssidSet = hostMap.get(ssid);
            if (ssidSet == null) {
                ssidSet = new HashSet<>();
            }
            ssidSet.add(host);
            hostMap.put(ssid, ssidSet);
        }
    }

    /**
     * 从本地缓存获取域名
     */
    public synchronized Map<String, Set<String>> loadHostMap(Context context) {
        // A null Context or a missing file gives an empty map.
        Map<String, Set<String>> hostsMap = new HashMap<>();
        if (context == null) {
            return hostsMap;
        }
        File file = new File(context.getFilesDir(), FILE_NAME);
        if (file.exists() && file.isFile()) {
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(file);
            } catch (Exception e) {
            }
            try (InputStreamReader isr = new InputStreamReader(fis, StandardCharsets.UTF_8);
                 BufferedReader br = new BufferedReader(isr)) {
                String line;
                while ((line = br.readLine()) != null) {
                    if (!TextUtils.isEmpty(line)) {
                        String[] data = line.split(StringDecoder.decode("", ""));
                        // Lines that do not split into exactly two parts are skipped. A later line
                        // with the same key replaces the earlier set.
                        if (data.length == 2) {
                            Set<String> hosts = new HashSet<>(Arrays.asList(data[1].split(StringDecoder.decode("", ""))));
                            hostsMap.put(data[0], hosts);
                        }
                    }
                }
            } catch (Throwable e) {
                // Read errors close the input stream and are rethrown wrapped in a
                // RuntimeException.
                try {
                    fis.close();
                } catch (Throwable ex) {
                    e.addSuppressed(ex);
                }
                throw new RuntimeException(e);
            }
        }
        return hostsMap;
    }

    private String joinHosts(Set<String> hosts) {
        // A null or empty set gives null.
        if (hosts == null || hosts.size() == 0) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (String host : hosts) {
            StringUtils.append(host, "", "", sb);
        }
        // The result is the built text without its last character.
        return sb.substring(0, sb.length() - 1);
    }
}
