/*
 * Abstract checked exception type with no members, meant for subclassing.
 */
package com.bytedance.speech;

public abstract class SpeechException extends Exception {
}
