/*
 * Pairs a group name with a count; both fields are public and start null and 0.
 */
package org.fenvobex.multitts.tts.speaker;

public class GroupCount {
    public String group;
    public int count;
}
