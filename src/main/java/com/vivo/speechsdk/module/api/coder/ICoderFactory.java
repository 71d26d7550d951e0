/*
 * Factory that creates encoder and decoder services, each configured from a Bundle of parameters.
 */
package com.vivo.speechsdk.module.api.coder;

import android.os.Bundle;

import core.Factory;

public interface ICoderFactory extends Factory {

    IEncoder createEncoderService(Bundle parameters);

    IDecoder createDecoderService(Bundle parameters);
}
