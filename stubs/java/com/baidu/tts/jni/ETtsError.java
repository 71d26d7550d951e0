// Stand-in for a class of the Baidu speech SDK (not available here): a native engine's return code.
package com.baidu.tts.jni;

public class ETtsError {
    private final int ret;
    private final String message;

    public ETtsError(int ret, String message) {
        this.ret = ret;
        this.message = message;
    }

    public int getRet() {
        return ret;
    }

    public String getMessage() {
        return message;
    }
}
