/*
 * Sends analytics events through the native event call and reports app launch progress.
 * reportLaunchStage keeps the highest stage seen and the time of the first reported stage in
 * static fields. Stages therefore count only when called in rising order, and each later stage
 * carries the time elapsed since the first.
 */
package sdk;

import android.os.Build;
import android.util.ArrayMap;

import com.vimedia.core.kinetic.jni.UmengNative;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import util.Logger;

public final class AnalyticsReporter {
    /**
     * Starting at -1 lets any stage from 0 upward pass the first check.
     */
    private static int lastLaunchStage = -1;
    private static long lastReportTime = 0L;

    public static void report(String eventId, Map<String, String> eventData) {
        reportEvent(eventId, eventData, false);
    }

    /**
     * Copies the entries into a fresh HashMap before handing them to the native call; a null map
     * sends no parameters.
     */
    public static void reportEvent(String eventId, Map<String, String> data, boolean flag) {
        HashMap params = new HashMap();
        if (data != null) {
            Set keys = data.keySet();
            Iterator itor = keys.iterator();

            while (itor.hasNext()) {
                String key = (String) itor.next();
                String value = data.get(key);
                params.put(key, value);
            }
        }

        Logger.debug("DNReport", "reportEvent , eventId : " + eventId);
        UmengNative.event(eventId, params);
    }

    /**
     * A stage not above the last one is ignored. Stages other than 1, 2 and 3 still raise
     * lastLaunchStage but send nothing, so a call with stage 5 would block later calls for stages
     * 1 to 3.
     */
    public static void reportLaunchStage(int stage) {
        if (stage > lastLaunchStage) {
            lastLaunchStage = stage;
            if (lastReportTime == 0L) {
                lastReportTime = System.currentTimeMillis();
            }

            String eventName = "";
            switch (lastLaunchStage) {
                case 1:
                    eventName = "sdk_application_create";
                    break;
                case 2:
                    eventName = "sdk_start_activity_create";
                    break;
                case 3:
                    eventName = "sdk_launch_activity";
            }

            if (eventName.length() > 0) {
                ArrayMap extraParams = new ArrayMap(1);
                extraParams.put("cpu", Build.CPU_ABI);
                // Elapsed time rounded down to 100 ms, capped at 10 minutes, -1 if negative.
                long delayTime = System.currentTimeMillis() - lastReportTime;
                long maxDelay = 600000L;
                long minDelay = 100L;
                // Example: 1234 ms gives 1200, 650000 ms gives 600000, and a clock that moved back
                // gives -1.
                if (delayTime >= 0L && delayTime <= maxDelay) {
                    delayTime = delayTime / minDelay * minDelay;
                } else if (delayTime > maxDelay) {
                    delayTime = maxDelay;
                } else {
                    delayTime = -1L;
                }

                extraParams.put("times", "" + delayTime);
                // Stage 2 sends app_start_show with the same parameters before its own event.
                if (eventName.equals("sdk_start_activity_create")) {
                    report("app_start_show", extraParams);
                }

                report(eventName, extraParams);
            }
        }
    }

}
