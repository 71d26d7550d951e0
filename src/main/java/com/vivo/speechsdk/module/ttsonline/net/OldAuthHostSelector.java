/*
 * Provides a fixed host configuration: hosts() returns a freshly built list holding one decoded
 * entry, and backupHost() and defaultHost() each return one value from StringDecoder.decode.
 */
package com.vivo.speechsdk.module.ttsonline.net;

import app.speech.engine.StringDecoder;

import com.vivo.speechsdk.module.api.net.IHostSelector;

import java.util.ArrayList;
import java.util.List;

/**
 * Old auth host selector
 *
 */
public class OldAuthHostSelector implements IHostSelector {
    @Override
    public List<String> hosts() {
        List<String> hosts = new ArrayList<String>();
        hosts.add(StringDecoder.decode("", ""));
        return hosts;
    }

    @Override
    public String backupHost() {
        return StringDecoder.decode("", "");
    }

    @Override
    public String defaultHost() {
        return StringDecoder.decode("", "");
    }
}
