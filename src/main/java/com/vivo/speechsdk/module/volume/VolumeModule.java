/*
 * Registers the volume module, whose single factory builds a new VolumeService on each
 * createService call without using the bundle or the looper.
 */
package com.vivo.speechsdk.module.volume;

import android.os.Bundle;
import android.os.Looper;

import com.vivo.speechsdk.common.module.AbsModule;
import com.vivo.speechsdk.common.module.ModuleAnno;

import core.Factory;
import factory.ModuleFactory;

@ModuleAnno
public class VolumeModule extends AbsModule {
    private final ModuleFactory factory = new VolumeServiceFactory();

    @Override
    public <T extends Factory> T getFactory() {
        // Unchecked cast: the type the caller chooses must fit VolumeServiceFactory.
        return (T) factory;
    }

    public class VolumeServiceFactory implements ModuleFactory {
        @Override
        public Object createService(Bundle bundle, Looper looper) {
            return new VolumeService();
        }
    }
}
