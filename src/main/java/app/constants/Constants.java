/*
 * Shared constants: a reusable zero-length Log2 array and one Joiner built from "NULL" and 1.
 */
package app.constants;

import logs.Log2;

import app.speech.engine.Joiner;

public abstract class Constants {

    public static final Log2[] emptyItems = new Log2[0];

    public static final Joiner nullKind = new Joiner("NULL",1);
}
