/*
 * Stand-in for a renamed type of the HTTP client that DataReporter was built against: a thin
 * class that hands on to OkHttp (com.squareup.okhttp3:okhttp), with only the members it calls.
 */
package mc;

import okhttp3.Request;

/** A request (okhttp3.Request). */
public class d0_2 {
    final Request request;

    d0_2(Request request) {
        this.request = request;
    }

    /** The request's builder (Request.Builder). */
    public static class a_2 {
        private final Request.Builder builder = new Request.Builder();

        /** url(url) */
        public a_2 h(String url) {
            builder.url(url);
            return this;
        }

        /** post(body) */
        public a_2 f(e0_2 body) {
            builder.post(body.body);
            return this;
        }

        /** build() */
        public d0_2 a() {
            return new d0_2(builder.build());
        }
    }
}
