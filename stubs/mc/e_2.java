/*
 * Stand-in for a renamed type of the HTTP client that DataReporter was built against: a thin
 * class that hands on to OkHttp (com.squareup.okhttp3:okhttp), with only the members it calls.
 */
package mc;

import java.io.IOException;

import okhttp3.Call;

/** A call (okhttp3.Call). */
public class e_2 {
    private final Call call;

    e_2(Call call) {
        this.call = call;
    }

    /** execute() */
    public f0_2 f() throws IOException {
        return new f0_2(call.execute());
    }
}
