package com.vivo.speechsdk.module.api.ym;

import android.os.Bundle;

import com.vivo.speechsdk.module.api.IParser;
import com.vivo.speechsdk.module.api.asr.IASRService;
import com.vivo.speechsdk.module.api.tts.ITTSService;

import core.Factory;

/**
 * 语音工厂接口
 */

public interface YmFactory extends Factory {

    /**
     * 获取ASR服务
     *
     * @param type
     * @return 返回ASR接口
     */
    IASRService createASRService(Bundle type);

    /**
     * 获取TTS服务工厂
     * @return 返回tts服务
     */
    ITTSService createTTSService(Bundle params);

    /**
     * 获取解析器工厂接口
     *
     * @return 返回解析器接口
     */
    IParser<String> getParser();

}
