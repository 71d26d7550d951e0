/*
 * Works out the whole request in the constructor; afterwards the getters only read the stored
 * fields. Each request gets its own scope object whose prototype is one shared standard-object
 * scope, created lazily under the class lock, so variables set for one request stay off the shared
 * scope. Rhino is entered for the whole constructor and exited in a finally block, and runs in
 * interpreted mode.
 */
package org.fenvobex.multitts.plugin.httptts;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import com.raldabex.RhinoContextFactory;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kotlin.Lazy;
import kotlin.LazyKt;

import org.chromium.net.CronetEngine;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

/**
 * One request of the user-defined HTTP engine. The engine's URL is a template: each {{expression}} in it
 * (and in the header values) is JavaScript run by Rhino with the variables text, code, pitch, rate and
 * params; a JSON object after the first ",{" gives the options method, body, contentType, headers, timeout.
 */
public final class RequestObject {
    public static final Lazy<Gson> gson = LazyKt.lazy(new GsonSupplier(0));
    /**
     * Non-greedy with DOTALL: each {{...}} ends at the first }} and may span lines, so
     * a{{1+1}}b{{text}} holds two expressions.
     */
    public static final Pattern expression = Pattern.compile("\\{\\{(.+?)\\}\\}", Pattern.DOTALL);
    public static final RhinoContextFactory contextFactory = new RhinoContextFactory();
    public static ScriptableObject sharedScope;

    public final CronetEngine engine;
    public final Executor executor;
    public final Map<String, String> headerMap = new LinkedHashMap<>();
    public String url;
    public String method = "GET";
    public String body;
    public String bodyType;
    public int timeout = 10;

    public RequestObject(String urlTemplate, String code, String text, float pitch, float rate, String[] params,
                         Map headers, String contentType, CronetEngine engine, Executor executor) {
        this.engine = engine;
        this.executor = executor;
        this.bodyType = contentType;
        // Rhino contexts are tied to the current thread; the finally below exits even when a
        // script or the options JSON throws.
        final Context cx = enter();
        try {
            final Scriptable scope = cx.newObject(scope(cx));
            // Standard objects are found through the shared prototype while the variables below
            // stay on this request's object; a null parent makes it a top-level scope.
            scope.setPrototype(scope(cx));
            scope.setParentScope(null);
            ScriptableObject.putProperty(scope, "text", text);
            ScriptableObject.putProperty(scope, "code", code);
            ScriptableObject.putProperty(scope, "pitch", pitch);
            ScriptableObject.putProperty(scope, "rate", rate);
            // A null params array becomes an empty JS array, so scripts can still read
            // params.length.
            ScriptableObject.putProperty(scope, "params", cx.newArray(scope, params == null ? new Object[0] : (Object[]) params));
            String template = evaluate(cx, scope, urlTemplate == null ? "" : urlTemplate);
            final int optionsAt = template.indexOf(",{");
            if (optionsAt >= 0) {
                final JsonObject options = gson.getValue().fromJson(template.substring(optionsAt + 1), JsonObject.class);
                template = template.substring(0, optionsAt);
                if (options.has("method")) {
                    method = options.get("method").getAsString().toUpperCase();
                }
                if (options.has("body")) {
                    final JsonElement element = options.get("body");
                    // A string body is used as is; an object or array body is sent as its JSON
                    // text.
                    body = element.isJsonPrimitive() ? element.getAsString() : element.toString();
                }
                if (options.has("contentType")) {
                    bodyType = options.get("contentType").getAsString();
                }
                if (options.has("timeout")) {
                    timeout = options.get("timeout").getAsInt();
                }
                if (options.has("headers")) {
                    // Option headers go in first, so a same-named entry from the headers argument
                    // replaces them.
                    headerMap.putAll(json2map(options.get("headers").toString()));
                }
            }
            this.url = template.trim();
            if (headers != null) {
                for (Object o : headers.entrySet()) {
                    final Map.Entry entry = (Map.Entry) o;
                    // Header values are templates too, evaluated in the same per-request scope.
                    headerMap.put(String.valueOf(entry.getKey()), evaluate(cx, scope, String.valueOf(entry.getValue())));
                }
            }
        } finally {
            Context.exit();
        }
    }

    public static Map<String, String> json2map(String json) {
        final Map<String, String> map = gson.getValue().fromJson(json, new TypeToken<LinkedHashMap<String, String>>() {
        }.getType());
        // Gson gives null for a JSON null or empty input; an empty map is returned then.
        return map == null ? new LinkedHashMap<>() : map;
    }

    /**
     * Builds the shared scope ahead of first use; scope() creates it on demand otherwise.
     */
    public static synchronized void initJsEngine() {
        if (sharedScope == null) {
            final Context cx = enter();
            try {
                sharedScope = cx.initStandardObjects();
            } finally {
                Context.exit();
            }
        }
    }

    /**
     * The next request or initJsEngine builds a new shared scope.
     */
    public static synchronized void releaseJsEngine() {
        sharedScope = null;
    }

    private static Context enter() {
        final Context cx = contextFactory.enterContext();
        // -1 selects Rhino's interpreter, so scripts run without Java classes being generated for
        // them.
        cx.setOptimizationLevel(-1);
        return cx;
    }

    private static synchronized Scriptable scope(Context cx) {
        if (sharedScope == null) {
            sharedScope = cx.initStandardObjects();
        }
        return sharedScope;
    }

    private static String evaluate(Context cx, Scriptable scope, String template) {
        final Matcher matcher = expression.matcher(template);
        final StringBuffer out = new StringBuffer();
        while (matcher.find()) {
            final Object value = cx.evaluateString(scope, matcher.group(1), "request", 1, null);
            // quoteReplacement keeps $ and backslash in a result from being read as group
            // references.
            matcher.appendReplacement(out, Matcher.quoteReplacement(Context.toString(value)));
        }
        matcher.appendTail(out);
        return out.toString();
    }

    public String getUrl() {
        return url;
    }

    public String getMethod() {
        return method;
    }

    public String getUrlNoQuery() {
        final int query = url.indexOf('?');
        return query < 0 ? url : url.substring(0, query);
    }

    public String getBody() {
        if (body != null) {
            return body;
        }
        final int query = url.indexOf('?');
        return query < 0 ? "" : url.substring(query + 1);
    }

    public String getBodyType() {
        // Form encoding is the fallback when neither the argument nor the options gave a content
        // type.
        return TextUtils.isEmpty(bodyType) ? "application/x-www-form-urlencoded" : bodyType;
    }

    public int getTimeout() {
        return timeout;
    }

    public Map<String, String> getHeaderMap() {
        return headerMap;
    }
}
