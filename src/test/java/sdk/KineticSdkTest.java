/*
 * Runs the KineticSdk singleton in the Robolectric app against the native classes under jni,
 * recording each config result, init result and buy-channel callback as a kind:value string in
 * told, so a whole sequence is checked in order. CoreNative answers config requests by calling
 * dispatchResult back, so one SDK call can add several entries. The CoreNative and UmengNative
 * logs show which native calls and analytics events were made.
 */
package sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.vimedia.core.kinetic.api.ConfigResult;
import com.vimedia.core.kinetic.api.ConfigType;
import com.vimedia.core.kinetic.jni.CoreNative;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import util.Config;

public class KineticSdkTest extends SdkTestBase {
    private final KineticSdk sdk = KineticSdk.getInstance();
    /**
     * Compared whole through toString, as in "[CTYPE_AD:SUCCESS, init:1]".
     */
    private final List<String> told = new ArrayList<>();

    /**
     * Callbacks fired before this runs are not recorded.
     */
    private void listen() {
        sdk.addResultListener((type, result) -> told.add(type + ":" + result));
        sdk.addInitCallback(result -> told.add("init:" + result));
        sdk.addBuyChannelCallback((c1, c2) -> told.add("buy:" + c1 + "," + c2));
    }

    /**
     * Changes the app's manifest meta-data through Robolectric's live package info, which must
     * already have metaData, then inits SdkConfig again so it reads the change.
     */
    private static void setChannel(String channel) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("channel", channel);
        config.SdkConfig.getInstance().init(app);
    }

    @Test
    public void appStartAttachesAndFollowsActivities() {
        // App start ran before the test, so these lines check what it already did.
        Application app = RuntimeEnvironment.getApplication();
        assertSame(app, sdk.getApplication());
        assertTrue(log("tracker").contains("started"));
        Config.putBoolean("sdk_user_agreed", true);
        sdk.onAppCreate(app);
        assertTrue(sdk.isUserAgreed());

        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        assertSame(controller.get(), sdk.getTopActivity());
        sdk.init();
        // On resume, endsWith checks that nativeSetActive 1 is the last CoreNative message.
        controller.pause();
        assertTrue(log("CoreNative").contains("nativeSetActive 0"));
        controller.resume();
        assertTrue(log("CoreNative").endsWith("nativeSetActive 1\n"));
    }

    @Test
    public void initLoadsCachedConfigsOnce() throws Exception {
        File prefs = new File(RuntimeEnvironment.getApplication().getFilesDir(), "VigamePrefs.xml");
        Files.write(prefs.toPath(), ("<prefs><ConfigAD2>{\"a\":1}</ConfigAD2><XYXCfg>{}</XYXCfg>"
                + "<MMChnl>{\"audit\":\"1\"}</MMChnl></prefs>").getBytes());
        listen();
        sdk.init();
        // The second init must add nothing: each cached config reports once, AD then MM, then
        // init:1, with no XYX entry.
        sdk.init();
        assertEquals("[CTYPE_AD:SUCCESS, CTYPE_MM:SUCCESS, init:1]", told.toString());
        // Only the cached MMChnl text can give audit 1, since CoreNative's texts are empty.
        assertEquals("1", sdk.getMmChannel().getString("audit", ""));
        assertTrue(sdk.isUserAgreed() && sdk.isSdkInitialized());
    }

    @Test
    public void googleChannelIsNotAgreedAtInit() throws Exception {
        setChannel("google_play");
        sdk.init();
        assertFalse(sdk.isUserAgreed());
        assertFalse(Config.getBoolean("sdk_user_agreed", false));
    }

    @Test
    public void nativeResultsReloadConfigsAndTellListeners() {
        listen();
        // With nothing loaded, this first result also brings init:0 ahead of it.
        sdk.dispatchResult(ConfigType.CTYPE_MM.ordinal(), ConfigResult.FAIL_EXPIRES.ordinal());
        CoreNative.setConfigs("{}", "{}", "{\"audit\":\"0\"}");
        // init:1 follows only the first AD success; the MM success reloads the text set above,
        // giving audit 0.
        sdk.dispatchResult(ConfigType.CTYPE_AD.ordinal(), ConfigResult.SUCCESS.ordinal());
        sdk.dispatchResult(ConfigType.CTYPE_MM.ordinal(), ConfigResult.SUCCESS.ordinal());
        sdk.dispatchResult(ConfigType.CTYPE_AD.ordinal(), ConfigResult.FAIL_NET.ordinal());
        assertEquals("[init:0, CTYPE_MM:FAIL_EXPIRES, CTYPE_AD:SUCCESS, init:1, CTYPE_MM:SUCCESS, "
                + "CTYPE_AD:FAIL_NET]", told.toString());
        assertEquals("0", sdk.getMmChannel().getString("audit", ""));
    }

    @Test
    public void firstBuyChannelArmsTheInitTimeout() {
        listen();
        // Empty CoreNative texts answer FAIL_NET at once; init:-1 must arrive between 3.9 and 4.1
        // s of looper time.
        sdk.setBuyChannel("b1", "", 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3900));
        assertFalse(told.contains("init:-1"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals("[init:0, CTYPE_MM:FAIL_NET, CTYPE_AD:FAIL_NET, buy:b1,, init:-1]", told.toString());
    }

    @Test
    public void buyChannelIsStoredReportedAndCalledBack() {
        listen();
        // The empty id keeps b1 while c2 replaces c1, so the last callback is buy:b1,c2.
        sdk.setBuyChannel("b1", "c1", 3);
        sdk.setBuyChannel("", "c2", 4);
        assertEquals("buy:b1,c2", told.get(told.size() - 1));
        String events = log("UmengNative");
        assertTrue(events.contains("event sdk_b_ch {"));
        assertTrue(events.contains("event sdk_b_ch1 {"));
        assertTrue(events.contains("buy_act=c2") && !events.contains("error_flag"));
    }

    @Test
    public void missingBuyIdStoresNotMatchWithoutNativeRefresh() {
        listen();
        // With no buy id, notMatch is stored and error_flag carries the given code; told gets no
        // config entries, so no native refresh ran.
        sdk.checkBuyChannel(7);
        assertEquals("[buy:notMatch,notMatch]", told.toString());
        assertTrue(log("UmengNative").contains("error_flag=7"));
        told.clear();
        sdk.checkBuyChannel(8);
        assertEquals("[]", told.toString());
    }

    @Test
    public void openUrlStartsAViewIntent() {
        Activity activity = resumedActivity();
        sdk.openUrl("https://x.example/p");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://x.example/p", intent.getDataString());
    }
}
