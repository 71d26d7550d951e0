/*
 * Holds one replace rule: a name, a group, source and target text, and a regex flag. getGroup and
 * isActivate expose the group and activate fields through ExpandableItem.
 */
package org.fenvobex.multitts.tts.replace;

import java.util.regex.Pattern;

import app.item.ExpandableItem;

public class ReplaceRule implements ExpandableItem {
    public String name;
    public String group;
    public String source;
    public String target;
    public boolean regex;
    /**
     * Rules start active unless set otherwise.
     */
    public boolean activate = true;
    /* Compiled from source when regex is set; not stored. */
    public transient Pattern pattern;

    public ReplaceRule() {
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
