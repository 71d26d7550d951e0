/*
 * Declares no methods; it serves only as a common type for the classes that implement it.
 */
package com.vivo.speechsdk.module.api.player;

public interface IAudio {
}
