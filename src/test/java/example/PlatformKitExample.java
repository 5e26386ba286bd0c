/*
 * Attaches a PlatformKitPlugin to a test BinaryMessenger and initialises the SDK through initDNSDK
 * with debugMode and disAutoTrack set. It then sends every name in QUERIES and prints one line per
 * reply.
 */
package example;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import app.platform.PlatformKitPlugin;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import sdk.KineticSdk;

/**
 * The program's start: plays Flutter's engine for the "platform_kit" plugin on the Android host
 * (the app starts through its manifest Application), and prints each call with its answer.
 */
@RunWith(RobolectricTestRunner.class)
public class PlatformKitExample {
    /**
     * getUnknown is not among the plugin's queries and shows what an unhandled method prints.
     */
    private static final String[] QUERIES = {"getCha", "getLsn", "getBuyChannel", "getChannelEnable",
            "getImei", "getOaid", "getIsHarmonyOs", "getAppKey", "getPlanId", "getBuyCompaginId",
            "getGroupId", "getAdvertisementsId", "getAppid", "getPrjid", "getUnknown"};

    @Test
    public void run() {
        Application app = RuntimeEnvironment.getApplication();
        BinaryMessenger messenger = new BinaryMessenger();
        // This must run before any call, since call only sends on the channel the plugin registers
        // here.
        new PlatformKitPlugin().onAttachedToEngine(new FlutterPlugin.FlutterPluginBinding(app, messenger));

        Map<String, Object> args = new HashMap<>();
        args.put("debugMode", true);
        args.put("disAutoTrack", true);
        call(messenger, "initDNSDK", args);
        // Printed right after initDNSDK to show it took effect before the queries run.
        System.out.println("KineticSdk initialised: " + KineticSdk.getInstance().isInitialized());
        for (String method : QUERIES) {
            call(messenger, method, null);
        }
    }

    private static void call(BinaryMessenger messenger, final String method, Object args) {
        // Each callback prints one line tagged with the method name, so the output pairs each
        // reply with its call.
        messenger.send("platform_kit", new MethodCall(method, args), new MethodChannel.Result() {
            @Override
            public void success(Object result) {
                System.out.println(method + " -> " + result);
            }

            @Override
            public void error(String errorCode, String errorMessage, Object errorDetails) {
                System.out.println(method + " -> error " + errorCode + ": " + errorMessage);
            }

            @Override
            public void notImplemented() {
                System.out.println(method + " -> notImplemented");
            }
        });
    }
}
