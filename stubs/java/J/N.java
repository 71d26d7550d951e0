// Stand-in for Chromium's generated JNI bridge J.N (native Cronet library, not served here).
package J;

public final class N {
    /** Native NetworkChangeNotifier.notifyOfNetworkConnect; there is no native side to tell. */
    public static void MDpuHJTB(long nativeChangeNotifier, Object caller, long netId) {
    }
}
