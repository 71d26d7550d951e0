/*
 * Plain record of an engine's identity, module name and version, error code, and its init start
 * and end times.
 */
package com.vivo.speechsdk.module.api.session;

public class EngineInfo {
    public int ent;
    public String bizName;
    public String mPkg;
    public String mdName;
    public String mdVersion;
    public int errorCode;
    public long initStartTime;
    public long initEndTime;
}
