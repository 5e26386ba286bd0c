/*
 * Drives the platform_kit method channel the way Flutter would. The constructor attaches a
 * PlatformKitPlugin to a test BinaryMessenger. call sends a MethodCall and turns whichever Result
 * callback fires into a string. The tests compare each query's answer with values from the test
 * setup and the MM config. They also check that initDNSDK initialises KineticSdk and takes
 * debugMode from a map argument.
 */
package app.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.vimedia.core.kinetic.api.ConfigResult;
import com.vimedia.core.kinetic.api.ConfigType;
import com.vimedia.core.kinetic.jni.CoreNative;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import sdk.KineticSdk;
import sdk.SdkTestBase;

public class PlatformKitPluginTest extends SdkTestBase {
    private final BinaryMessenger messenger = new BinaryMessenger();

    public PlatformKitPluginTest() {
        // JUnit builds a new instance for each test, so every test gets a freshly attached plugin
        // before it sends anything.
        new PlatformKitPlugin().onAttachedToEngine(
                new FlutterPlugin.FlutterPluginBinding(RuntimeEnvironment.getApplication(), messenger));
    }

    private String call(String method, Object args) {
        // A one-slot array lets the anonymous Result write back. It keeps "unanswered" if no
        // callback ran before send returned, so every answer must arrive synchronously.
        final String[] answer = {"unanswered"};
        messenger.send("platform_kit", new MethodCall(method, args), new MethodChannel.Result() {
            @Override
            public void success(Object result) {
                // String.valueOf turns a null success into "null", which is what the initDNSDK
                // tests expect.
                answer[0] = String.valueOf(result);
            }

            @Override
            public void error(String code, String message, Object details) {
                answer[0] = "error";
            }

            @Override
            public void notImplemented() {
                answer[0] = "notImplemented";
            }
        });
        return answer[0];
    }

    @Test
    public void queriesAnswerSettingsChannelsAndConfig() {
        // The buy channel and campaign set here come back through getBuyChannel and
        // getBuyCompaginId.
        KineticSdk.getInstance().setBuyChannel("buy-1", "camp-1", 0);
        CoreNative.setConfigs("", "", "{\"audit\":\"1\"}");
        KineticSdk.getInstance().dispatchResult(ConfigType.CTYPE_MM.ordinal(), ConfigResult.SUCCESS.ordinal());
        String[][] expected = {{"getCha", "official"}, {"getLsn", "lsn-001"}, {"getBuyChannel", "buy-1"},
                {"getBuyCompaginId", "camp-1"}, {"getChannelEnable", "1"}, {"getAppKey", "appkey-001"},
                {"getPlanId", "plan-001"}, {"getGroupId", "group-001"}, {"getAdvertisementsId", "ad-001"},
                {"getAppid", "appid-001"}, {"getPrjid", "prj-001"}, {"getImei", ""}, {"getOaid", ""},
                {"getIsHarmonyOs", "false"}, {"getNothing", "notImplemented"}};
        for (String[] query : expected) {
            // The method name is the assertion message, so a failure names its query; the unknown
            // getNothing must answer notImplemented.
            assertEquals(query[0], query[1], call(query[0], null));
        }
    }

    @Test
    public void initDnsdkInitialisesTheSdkWithItsDebugFlag() {
        assertEquals("null", call("initDNSDK", Collections.singletonMap("debugMode", true)));
        assertTrue(KineticSdk.getInstance().isInitialized());
        assertTrue(KineticSdk.getInstance().isDebug());
    }

    @Test
    public void argumentsThatAreNotAMapLeaveTheDefaults() {
        // A plain string instead of a map still initialises the SDK, but debug stays false.
        assertEquals("null", call("initDNSDK", "debugMode"));
        assertTrue(KineticSdk.getInstance().isInitialized());
        assertEquals(false, KineticSdk.getInstance().isDebug());
    }
}
