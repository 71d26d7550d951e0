// Stand-in for a class of the Baidu speech SDK (not available here): receives synthesized audio; -1 stops the engine.
package com.baidu.tts.jni;

public interface OnNewDataListener {
    int onNewData(byte[] data, int progress);
}
