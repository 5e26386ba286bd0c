/*
 * Stand-in for a renamed type of the HTTP client that DataReporter was built against: a thin
 * class that hands on to OkHttp (com.squareup.okhttp3:okhttp), with only the members it calls.
 */
package mc;

import okhttp3.MediaType;

/** A media type (okhttp3.MediaType). */
public class z_2 {
    final MediaType mediaType;

    z_2(MediaType mediaType) {
        this.mediaType = mediaType;
    }

    /** MediaType.get(text) */
    public static z_2 c(String text) {
        return new z_2(MediaType.get(text));
    }
}
