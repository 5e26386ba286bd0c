/*
 * Stand-in for a renamed type of the HTTP client that DataReporter was built against: a thin
 * class that hands on to OkHttp (com.squareup.okhttp3:okhttp), with only the members it calls.
 */
package mc;

import okhttp3.RequestBody;

/** A request body (okhttp3.RequestBody). */
public class e0_2 {
    final RequestBody body;

    e0_2(RequestBody body) {
        this.body = body;
    }

    /** RequestBody.create(contentType, content) */
    public static e0_2 c(z_2 contentType, byte[] content) {
        return new e0_2(RequestBody.create(content, contentType.mediaType));
    }
}
