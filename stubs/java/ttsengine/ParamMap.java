// Stand-in for a class of the Baidu speech SDK (not available here): the parameters of a speaker, keyed by the SDK's parameter numbers.
package ttsengine;

import java.util.HashMap;
import java.util.Map;

public class ParamMap {
    public final String speakerId;
    public final Map<Integer, String> values = new HashMap<>();
    public final State state = new State();
    public final State settings = state;

    public ParamMap(String speakerId) {
        this.speakerId = speakerId;
    }

    public void put(int key, String value) {
        values.put(key, value);
    }

    public void set(int key, String value) {
        values.put(key, value);
    }


    // speed parameter (key 14), 1 when unset
    public float getSpeed() {
        try {
            return Math.max(0.2f, Float.parseFloat(values.get(14)) / 0.75f);
        } catch (RuntimeException e) {
            return 1f;
        }
    }

    public static class State {
        public final ResourceInfo resourceInfo = new ResourceInfo();
        public final Key2 endpoint = new Key2();
    }
}
