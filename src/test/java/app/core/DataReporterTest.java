/*
 * Checks how DataReporter posts queued bodies to the URL given by the MM config's bigData key,
 * with a MockWebServer standing in as that endpoint. Each test loads a config through
 * CoreNative.setConfigs and dispatches a successful MM result so KineticSdk reads it. It then
 * enqueues bodies and reads the server's recorded requests in the order they arrived.
 */
package app.core;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;

import com.vimedia.core.kinetic.api.ConfigResult;
import com.vimedia.core.kinetic.api.ConfigType;
import com.vimedia.core.kinetic.jni.CoreNative;

import java.lang.reflect.Method;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Test;

import sdk.KineticSdk;
import sdk.SdkTestBase;

public class DataReporterTest extends SdkTestBase {
    private final MockWebServer server = new MockWebServer();

    @After
    public void stop() throws Exception {
        server.shutdown();
    }

    private static void bigData(String url) {
        // The config JSON carries only bigData; dispatching CTYPE_MM with SUCCESS is what makes
        // the SDK take it in.
        CoreNative.setConfigs("", "", "{\"bigData\":\"" + url + "\"}");
        KineticSdk.getInstance().dispatchResult(ConfigType.CTYPE_MM.ordinal(), ConfigResult.SUCCESS.ordinal());
    }

    /**
     * Responses are queued before any body is enqueued, since sending may start at once; the
     * server hands them out in queue order.
     */
    private void serve(int... codes) {
        for (int code : codes) {
            server.enqueue(new MockResponse().setResponseCode(code));
        }
        bigData(server.url("/big").toString());
        DataReporter.getInstance().enqueue("a");
        DataReporter.getInstance().enqueue("b");
    }

    private String next() throws Exception {
        // takeRequest returns null after five seconds, so a send that never happens fails the test
        // with a NullPointerException instead of hanging.
        RecordedRequest request = server.takeRequest(5, SECONDS);
        return request.getMethod() + " " + request.getPath() + " " + request.getHeader("Content-Type") + " " + request.getBody().readUtf8();
    }

    @Test
    public void postsBodiesInOrderToBigData() throws Exception {
        serve(200, 200);
        assertEquals("POST /big application/octet-stream a", next());
        assertEquals("POST /big application/octet-stream b", next());
    }

    @Test
    public void failedBodyIsSentThreeTimesThenNextGoesOut() throws Exception {
        // Three 500s and then a 200: body a goes out three times, then b takes the fourth request,
        // so a is not tried a fourth time before b.
        serve(500, 500, 500, 200);
        String a = "POST /big application/octet-stream a";
        assertEquals(a + a + a + "POST /big application/octet-stream b", next() + next() + next() + next());
    }

    @Test
    public void urlFallsBackToDefaultThenKeepsFirstBigData() throws Exception {
        Method url = DataReporter.class.getDeclaredMethod("getReportUrl");
        url.setAccessible(true);
        DataReporter reporter = DataReporter.getInstance();
        // Before any bigData arrives, the private getReportUrl returns the built-in default
        // address.
        assertEquals("https://data.example/v1/postSdkData", url.invoke(reporter));
        bigData("https://one.example/d");
        assertEquals("https://one.example/d", url.invoke(reporter));
        // A second bigData value does not replace the first.
        bigData("https://two.example/d");
        assertEquals("https://one.example/d", url.invoke(reporter));
    }
}
