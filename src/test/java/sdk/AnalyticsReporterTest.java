/*
 * Checks what AnalyticsReporter hands to UmengNative, read back from the log that SdkTestBase
 * captures: event names with their params, and launch stages that only ever move forward.
 */
package sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AnalyticsReporterTest extends SdkTestBase {

    @Before
    public void resetStages() throws Exception {
        // lastLaunchStage is static, so it is set back to -1 before each test; otherwise a stage
        // reached in one test would block lower stages in the next.
        Field stage = AnalyticsReporter.class.getDeclaredField("lastLaunchStage");
        stage.setAccessible(true);
        stage.setInt(null, -1);
    }

    @Test
    public void reportSendsTheCopiedParams() {
        AnalyticsReporter.report("e1", Collections.singletonMap("k", "v"));
        // A null params map is reported as an empty one.
        AnalyticsReporter.reportEvent("e2", null, true);
        assertEquals("event e1 {k=v}\nevent e2 {}\n", log("UmengNative"));
    }

    @Test
    public void launchStagesOnlyMoveForward() {
        // Stages 1, 2, 2, 1, 3, 4, 3 give four events, one for each of 1 to 4; repeats and stages
        // below the last one are dropped.
        for (int stage : new int[]{1, 2, 2, 1, 3, 4, 3}) {
            AnalyticsReporter.reportLaunchStage(stage);
        }
        String events = log("UmengNative");
        Matcher event = Pattern.compile("event (\\w+) \\{.*?times=(-?\\d+).*?\\}").matcher(events);
        StringBuilder names = new StringBuilder();
        while (event.find()) {
            names.append(event.group(1)).append(' ');
            // Every event's times value is a multiple of 100.
            assertEquals(0, Long.parseLong(event.group(2)) % 100);
        }
        assertEquals("sdk_application_create app_start_show sdk_start_activity_create sdk_launch_activity ",
                names.toString());
        assertTrue(events.contains("cpu="));
    }
}
