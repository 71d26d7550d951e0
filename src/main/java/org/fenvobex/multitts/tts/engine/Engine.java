/*
 * Data record for one engine: its code, display name and type, its request settings as strings,
 * and a speaker count kept only at runtime. toString shows only the code, name and type.
 */
package org.fenvobex.multitts.tts.engine;

public class Engine {
    public String code;
    public String name;
    public String type;
    public String url;
    public String header;
    public String param;
    public String note;
    /* Number of speakers of the engine; not a column. */
    public transient int count;

    public Engine() {
    }

    public Engine(String code, String name) {
        this.code = code;
        this.name = name;
    }

    @Override
    public String toString() {
        return "Engine{code=" + code + ", name=" + name + ", type=" + type + "}";
    }
}
