/*
 * Declares an interface whose methods take or return OkHttp requests, responses, response builders
 * and connections, and Okio sinks and sources.
 */
package s5;

import okhttp3.Request;
import okhttp3.Response;

import okio.Sink;
import okio.Source;

import okhttp3.internal.connection.RealConnection;

public interface d_2 {
    void a();

    void b();

    long c(Response p0);

    void cancel();

    Sink d(Request p0, long p1);

    void e(Request p0);

    Source f(Response p0);

    Response.Builder g(boolean p0);

    RealConnection h();
}
