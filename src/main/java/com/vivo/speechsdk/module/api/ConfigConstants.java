/*
 * String constants for the speech API module, named for hosts, an engine name, a content type,
 * sign query strings and header keys. Each one except REGEX gets its value from
 * StringDecoder.decode once, when the class initializes.
 */
package com.vivo.speechsdk.module.api;

import app.speech.engine.StringDecoder;

public class ConfigConstants {

    public static final String HOST = StringDecoder.decode("", "");

    public static final String ENGINE_NAME = StringDecoder.decode("", "");

    public static final String CONTENT_TYPE = StringDecoder.decode("", "");

    /**
     * REGEX is the only constant here that is not decoded, so readers of it get null.
     */
    public static final String REGEX = null;

    public static final String TEMP_SIGN_QUERY_STRING_APPID = StringDecoder.decode("", "");

    public static final String TEMP_SIGN_QUERY_STRING = StringDecoder.decode("", "");

    public static final String DEFAULT_HOST = StringDecoder.decode("", "");

    public static final String NEWAUTH_HOST = StringDecoder.decode("", "");
    public static final String HEAD_APPID = StringDecoder.decode("", "");
    public static final String HEAD_IMEI = StringDecoder.decode("", "");
    public static final String HEAD_VAID = StringDecoder.decode("", "");
}
