/*
 * Turns a text fragment into a T; the flag tells whether it is the last fragment.
 */
package com.vivo.speechsdk.module.api;

public interface IParser<T> {
    T prase(String text, boolean last);
}
