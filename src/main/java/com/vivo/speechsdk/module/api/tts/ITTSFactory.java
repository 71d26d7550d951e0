/*
 * Declares the TTS module factory: a createService taking a Bundle and a Looper, a version string,
 * and the parser that produces TtsResult objects.
 */
package com.vivo.speechsdk.module.api.tts;

import android.os.Bundle;
import android.os.Looper;

import com.vivo.speechsdk.module.api.IParser;

import factory.ModuleFactory;

public interface ITTSFactory extends ModuleFactory {

  @Override
  Object createService(Bundle bundle, Looper looper);

  /**
   * 版本号
   */
  String getVersion();

  /**
   * 数据解析器
   */
  IParser<TtsResult> getParser();
}
