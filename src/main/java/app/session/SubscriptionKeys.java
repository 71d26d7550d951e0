/*
 * A mutable holder of four strings; each one is null until it is set.
 */
package app.session;

public final class SubscriptionKeys {
    public String appKey;
    public String secretKey;
    public String region;
    public String key;
}
