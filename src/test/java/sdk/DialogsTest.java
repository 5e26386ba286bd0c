/*
 * Checks the dialogs KineticSdk opens: web popups laid out by WebDialog as a title over a WebView,
 * the action dialog whose sdk JavaScript bridge forwards rewards and jumps to CoreNative, the
 * agreement and privacy pages, and an ad popup. The helpers load MM config through CoreNative and
 * find the latest dialog's root layout. From it they read the title, the WebView's last loaded URL
 * and the context the dialog was built on.
 */
package sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.vimedia.core.kinetic.api.ConfigResult;
import com.vimedia.core.kinetic.api.ConfigType;
import com.vimedia.core.kinetic.jni.CoreNative;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.*;

import java.lang.reflect.Method;

import app.core.AgreementManager;
import config.SdkConfig;

public class DialogsTest extends SdkTestBase {
    /**
     * Query string the default legal pages are expected to carry after their address.
     */
    private static final String Q = "?t=2&appname=Platform Kit&c=official";

    private static KineticSdk sdk() {
        return KineticSdk.getInstance();
    }

    private static void mm(String json) {
        CoreNative.setConfigs("", "", json);
        sdk().dispatchResult(ConfigType.CTYPE_MM.ordinal(), ConfigResult.SUCCESS.ordinal());
    }

    private static ViewGroup root() {
        // The dialog's content frame holds the LinearLayout from WebDialog.create as its first
        // child, with the title TextView at index 0 and the WebView at index 1.
        ViewGroup content = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        return (ViewGroup) content.getChildAt(0);
    }

    private static String shown() {
        return ((TextView) root().getChildAt(0)).getText() + " " + shadowOf((WebView) root().getChildAt(1)).getLastLoadedUrl();
    }

    private static Object base() {
        // The dialog wraps the context it was given, so the base context shows whether an Activity
        // or the Application was used.
        return ((android.content.ContextWrapper) ShadowDialog.getLatestDialog().getContext()).getBaseContext();
    }

    private static Object sdkBridge(String suffix) {
        sdk().showDialog(suffix, "T");
        // showDialog posts its work, so no dialog exists until the main looper is idled.
        assertNull(ShadowDialog.getLatestDialog());
        ShadowLooper.idleMainLooper();
        WebView web = (WebView) root().getChildAt(1);
        assertEquals("https://pages.example/action/" + suffix, shadowOf(web).getLastLoadedUrl());
        // The bridge is the object registered on the WebView under the JavaScript name sdk.
        return shadowOf(web).getJavascriptInterface("sdk");
    }

    private static void act(Object bridge, String action, String value) throws Exception {
        // onAction is found and called by reflection on the bridge's runtime class, and
        // setAccessible lets it run even when that class is not public.
        Method m = bridge.getClass().getMethod("onAction", String.class, String.class);
        m.setAccessible(true);
        m.invoke(bridge, action, value);
    }

    @Test
    public void webPopupsShowMmContentWithTitleOnTopActivity() {
        mm("{\"activity\":\"https://a.example/act\",\"headline\":\"https://a.example/head\",\"bonus\":\"https://a.example/bonus\"}");
        // resumedActivity from SdkTestBase makes an activity current, and the popups must be built
        // on it.
        Activity activity = resumedActivity();
        sdk().showLatestActivity();
        assertEquals("最新活动 https://a.example/act", shown());
        assertSame(activity, base());
        sdk().showHeadline();
        assertEquals("最新公告 https://a.example/head", shown());
        sdk().showActivityPopup("https://a.example/x", "X");
        assertEquals("X https://a.example/x", shown());
        sdk().showBonus();
        assertEquals("【最新排名】 https://a.example/bonus", shown());
        sdk().showNotice("<b>hi</b>");
        // showNotice loads HTML as data rather than as a URL, so the check reads the last
        // loadDataWithBaseURL.
        assertEquals("<b>hi</b>", shadowOf((WebView) root().getChildAt(1)).getLastLoadDataWithBaseURL().data);
    }

    @Test
    public void withoutActivityOnlyBonusShowsOnApplication() {
        mm("{\"activity\":\"https://a.example/act\",\"bonus\":\"https://a.example/bonus\"}");
        sdk().showLatestActivity();
        sdk().showNotice("n");
        sdk().showDialog("p", "T");
        ShadowLooper.idleMainLooper();
        // With no resumed activity, the latest-activity popup, the notice and the action dialog
        // all show nothing.
        assertNull(ShadowDialog.getLatestDialog());
        sdk().showBonus();
        assertEquals("【最新排名】 https://a.example/bonus", shown());
        // Bonus alone falls back to the Application context.
        assertSame(RuntimeEnvironment.getApplication(), base());
    }

    @Test
    public void actionDialogForwardsRewardAndJump() throws Exception {
        resumedActivity();
        Object bridge = sdkBridge("page?id=1");
        act(bridge, "giveReward", "5");
        act(bridge, "jumpTo", "shop");
        // Reward and jump reach CoreNative's native calls in the order they were made, with their
        // values passed through unchanged.
        assertEquals("nativeRewardFunc 5\nnativeJumpFunc shop\n", log("CoreNative"));
    }

    @Test
    public void actionDialogIgnoresOtherActions() throws Exception {
        resumedActivity();
        act(sdkBridge("p"), "share", "5");
        // Any action other than giveReward or jumpTo leaves the CoreNative log empty.
        assertEquals("", log("CoreNative"));
    }

    @Test
    public void couponAndOffersOpenDefaultPages() {
        resumedActivity();
        sdk().showCoupon();
        // With no agreement config, the default agreement page is used.
        assertEquals("《用户协议》 https://legal.example/pro/agreement.html" + Q, shown());
        sdk().showOffers();
        assertEquals("《隐私政策》 https://legal.example/pro/gamePrivate.html?t=2&appname=Platform Kit&name=2&c=official", shown());
    }

    @Test
    public void dnAgreementConfigReplacesDefaultsOnlyOnFirstRead() {
        Activity activity = resumedActivity();
        // dn_agreement holds JSON inside a string value, hence the double escaping.
        mm("{\"dn_agreement\":\"{\\\"agreementUrl\\\":\\\"https://x.example/a\\\"}\"}");
        AgreementManager.getInstance().showAgreement(activity, 3);
        // t=3 comes from the type passed to showAgreement.
        assertTrue(shown().endsWith(" https://x.example/a?t=3&appname=Platform Kit&c=official"));
        // This later dn_agreement adds a policyUrl, but the privacy page below stays on the
        // default, so the config is read only once.
        mm("{\"dn_agreement\":\"{\\\"agreementUrl\\\":\\\"https://y.example/a\\\",\\\"policyUrl\\\":\\\"https://y.example/p\\\"}\"}");
        AgreementManager.getInstance().showPrivacyPolicy(activity, 2);
        assertTrue(shown().contains(" https://legal.example/pro/gamePrivate.html?"));
    }

    @Test
    public void sdkConfigUrlsWinOverDnAgreement() {
        Application app = RuntimeEnvironment.getApplication();
        // The URLs are written into the app's metadata before SdkConfig.init reads it.
        android.os.Bundle meta = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
        meta.putString("agreement_url", "https://s.example/a");
        meta.putString("policy_url", "https://s.example/p");
        SdkConfig.getInstance().init(app);
        // A dn_agreement set afterwards still loses to the metadata URLs.
        mm("{\"dn_agreement\":\"{\\\"agreementUrl\\\":\\\"https://x.example/a\\\",\\\"policyUrl\\\":\\\"https://x.example/p\\\"}\"}");
        resumedActivity();
        sdk().showCoupon();
        assertTrue(shown().endsWith(" https://s.example/a" + Q));
        sdk().showOffers();
        assertTrue(shown().contains(" https://s.example/p?"));
    }

    @Test
    public void adPopupIsCancelableWithCloseButton() {
        resumedActivity();
        sdk().showAdPopup("banner_1");
        // The ad popup is an AlertDialog whose message is the name passed in.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("banner_1", shadowOf(dialog).getMessage());
        assertTrue(shadowOf(dialog).isCancelable());
        View close = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(View.VISIBLE, close.getVisibility());
        close.performClick();
        // The main looper is idled so any posted dismissal has run before isShowing is checked.
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
    }
}
