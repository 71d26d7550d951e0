/*
 * Declares a module factory that builds Opus encoders and decoders from Bundle settings, and
 * restates createService, which takes a Bundle and a Looper.
 */
package com.vivo.speechsdk.module.api.tts;

import android.os.Bundle;
import android.os.Looper;

import com.vivo.speechsdk.module.api.coder.IDecoder;
import com.vivo.speechsdk.module.api.coder.IEncoder;

import factory.ModuleFactory;

public interface IOpusFactory extends ModuleFactory {

  IEncoder createEncoder(Bundle bundle);

  IDecoder createDecoder(Bundle bundle);

  @Override
  Object createService(Bundle bundle, Looper looper);
}
