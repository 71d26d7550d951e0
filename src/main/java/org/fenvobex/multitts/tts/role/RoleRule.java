/*
 * Holds one role rule: a name and group, a regex, the speaker it points to by id and by name, a
 * mode and matching flags. getGroup and isActivate expose the group and activate fields through
 * ExpandableItem.
 */
package org.fenvobex.multitts.tts.role;

import java.util.regex.Pattern;

import app.item.ExpandableItem;

public class RoleRule implements ExpandableItem {
    public String name;
    public String group;
    public String regex;
    public String speakerId;
    public String speakerName;
    public int mode;
    public boolean isAbstract;
    /**
     * Rules start active, including those made with the two-argument constructor.
     */
    public boolean activate = true;
    public boolean matchBefore;
    public boolean matchAfter;
    /* Compiled from regex, and the message of a failed compilation; not stored. */
    public transient Pattern pattern;
    public transient String message;

    public RoleRule() {
    }

    /**
     * Leaves the group and speaker fields null, mode at 0 and every flag except activate false.
     */
    public RoleRule(String name, String regex) {
        this.name = name;
        this.regex = regex;
    }

    @Override
    public String getGroup() {
        return group;
    }

    @Override
    public boolean isActivate() {
        return activate;
    }
}
