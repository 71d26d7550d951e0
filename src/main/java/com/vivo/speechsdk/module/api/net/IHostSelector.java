/*
 * Supplies a list of hosts, along with a default host and a backup host.
 */
package com.vivo.speechsdk.module.api.net;

import java.util.List;

public interface IHostSelector {
    List<String> hosts();

    String defaultHost();

    String backupHost();
}
