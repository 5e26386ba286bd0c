/*
 * Stand-in for a renamed type of the HTTP client that DataReporter was built against: a thin
 * class that hands on to OkHttp (com.squareup.okhttp3:okhttp), with only the members it calls.
 */
package mc;

import java.io.IOException;

import okhttp3.ResponseBody;

/** A response body (okhttp3.ResponseBody). */
public class g0_2 {
    private final ResponseBody body;

    g0_2(ResponseBody body) {
        this.body = body;
    }

    /** string() */
    public String R() throws IOException {
        return body.string();
    }
}
