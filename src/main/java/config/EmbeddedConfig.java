/*
 * Plain settings: a cloud switch, a region, a key and a voice.
 */
package config;

public final class EmbeddedConfig {
    public boolean useCloud;
    public String region;
    public String key;
    public String voice;
}
