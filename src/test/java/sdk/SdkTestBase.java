/*
 * Empties the singleton registry and the CoreNative configs after every test, and gives helpers
 * for a resumed activity and a tag's log text.
 */
package sdk;

import android.app.Activity;

import com.vimedia.core.kinetic.jni.CoreNative;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.Map;

import base.SingletonRegistry;

/**
 * The app starts through the manifest's SdkApplication before each test. Robolectric keeps static
 * state between tests, so the singletons and the native stand-in's configs are dropped after each.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {

    @After
    public void resetSingletons() throws Exception {
        // Reached by reflection; get(null) works because the field is static.
        Field field = SingletonRegistry.class.getDeclaredField("INSTANCES");
        field.setAccessible(true);
        ((Map<?, ?>) field.get(null)).clear();
        // Empty texts make CoreNative answer config requests with FAIL_NET.
        CoreNative.setConfigs("", "", "");
    }

    protected static Activity resumedActivity() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Every message logged under tag, one per line. */
    protected static String log(String tag) {
        StringBuilder text = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            // Each message ends in a newline, so endsWith checks see whole lines, and a tag with
            // no logs gives an empty string.
            text.append(item.msg).append('\n');
        }
        return text.toString();
    }
}
