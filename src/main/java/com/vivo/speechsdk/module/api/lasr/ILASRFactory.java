/*
 * Factory that reports a version string and creates an ILASRService from a Bundle, bound to the
 * given listener.
 */
package com.vivo.speechsdk.module.api.lasr;

import android.os.Bundle;

import com.vivo.speechsdk.module.api.lasr.listener.LASRServiceListener;

import core.Factory;

public interface ILASRFactory extends Factory {


    String getVersion();

    ILASRService createService(Bundle bundle, LASRServiceListener listener);

}
