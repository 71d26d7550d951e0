/*
 * Freezes a ConfigBuilder into final fields, fills defaults for missing values, and derives a
 * session path plus several state holders. Each builder field is read once during construction.
 * The headers map and the extra object are stored as the same references the builder held, so
 * changes made through those objects are visible here.
 */
package app.speech.engine;

import app.compat.TypedWrapper;
import app.registry.ErrorCode2;
import app.registry.ResponseConfigHolder;
import app.state.SingletonHolder;
import app.strings.StringJoins;
import paths.PathUtils;

import java.util.HashMap;

public final class ImmutableConfig {
    public final ResponseConfigHolder registry;
    public final String appId;
    public final String deviceId;
    public final String channel;
    public final String appVersion;
    public final String env;
    public final String platform;
    public final String params;
    public final String netConfig;
    public final HashMap headers;
    public final TypedWrapper retryPolicy;
    public final String tag;
    public final Object extra;
    public final PackageFormat format;
    public final int timeoutMs;
    public final String sessionPath;
    public final ErrorCode2 errorHolder;
    public final SingletonHolder sourceState;
    public final SingletonHolder targetState;
    public final Joiner joiner;

    public ImmutableConfig(ConfigBuilder configBuilder) {

        this.sourceState = new SingletonHolder(null);
        this.targetState = new SingletonHolder(null);
        this.appId = configBuilder.appId;
        this.deviceId = configBuilder.deviceId;
        this.channel = configBuilder.channel;
        this.appVersion = configBuilder.appVersion;
        // A null env becomes "online" and a null platform becomes "android". Fields such as appId,
        // deviceId and tag are copied as they are and may stay null.
        this.env = configBuilder.env == null ? "online" : configBuilder.env;
        this.platform = configBuilder.platform == null ? "android" : configBuilder.platform;
        this.params = configBuilder.accessKey;
        // A null basePath is treated as an empty string, so the session path is still built from a
        // non-null base.
        String nonNullBasePath = configBuilder.basePath == null ? "" : configBuilder.basePath;
        // The builder's userId is stored in the field named netConfig; a missing id becomes the
        // string "0".
        this.netConfig = configBuilder.userId == null ? "0" : configBuilder.userId;
        this.headers = configBuilder.headers;
        // The builder's netConfig wrapper is stored as retryPolicy; the conditional passes null
        // through unchanged.
        this.retryPolicy = configBuilder.netConfig == null ? null : configBuilder.netConfig;

        ResponseConfig responseConfigValue;
        // When the builder has no response config, a new ResponseConfig built from 1 is used, so
        // registry always wraps a non-null config.
        if (configBuilder.responseConfig == null) {
            responseConfigValue = new ResponseConfig(1);
        } else {
            responseConfigValue = configBuilder.responseConfig;
        }

        this.registry = new ResponseConfigHolder(responseConfigValue);
        this.tag = configBuilder.tag;
        this.extra = configBuilder.extra;
        this.format = configBuilder.format;
        this.timeoutMs = configBuilder.timeoutMs;
        this.sessionPath = StringJoins.appendAll(PathConstants.separator, "algorithm", PathUtils.newBuilder(nonNullBasePath));
        int defaultCount = CacheConstants.defaultCount;
        this.errorHolder = new ErrorCode2(17);
        this.joiner = configBuilder.joiner;
        // The builder's request handler goes into sourceState, while targetState starts and stays
        // null in this constructor.
        this.sourceState.value = configBuilder.requestHandler;
        this.targetState.value = null;
    }
}
