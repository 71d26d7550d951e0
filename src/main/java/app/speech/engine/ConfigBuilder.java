/*
 * Mutable bag of settings that is filled field by field and handed to ImmutableConfig. That class
 * copies the fields and substitutes defaults when env, platform, userId, basePath or
 * responseConfig are null.
 */
package app.speech.engine;

import app.compat.TypedWrapper;

import java.util.HashMap;

public final class ConfigBuilder {
    public String appId;
    public String deviceId;
    public String channel;
    public String appVersion;
    public String userId;
    public RequestHandler requestHandler;
    public TypedWrapper netConfig;
    public String env;
    public String platform;
    public String accessKey;
    public String basePath;
    public ResponseConfig responseConfig;
    public HashMap headers;
    public String tag;
    public Object extra;
    public PackageFormat format;
    public Joiner joiner;
    public int timeoutMs;
}
