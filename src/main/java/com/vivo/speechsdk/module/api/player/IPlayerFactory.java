/*
 * Declares the factory for the audio player module: it creates IBuffer audio caches from a Bundle
 * of init parameters and redeclares createService from ModuleFactory.
 */
package com.vivo.speechsdk.module.api.player;

import android.os.Bundle;
import android.os.Looper;

import factory.ModuleFactory;

/**
 * 音频相关工厂类
 */
public interface IPlayerFactory extends ModuleFactory {

    //Audio submodule
    /**
     * 创建音频缓存器
     * @param initParams
     * @return
     */
    IBuffer createBuffer(Bundle initParams);

    /**
     * Redeclared from ModuleFactory, it takes the init Bundle and a Looper and returns an untyped
     * service object.
     */
    @Override
    Object createService(Bundle initParams, Looper looper);
}
