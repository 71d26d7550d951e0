/*
 * An interface with no declared methods, used only as a type.
 */
package com.vivo.speechsdk.module.api.lasr;

public interface ILASRService {
}
