package app.cache;

import java.util.WeakHashMap;

public final class GroupCache {
    public static final WeakHashMap cache = new WeakHashMap();

    private GroupCache() {
    }
}
