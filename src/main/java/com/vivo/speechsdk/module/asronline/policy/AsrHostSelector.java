/*
 * Supplies the primary and backup host URLs to the network layer through IHostSelector, with every
 * URL read from constants set once at class load.
 */
package com.vivo.speechsdk.module.asronline.policy;

import app.speech.engine.StringDecoder;

import com.vivo.speechsdk.module.api.net.IHostSelector;

import java.util.ArrayList;
import java.util.List;

public class AsrHostSelector implements IHostSelector {

    public static final String primaryHostUrl = StringDecoder.startDiscovery("", "");
    public static final String backupHostUrl = StringDecoder.startDiscovery("", "");
    public static final String thirdHostUrl = StringDecoder.startDiscovery("", "");
    public static final String fourthHostUrl = StringDecoder.startDiscovery("", "");

    @Override
    public List<String> hosts() {
        // Each call returns a fresh list, so callers may modify it without changing what later
        // calls see.
        List<String> hostList = new ArrayList<>();
        // The primary URL is listed first, matching defaultHost(), and the backup URL second,
        // matching backupHost().
        hostList.add(primaryHostUrl);
        hostList.add(backupHostUrl);
        return hostList;
    }

    @Override
    public String backupHost() {
        return backupHostUrl;
    }

    @Override
    public String defaultHost() {
        return primaryHostUrl;
    }
}
