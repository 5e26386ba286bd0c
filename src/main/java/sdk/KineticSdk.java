/*
 * A central singleton that starts the native core, loads the ad, XYX and MM channel configs,
 * records buy channels and shows web and action dialogs over the current activity.
 * attachApplication must run before init, since loadConfigs reads a prefs file under the
 * application's files directory. init runs once: it starts the native side and then loads the
 * configs cached on disk. dispatchResult later replaces those configs as native fetches finish and
 * forwards every result to the ResultListeners.
 */
package sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import app.core.AgreementManager;
import base.SingletonRegistry;
import bootstrap.Bootstrap;
import config.AdConfig;
import config.MmChannelConfig;
import config.SdkConfig;
import config.XyxConfig;
import natives.LibraryNameMap;
import popup.PopupManager;
import tracking.AppTracker;
import ui.ActionDialog;
import ui.WebDialog;

import com.vimedia.core.kinetic.api.ConfigResult;
import com.vimedia.core.kinetic.api.ConfigType;
import com.vimedia.core.kinetic.common.param.Utils;
import com.vimedia.core.kinetic.jni.ADNative;
import com.vimedia.core.kinetic.jni.CoreNative;
import com.vimedia.core.kinetic.jni.MmChnlManager;
import com.vimedia.core.kinetic.jni.NativeInit;
import com.vimedia.core.kinetic.jni.UmengNative;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import util.Config;
import util.Logger;
import util.TaskRunner;
import util.UiThread;

public class KineticSdk extends SingletonRegistry {

    /**
     * Parsed in place by loadConfigs and dispatchResult, whereas the other configs are replaced
     * with new objects.
     */
    private final XyxConfig configParser;
    private AdConfig adConfig;
    private MmChannelConfig mmChannel;
    private Application application;
    /**
     * getTopActivity and getContext prefer this activity, falling back to resumedActivity and to
     * the application respectively.
     */
    private Activity topActivity;
    private Activity resumedActivity;
    /**
     * Set before native startup, so a second init call returns at once even if startup threw.
     */
    private boolean initialized;
    /**
     * Guards checkNetMmc so the native MMC start runs at most once.
     */
    private boolean netMmcStarted;
    private boolean userAgreed;
    private boolean autoMmc;
    /**
     * True only when the native startup block finished without an exception.
     */
    private boolean sdkInitialized;
    private ArrayList<ResultListener> resultListeners;
    private HashMap<String, String> extraParams;
    private boolean debug;
    private Vector<BuyChannelCallback> buyChannelCallbacks;
    /**
     * Init callbacks stay registered until a result of 1 clears them.
     */
    private Vector<InitCallback> initCallbacks;
    /**
     * Defaults to true, so native logging is on unless setLogEnabled(false) runs before init.
     */
    private boolean logEnabled;

    public KineticSdk() {
        this.configParser = new XyxConfig();
        this.adConfig = null;
        this.mmChannel = null;
        this.application = null;
        this.topActivity = null;
        this.resumedActivity = null;
        this.initialized = false;
        this.netMmcStarted = false;
        this.userAgreed = false;
        this.autoMmc = false;
        this.sdkInitialized = false;
        this.resultListeners = new ArrayList<>();
        this.extraParams = null;
        this.debug = false;
        this.buyChannelCallbacks = new Vector<>();
        this.initCallbacks = new Vector<>();
        this.logEnabled = true;
    }

    // Reads the text of the first element with the given tag from the cached prefs file.
    private String readPref(String tagName) {
        // The application must already be attached: getFilesDir is called before the try, so a
        // null application throws instead of returning null.
        String path = application.getFilesDir().getAbsolutePath() + File.separator + "VigamePrefs.xml";
        File file = new File(path);
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        FileInputStream stream = null;
        DocumentBuilder builder;
        Document document;
        Element rootElement;
        String result = null;
        // A missing file or malformed XML is caught and yields null, the same result as a missing
        // tag.
        try {
            stream = new FileInputStream(file);
            builder = factory.newDocumentBuilder();
            document = builder.parse(stream);
            rootElement = document.getDocumentElement();

            NodeList nodes = rootElement.getElementsByTagName(tagName);
            Node item = nodes.item(0);
            if (null != item) {
                result = item.getTextContent();
            }
            return result;
        } catch (Exception ignore) {
            return null;
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (Exception ignore) {
                }
            }
        }
    }

    /**
     * An exception from one callback is swallowed so the rest still run. Only result 1 clears the
     * list, so callbacks that saw 0 or -1 stay registered and can still receive a later 1.
     */
    private void callInitListeners(int result) {
        for (InitCallback callback : this.initCallbacks) {
            try {
                if (callback != null) {
                    callback.onResult(result);
                }
            } catch (Throwable ignore) {
            }
        }
        if (result == 1) {
            this.initCallbacks.clear();
        }
    }

    /**
     * When a buy channel is already known at this point, the -1 timeout starts right away;
     * otherwise setBuyChannel starts it later.
     */
    private void checkNetMmc() {
        if (!this.netMmcStarted) {
            this.netMmcStarted = true;
            CoreNative.nativeInitNetMMC();
            if (!TextUtils.isEmpty(Utils.getBuyChannel())) {
                this.timeoutMMCChange();
            }
        }
    }

    /**
     * The -1 sent after 4000 ms reaches only callbacks still registered. If a 1 arrived first, the
     * list was cleared and no callback receives it.
     */
    private void timeoutMMCChange() {
        Logger.info("core-manager", "timeoutMMCChange ");
        TaskRunner.postDelayed(new Runnable() {

            @Override
            public void run() {
                callInitListeners(-1);
            }
        }, 4 * 1000);
    }

    public static KineticSdk getInstance() {
        return (KineticSdk) SingletonRegistry.get(KineticSdk.class);
    }

    /**
     * Persisted so that onAppCreate restores the flag on the next start.
     */
    public void setUserAgreed() {
        this.userAgreed = true;
        Config.putBoolean("sdk_user_agreed", true);
    }

    public void showLatestActivity() {
        String content = MmChnlManager.getValueForKey("activity");
        showActivityPopup(content, "最新活动");
    }

    public void showActivityPopup(String content, String title) {
        if (this.getTopActivity() != null) {
            WebDialog.getInstance().show(this.getTopActivity(), content, title, "");
        }
    }

    /**
     * The top activity is checked here but read again on the UI thread when the dialog is built.
     * The action giveReward passes its value to the native reward call and jumpTo passes it to the
     * native jump call; any other action is ignored.
     */
    public void showDialog(final String urlSuffix, final String title) {
        if (this.getTopActivity() != null) {
            UiThread.post(new Runnable() {
                @Override
                public void run() {
                    ActionDialog dialog = new ActionDialog(KineticSdk.this.getTopActivity(), title, urlSuffix);
                    dialog.setListener(new ActionDialog.Listener() {
                        @Override
                        public void onClose(ActionDialog shownDialog) {
                        }

                        @Override
                        public void onAction(String action, String value) {
                            if (action.equals("giveReward")) {
                                CoreNative.nativeRewardFunc(value);
                            } else if (action.equals("jumpTo")) {
                                CoreNative.nativeJumpFunc(value);
                            }

                        }
                    });
                    dialog.show();
                }
            });
        }
    }

    public void showNotice(String noticeContent) {
        if (this.getTopActivity() != null) {
            WebDialog.getInstance().showNotice(this.getTopActivity(), noticeContent);
        }
    }

    public void showHeadline() {
        String content = MmChnlManager.getValueForKey("headline");
        this.showActivityPopup(content, "最新公告");
    }

    public void showOffers() {
        AgreementManager.getInstance().showPrivacyPolicy(this.getTopActivity(), SdkConfig.getInstance().getAgreementInfo());
    }

    /**
     * Unlike the other popups it has no activity check and passes getContext(), which may be the
     * application.
     */
    public void showBonus() {
        String content = MmChnlManager.getValueForKey("bonus");
        WebDialog.getInstance().show(this.getContext(), content, "【最新排名】", "Bonus");
    }

    /**
     * Nothing opens when there is no top activity.
     */
    public void openUrl(String url) {
        if (this.getTopActivity() != null) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            Uri uri = Uri.parse(url);
            intent.setData(uri);
            this.getTopActivity().startActivity(intent);
        }
    }


    public void showCoupon() {
        AgreementManager.getInstance().showAgreement(this.getTopActivity(), SdkConfig.getInstance().getAgreementInfo());
    }

    public void setResumedActivity(Activity activity) {
        this.resumedActivity = activity;
    }

    /**
     * buyChannel holds the value saved before this call. Example: a first call with "c1" while
     * nothing is saved starts the -1 timeout, saves c1 and sends sdk_b_ch, and a later call sends
     * sdk_b_ch1 instead. Empty arguments never overwrite saved values.
     */
    public void setBuyChannel(String channelKey1value, String channelKey2value, int flag) {
        Logger.info("core-manager", "setBuyChannel   channel :" + channelKey1value + "  , flag = " + flag);
        String buyChannel = Config.getString("buy_channel_key", "");
        if (TextUtils.isEmpty(buyChannel) && !TextUtils.isEmpty(channelKey1value)) {
            this.timeoutMMCChange();
        }
        if (!TextUtils.isEmpty(channelKey1value)) {
            Config.putString("buy_channel_key", channelKey1value);
        }
        if (!TextUtils.isEmpty(channelKey2value)) {
            Config.putString("buy_channel_key_2", channelKey2value);
        }
        Logger.info("core-manager", "setBuyChannel   channel :" + channelKey1value + "  , isBC = " + SdkConfig.getInstance().isBuyChannelEnabled());
        if (SdkConfig.getInstance().isBuyChannelEnabled()) {
            HashMap params = new HashMap();
            params.put("pid", Utils.get_prjid());
            params.put("buy_id", Utils.getBuyChannel());
            params.put("buy_act", Utils.getBuyChannel2());
            // error_flag is added only when the saved channel is the notMatch marker that
            // checkBuyChannel sets.
            boolean notMatched = TextUtils.equals(Config.getString("buy_channel_key", ""), "notMatch");
            if (notMatched) {
                params.put("error_flag", "" + flag);
            }

            UmengNative.event(TextUtils.isEmpty(buyChannel) ? "sdk_b_ch" : "sdk_b_ch1", params);
        }

        String savedChannel = Config.getString("buy_channel_key", "");
        // A real channel, anything but empty or notMatch, asks the native side to refresh MM data
        // and the ad config.
        if (!TextUtils.isEmpty(savedChannel) && !TextUtils.equals(savedChannel, "notMatch")) {
            CoreNative.forceUpdateMMData();
            ADNative.forceUpdateADCfg();
        }

        Iterator iterator = this.buyChannelCallbacks.iterator();
        while (iterator.hasNext()) {
            BuyChannelCallback callback = (BuyChannelCallback) iterator.next();
            if (callback != null) {
                // Callbacks receive the saved values; for either key that is unset,
                // channelKey2value is the fallback.
                String channel = Config.getString("buy_channel_key", channelKey2value);
                String channel2 = Config.getString("buy_channel_key_2", channelKey2value);
                callback.onResult(channel, channel2);
            }
        }

    }

    /**
     * When no normal buy ID exists, records notMatch for both keys. This goes through
     * setBuyChannel like a real channel, except that the native refresh is skipped.
     */
    public void checkBuyChannel(int flag) {
        if (TextUtils.isEmpty(Utils.getNormalBuyID()))
            this.setBuyChannel("notMatch", "notMatch", flag);

    }

    public void addResultListener(ResultListener listener) {
        this.resultListeners.add(listener);
    }

    public void addInitCallback(InitCallback callback) {
        this.initCallbacks.add(callback);
    }

    public void addBuyChannelCallback(BuyChannelCallback callback) {
        this.buyChannelCallbacks.add(callback);
    }

    public void setLogEnabled(boolean enabled) {
        this.logEnabled = enabled;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public void setExtraParams(HashMap<String, String> extraParams) {
        this.extraParams = extraParams;
    }

    /**
     * These values are cached from earlier runs, and an empty or missing entry leaves the current
     * config as it is. Listeners hear SUCCESS for AD and MM whenever those configs are present,
     * while the XYX config is parsed but not reported. A present MM config also sends 1 to the
     * init callbacks and clears them.
     */
    void loadConfigs() {
        String adConfigContent = this.readPref("ConfigAD2");

        if (adConfigContent != null && adConfigContent.length() > 0) {
            this.adConfig = AdConfig.parse(adConfigContent);
        }

        String xyxContent = this.readPref("XYXCfg");
        if (xyxContent != null && xyxContent.length() > 0) {
            this.configParser.parse(xyxContent);
        }

        String mmContent = this.readPref("MMChnl");
        if (mmContent != null && mmContent.length() > 0) {
            this.mmChannel = MmChannelConfig.parse(mmContent);
        }

        Iterator it = this.resultListeners.iterator();
        while (it.hasNext()) {
            ResultListener listener = (ResultListener) it.next();
            if (this.adConfig != null) {
                listener.onResult2(ConfigType.CTYPE_AD, ConfigResult.SUCCESS);
            }
            if (this.mmChannel != null) {
                listener.onResult2(ConfigType.CTYPE_MM, ConfigResult.SUCCESS);
            }
        }

        if (this.mmChannel != null) {
            this.callInitListeners(1);
        }

    }

    public void onActivityCreate(Activity activity) {
        this.resumedActivity = activity;
        Utils.get_oaid();
        Logger.info("core-manager", "activityOnCreate ");
    }

    /**
     * The native active flag changes only after init; before that, resume only records the
     * activity and pause does nothing.
     */
    public void onActivityPause(Activity activity) {
        if (this.initialized) {
            CoreNative.nativeSetActive(0);
            Logger.info("core-manager", "nativeSetActive :" + 0);
        }
    }

    public void onActivityResume(Activity activity) {
        Logger.info("core-manager", "activityOnResume :" + activity.getLocalClassName());
        this.resumedActivity = activity;
        if (this.initialized) {
            CoreNative.nativeSetActive(1);
            Logger.info("core-manager", "nativeSetActive :" + 1);
        }
    }

    /**
     * Must run before init, because it sets the application that readPref and getContext depend
     * on.
     */
    public void attachApplication(Application app, Context context) {
        this.application = app;
        Utils.setContext(app);
        SdkConfig.getInstance().init(app);
    }

    /**
     * Restores the agreement that setUserAgreed saved in an earlier run.
     */
    public void onAppCreate(Application application) {
        this.userAgreed = Config.getBoolean("sdk_user_agreed", false);
        AppTracker.getInstance().init(application);
    }

    /**
     * type and result are ordinals of ConfigType and ConfigResult, and an out-of-range ordinal
     * throws when the listeners are notified. On success the matching config is fetched from
     * native and parsed. Empty AD or MM text keeps the old config, though an MM success still
     * sends 1 to the init callbacks. MM failures from expiry, network or connection send 0, and
     * other failures only notify listeners.
     */
    public void dispatchResult(int type, int result) {
        Logger.info("core-manager", "callBackResult  type = " + type + " , result = " + result);
        if (result == ConfigResult.SUCCESS.ordinal()) {
            if (type == ConfigType.CTYPE_AD.ordinal()) {
                String adConfigContent = CoreNative.nativeGetADCfg();
                if (!TextUtils.isEmpty(adConfigContent)) {
                    this.adConfig = AdConfig.parse(adConfigContent);
                }
            } else if (type == ConfigType.CTYPE_XYX.ordinal()) {
                String xyxContent = CoreNative.nativeGetXYXCfg();
                this.configParser.parse(xyxContent);
            } else if (type == ConfigType.CTYPE_MM.ordinal()) {
                String mmContent = CoreNative.nativeGetMMChl();
                if (!TextUtils.isEmpty(mmContent)) {
                    this.mmChannel = MmChannelConfig.parse(mmContent);
                }
                this.callInitListeners(1);
            }
        } else if (type == ConfigType.CTYPE_MM.ordinal() && (result == ConfigResult.FAIL_EXPIRES.ordinal() || result == ConfigResult.FAIL_NET.ordinal() || result == ConfigResult.FAIL_CONNECT_ERROR.ordinal())) {
            this.callInitListeners(0);
        }
        for (ResultListener listener : this.resultListeners) {
            listener.onResult2(ConfigType.values()[type], ConfigResult.values()[result]);
        }
    }

    /**
     * Builds a cancellable, closable popup for the key over the top activity.
     */
    public void showAdPopup(String key) {
        PopupManager manager = PopupManager.with(this.getTopActivity());
        PopupManager.Request config = new PopupManager.Request(key);
        config.setCancelable(true);
        config.setClosable(true);
        manager.show(config);
    }

    public Activity getTopActivity() {
        if (this.topActivity != null) {
            return this.topActivity;
        }
        return this.getResumedActivity();
    }

    public Application getApplication() {
        return this.application;
    }

    /**
     * Example: a finishing top activity gives the application instead. With no top activity set,
     * it gives the application even when a resumed activity exists.
     */
    public Context getContext() {
        return (this.topActivity == null || this.topActivity.isDestroyed() || this.topActivity.isFinishing()) ? this.application : this.topActivity;
    }

    public Activity getResumedActivity() {
        return this.resumedActivity;
    }

    public MmChannelConfig getMmChannel() {
        return this.mmChannel;
    }

    public boolean isDebug() {
        return this.debug;
    }

    /**
     * Non-Google channels count as agreed automatically, while Google channels wait for an
     * explicit setUserAgreed call. Native startup errors are swallowed, sdkInitialized stays
     * false, and the cached configs are still loaded.
     */
    public void init() {
        if (this.initialized) {
            return;
        }
        Logger.info("core-manager", "init");
        if (!this.isGoogleChannel()) {
            this.setUserAgreed();
        }

        this.initialized = true;
        try {
            Bootstrap.start();
            if (SdkConfig.getInstance().isSoKeyEnabled()) {
                try {
                    String key = LibraryNameMap.getInstance().lookup("libvigame.so");
                    // Strip the "lib" prefix and ".so" suffix.
                    if (key.startsWith("lib") && key.endsWith(".so")) {
                        // Example: "libabc.so" becomes "abc", and a name lacking either part is
                        // passed on unchanged.
                        key = key.substring(3);
                        key = key.substring(0, key.length() - 3);
                    }
                    Logger.info("core-manager", "so key:" + key);
                    NativeInit.init(key);
                } catch (Exception ignore) {
                }
            }

            CoreNative.init();
            // Native logging is on when enabled, or when the tag is loggable at Log.DEBUG.
            boolean isLog = this.logEnabled || Log.isLoggable("DNSDK-NATIVE", Log.DEBUG);
            CoreNative.setLogFlag(isLog ? 1 : 0);
            Logger.info("core-manager", "init   ,autoMMC : " + this.autoMmc);
            this.sdkInitialized = true;
            if (this.autoMmc) {
                this.checkNetMmc();
            }
        } catch (Exception ignore) {
        }

        this.loadConfigs();
        Utils.delaySetBuyChannel2();
    }

    /**
     * A case-sensitive substring match on the channel; an empty or null channel gives false.
     */
    public boolean isGoogleChannel() {
        String channel = Utils.getChannel();
        if (TextUtils.isEmpty(channel)) {
            return false;
        }
        return channel.contains("google");
    }

    public boolean isInitialized() {
        return this.initialized;
    }

    public boolean isSdkInitialized() {
        return this.sdkInitialized;
    }

    public boolean isUserAgreed() {
        return userAgreed;
    }

    /**
     * Called once per config type result, from both loadConfigs and dispatchResult.
     */
    public interface ResultListener {
        void onResult2(ConfigType type, ConfigResult result);
    }

    /**
     * Receives the values passed to callInitListeners: 1 for MM success, 0 for a failed MM fetch
     * and -1 from the buy-channel timeout.
     */
    public interface InitCallback {
        void onResult(int result);
    }

    public interface BuyChannelCallback {
        void onResult(String channel, String channel2);
    }
}
