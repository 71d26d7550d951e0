/*
 * Effect that turns input bytes into output bytes, has a flush step and takes a speed.
 */
package com.vivo.speechsdk.module.api.player;

public interface IEffect {
    byte[] processByte(byte[] data, int length);

    byte[] flush();

    void setSpeed(float speed);
}
