/*
 * A plain holder with one speaker list per built-in engine. Every field starts null and is filled
 * only by the code that builds the object.
 */
package org.fenvobex.multitts.tts.engine;

import java.util.List;

import org.fenvobex.multitts.tts.speaker.Speaker;

/* The built-in speakers, listed per engine. */
public class Config {
    public List<Speaker> sougou;
    public List<Speaker> msctts;
    public List<Speaker> bdetts;
    public List<Speaker> vcstts;
    public List<Speaker> bdotts;
    public List<Speaker> xfpeiyin;
}
