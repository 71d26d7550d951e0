/*
 * Factory for the speech recognition module: it creates its service from parameters and a Looper,
 * and exposes a result parser and a version string.
 */
package com.vivo.speechsdk.module.api.asr;

import android.os.Bundle;
import android.os.Looper;

import com.vivo.speechsdk.module.api.IParser;

import factory.ModuleFactory;

public interface IASRFactory extends ModuleFactory {

    /**
     * 获取解析器
     *
     * @return 解析器
     */
    IParser<String> getParser();

    @Override
    Object createService(Bundle params, Looper looper);

    /**
     * 获取版本号
     *
     * @return 版本号
     */
    String getVersion();

}
