/*
 * A speaker entry within a group, identified by an id built from the group and the value. equals
 * and hashCode use only the id, so two items with the same group and value count as one in sets
 * and maps.
 */
package org.fenvobex.multitts.tts.role;

import java.util.Objects;

import app.item.ExpandableItem;

public class VoiceItem implements ExpandableItem {
    public String id;
    public String group;
    public boolean activate;
    public String name;
    public String value;

    /**
     * Leaves id null and activate false. Call fillId after setting group and value, otherwise all
     * such items compare equal through their null ids.
     */
    public VoiceItem() {
    }

    public VoiceItem(String group, String name, String value) {
        this.group = group;
        this.name = name;
        this.value = value;
        this.activate = true;
        fillId();
    }

    /* The id joins the group and the speaker id, so that a speaker is listed once per group. */
    public void fillId() {
        // Example: group sougou and value a1 give sougou:a1; a null group gives null:a1.
        id = group + ":" + value;
    }

    @Override
    public String getGroup() {
        return group;
    }

    @Override
    public boolean isActivate() {
        return activate;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof VoiceItem && Objects.equals(id, ((VoiceItem) o).id);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(id);
    }
}
