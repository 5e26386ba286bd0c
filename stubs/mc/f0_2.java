/*
 * Stand-in for a renamed type of the HTTP client that DataReporter was built against: a thin
 * class that hands on to OkHttp (com.squareup.okhttp3:okhttp), with only the members it calls.
 */
package mc;

import okhttp3.Response;

/** A response (okhttp3.Response). */
public class f0_2 {
    private final Response response;

    f0_2(Response response) {
        this.response = response;
    }

    /** code() */
    public int k() {
        return response.code();
    }

    /** message() */
    public String H() {
        return response.message();
    }

    /** body() */
    public g0_2 a() {
        return new g0_2(response.body());
    }
}
