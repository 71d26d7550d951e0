/*
 * Declares a factory that hands out separate session managers for ASR, LASR, TTS and VAD sessions.
 */
package com.vivo.speechsdk.module.api.session;

import core.Factory;

/**
 * ASR，TTS，VAD 会话构建
 */
public interface ISessionFactory extends Factory {

  ISessionManager getASRSessionManager();

  ISessionManager getLASRSessionManager();

  ISessionManager getTTSSessionManager();

  ISessionManager getVADSessionManager();

}
