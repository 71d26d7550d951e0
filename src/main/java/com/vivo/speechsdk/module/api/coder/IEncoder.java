/*
 * Encoder configured from a bundle; it encodes PCM blocks, with an optional end flag, and is then
 * released.
 */
package com.vivo.speechsdk.module.api.coder;

import android.os.Bundle;

public interface IEncoder {
    int init(Bundle configure);

    byte[] encode(byte[] pcm, int length);

    byte[] encode(byte[] pcm, int length, int endFlag);

    void release();
}
