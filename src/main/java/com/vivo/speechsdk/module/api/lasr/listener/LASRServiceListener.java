/*
 * A listener interface with no declared methods, used only as a type.
 */
package com.vivo.speechsdk.module.api.lasr.listener;

public interface LASRServiceListener {
}
