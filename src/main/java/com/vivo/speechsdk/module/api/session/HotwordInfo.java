/*
 * Plain record of a hotword result: engine name, error code, message and two limit strings.
 */
package com.vivo.speechsdk.module.api.session;

public class HotwordInfo {
    public String engineName;
    public int mError;
    public String mMessage;
    public String mStrMaxLength;
    public String mOutstripLimitedNum;
}
