// Stand-in for ByteDance's TTNet SDK class com.bytedance.ttnet.cronet.AbsCronetDependAdapter (SDK not served
// here): the base of the adapter that the app registers with the Cronet managers.
package com.bytedance.ttnet.cronet;

public abstract class AbsCronetDependAdapter {
}
