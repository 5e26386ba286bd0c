/*
 * Stand-in for a renamed type of the HTTP client that DataReporter was built against: a thin
 * class that hands on to OkHttp (com.squareup.okhttp3:okhttp), with only the members it calls.
 */
package mc;

import java.net.Proxy;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/** The client (OkHttpClient). */
public class a0_2 {
    private final OkHttpClient client = new OkHttpClient();

    /** newBuilder() */
    public b_2 v() {
        return new b_2(client.newBuilder());
    }

    /** newCall(request) */
    public e_2 w(d0_2 request) {
        return new e_2(client.newCall(request.request));
    }

    /** The client's builder (OkHttpClient.Builder). */
    public static class b_2 {
        final OkHttpClient.Builder builder;

        b_2(OkHttpClient.Builder builder) {
            this.builder = builder;
        }

        /** connectTimeout */
        public b_2 b(long timeout, TimeUnit unit) {
            builder.connectTimeout(timeout, unit);
            return this;
        }

        /** readTimeout */
        public b_2 e(long timeout, TimeUnit unit) {
            builder.readTimeout(timeout, unit);
            return this;
        }

        /** writeTimeout */
        public b_2 g(long timeout, TimeUnit unit) {
            builder.writeTimeout(timeout, unit);
            return this;
        }

        /** proxy */
        public b_2 d(Proxy proxy) {
            builder.proxy(proxy);
            return this;
        }
    }
}
