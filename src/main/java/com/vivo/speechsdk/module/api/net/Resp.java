/*
 * Holds one response: the originating Req, the status code, the message, the header map and an
 * optional RespBody, all final once built. A Resp is made through its nested Builder, and
 * newBuilder() seeds a Builder from an existing response so that a changed copy can be built. The
 * header map and the body are shared by reference, not copied. close() hands closing on to the
 * body.
 */
package com.vivo.speechsdk.module.api.net;

import app.speech.engine.StringDecoder;

import java.util.HashMap;
import java.util.Map;

public class Resp {

    final Req request;

    final int code;

    final String message;

    final Map<String, String> headers;

    final RespBody body;

    public Resp(Builder builder) {
        this.request = builder.request;
        this.code = builder.code;
        this.message = builder.message;
        this.headers = builder.headers;
        this.body = builder.body;
    }

    public RespBody body() {
        return body;
    }

    /**
     * Throws IllegalStateException when there is no body, so callers must check body() first or
     * expect the throw. Otherwise it closes the body's stream.
     */
    public void close() {
        if (body == null) {
            throw new IllegalStateException(StringDecoder.decode("", ""));
        }
        body.close();
    }

    public int code() {
        return code;
    }

    /**
     * Delegates with a null default, so a missing header yields null.
     */
    public String header(String name) {
        return header(name, null);
    }

    public Map<String, String> headers() {
        return headers;
    }



    /**
     * True only for codes 200 through 299. The builder default of -1 counts as unsuccessful.
     */
    public boolean isSuccessful() {
        return code >= 200 && code < 300;
    }

    public String message() {
        return message;
    }

    public Builder newBuilder() {
        return new Builder(this);
    }

    public Req request() {
        return request;
    }

    /**
     * A header stored with a null value also yields the default, because null and absent look the
     * same here. headers must be non-null, and headers(null) on the Builder would make this throw.
     */
    public String header(String name, String defaultValue) {
        String result = headers.get(name);
        return (result != null) ? result : defaultValue;
    }



    public static class Builder {

        Req request;

        /**
         * -1 marks a code that was never set.
         */
        int code = -1;

        String message;

        Map<String, String> headers;

        RespBody body;


        public Builder() {
            this.headers = new HashMap<>();
        }

        /**
         * Shares the header map and the body with resp, so header edits made through this builder
         * also show in resp.
         */
        public Builder(Resp resp) {
            this.request = resp.request;
            this.code = resp.code;
            this.message = resp.message;
            this.headers = resp.headers;
            this.body = resp.body;

        }

        public Builder request(Req request) {
            this.request = request;
            return this;
        }



        public Builder header(String name, String value) {
            this.headers.put(name, value);
            return this;
        }

        public Builder addHeader(String name, String value){
            this.headers.put(name, value);
            return this;
        }

        /**
         * Replaces the map by reference. Later header() and removeHeader() calls change the map
         * passed in, and passing null makes them throw.
         */
        public Builder headers(Map<String,String> headers) {
            this.headers = headers;
            return this;
        }



        public Builder removeHeader(String name) {
            this.headers.remove(name);
            return this;
        }

        public Builder code(int code) {
            this.code = code;
            return this;
        }

        public Builder message(String message) {
            this.message = message;
            return this;
        }

        public Builder body(RespBody body) {
            this.body = body;
            return this;
        }


        public Resp build() {
            return new Resp(this);
        }
    }
}
