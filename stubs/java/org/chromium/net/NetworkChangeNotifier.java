// Stand-in for Chromium's org.chromium.net.NetworkChangeNotifier (Cronet implementation, not served here).
package org.chromium.net;

import java.util.ArrayList;

public class NetworkChangeNotifier {
    public final ArrayList<Long> nativeChangeNotifiers = new ArrayList<>();
}
