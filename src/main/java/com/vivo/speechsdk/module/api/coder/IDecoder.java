/*
 * Decoder configured from a bundle; it decodes byte blocks, with an optional end flag, and is then
 * released.
 */
package com.vivo.speechsdk.module.api.coder;

import android.os.Bundle;

public interface IDecoder {
    int init(Bundle configure);

    byte[] decode(byte[] src, int srcLen);

    byte[] decode(byte[] src, int srcLen, int endFlag);

    void release();
}
