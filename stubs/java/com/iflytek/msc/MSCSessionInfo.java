// Stand-in for iFlytek MSC's session info holder com.iflytek.msc.MSCSessionInfo (MSC native library not available here).
package com.iflytek.msc;

public class MSCSessionInfo {
    public byte[] buffer;
    private int errorCode;
    private int synthStatus;

    public int getQttsErrCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getQttsSynthStatus() {
        return synthStatus;
    }

    public void setQttsSynthStatus(int synthStatus) {
        this.synthStatus = synthStatus;
    }
}
