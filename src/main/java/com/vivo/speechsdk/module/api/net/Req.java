/*
 * Describes one network request: URL, method, headers, optional body, cache and retry flags,
 * response type, ping interval and preload flag. The only constructor takes a Builder and copies
 * its values field by field. A Builder can also be seeded from an existing Req to derive a changed
 * copy. The header map is passed by reference, not copied, so a Req and any Builder made from it
 * share one map.
 */
package com.vivo.speechsdk.module.api.net;

import app.speech.engine.StringDecoder;

import java.util.HashMap;
import java.util.Map;

public class Req{

	String url;

	String method;

	Map<String, String> headers;

	ReqBody body;

	boolean cacheEnable, retryEnable;

	int respType;

	int pingInterval;

	boolean preload;

	public Req(Builder builder) {
		this.url = builder.url;
        this.method = builder.method;
        this.headers = builder.headers;
        this.body = builder.body;
        this.cacheEnable = builder.cacheEnable;
        this.retryEnable = builder.retryEnable;
        this.respType = builder.respType;
        this.pingInterval = builder.pingInterval;
        this.preload = builder.preload;

        // A response type of 0 means none was set, since 0 is the int default, so it falls back to
        // RESP_TYPE_STRING. For example, a Builder with no respType call yields a Req whose
        // respType() is 1004.
        if (this.respType == 0) {
			this.respType = NetConstants.RESP_TYPE_STRING;
		}
	}

	public String url() {
		return url;
	}

	public String method() {
		return method;
	}
	public ReqBody body() {
		return body;
	}

	/**
	 * Looks up the name as an exact, case-sensitive key in the header map and returns null when it
	 * is absent.
	 */
	public String header(String name) {
		return headers.get(name);
	}

	public Map<String, String> headers() {
		return headers;
	}

	public boolean isCacheEnable() {
		return cacheEnable;
	}

	public boolean isRetryEnable() {
		return retryEnable;
	}

	public int respType() {
		return respType;
	}

	public int pingInterval() {
		return pingInterval;
	}

	public boolean preload() {
		return preload;
	}

	/**
	 * Collects Req fields in a mutable object, and each setter returns the builder for chaining.
	 * build() can be called more than once, and every Req it makes shares this builder's header
	 * map.
	 */
	public static class Builder {
		String url;
		String method;
		Map<String, String> headers;

		ReqBody body;

		boolean cacheEnable, retryEnable;

		int respType;

		int pingInterval;

		boolean preload;

		/**
		 * Starts with a decoded default method and an empty HashMap. Until set, url and body stay
		 * null, both flags and preload are false, and respType and pingInterval are 0.
		 */
		public Builder() {
			this.method = StringDecoder.decode("", "");
			this.headers = new HashMap<>();
		}

		/**
		 * Copies every field of req and reuses its header map instead of cloning it, so header(),
		 * addHeader() and removeHeader() on this builder also change req.
		 */
		public Builder(Req req){
		    this.url = req.url;
		    this.method = req.method;
		    this.body = req.body;
		    this.headers = req.headers;
		    this.respType = req.respType;
		    this.cacheEnable = req.cacheEnable;
		    this.retryEnable = req.retryEnable;
		    this.pingInterval = req.pingInterval;
            this.preload = req.preload;
        }

		public Builder url(String url) {
			this.url = url;
			return this;
		}

		/**
		 * Sets the method and the body together. All the verb helpers below go through here, so
		 * get() and head() clear any body set earlier.
		 */
		public Builder method(String method,ReqBody body) {
			this.method = method;
			this.body = body;
			return this;
		}

		public Builder get() {
			return method(StringDecoder.decode("", ""),null);
		}

		public Builder head() {
			return method(StringDecoder.decode("", ""),null);
		}

		public Builder post(ReqBody body) {
			return method(StringDecoder.decode("", ""),body);
		}

		public Builder delete(ReqBody body) {
			return method(StringDecoder.decode("", ""),body);
		}

		public Builder put(ReqBody body) {
			return method(StringDecoder.decode("", ""),body);
		}

		public Builder patch(ReqBody body) {
			return method(StringDecoder.decode("", ""),body);
		}


		/**
		 * header and addHeader both put into the map, so a repeated name replaces the earlier
		 * value instead of adding a second one.
		 */
		public Builder header(String name, String value) {
			this.headers.put(name, value);
			return this;
		}
		public Builder addHeader(String name, String value){
			this.headers.put(name, value);
			return this;
		}



		public Builder removeHeader(String name) {
			this.headers.remove(name);
			return this;
		}

		public Builder cacheEnable(boolean cacheEnable){
			this.cacheEnable = cacheEnable;
			return this;
		}

		public Builder retryEnable(boolean retryEnable){
            this.retryEnable = retryEnable;
            return this;
        }

        /**
         * Stored as given with no range check, and it stays 0 when never called.
         */
        public Builder pingInterval(int pingInterval){
			this.pingInterval = pingInterval;
			return this;
		}
		
		/**
		 * Passing 0 leaves the choice to the Req constructor, which turns it into
		 * RESP_TYPE_STRING.
		 */
		public Builder respType(int respType) {
			this.respType = respType;
			return this;
		}

		public Builder preload(boolean preload){
		    this.preload = preload;
		    return this;
        }

		public Req build() {
			return new Req(this);
		}

	}
}
