/*
 * map2PairList turns a map into items, in the map's iteration order, with each map value as the
 * label and each key as the value. findPairByValue scans the list in order and returns the first
 * item whose value equals the given one, or null. toString returns the label, so lists that call
 * toString show the label.
 */
package org.fenvobex.multitts.ui.common;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/* A label shown to the user and the value that it stands for. */
public class PairItem {
    public String name;
    public String value;

    public PairItem() {
    }

    public PairItem(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public static List<PairItem> map2PairList(Map<String, String> map) {
        ArrayList<PairItem> list = new ArrayList<>();
        // A null map gives an empty list.
        if (map != null) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                list.add(new PairItem(entry.getValue(), entry.getKey()));
            }
        }
        return list;
    }

    public static PairItem findPairByValue(List<PairItem> list, String value) {
        for (PairItem item : list) {
            if (Objects.equals(item.value, value)) {
                return item;
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return name;
    }
}
