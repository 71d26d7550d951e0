// Stand-in for ByteDance's TTNet SDK interface com.bytedance.ttnet.ITTNetDepend (SDK not served here):
// the app's side of the network library; no member of it is called.
package com.bytedance.ttnet;

public interface ITTNetDepend {
}
