package com.vivo.speechsdk.module.volume;

/**
 * The volume module's service: the loudness of PCM frames through VolumeCalculater.
 */
public class VolumeService {

    public boolean init() {
        return VolumeCalculater.getInstance().initialize();
    }

    public int computeVolume(byte[] pcm) {
        return VolumeCalculater.getInstance().computeVolume(pcm);
    }

    public void release() {
        VolumeCalculater.getInstance().shutdown();
    }
}
