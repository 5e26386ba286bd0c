/*
 * Supplies the user-agreement and privacy-policy page addresses and opens them in a web dialog.
 * getInstance fetches the shared instance from the registry and triggers a one-time read of the
 * "dn_agreement" JSON config, whose policyUrl and agreementUrl keys replace the built-in defaults.
 * The getters prefer non-empty addresses from SdkConfig over those fields. The show methods append
 * type, app name and channel as query parameters before handing the URL to WebDialog.
 */
package app.core;

import android.app.Activity;
import android.text.TextUtils;

import com.vimedia.core.kinetic.common.param.Utils;

import ui.WebDialog;

import org.json.JSONException;
import org.json.JSONObject;

import config.SdkConfig;
import base.SingletonRegistry;
import util.Config;
import util.Logger;

public class AgreementManager extends SingletonRegistry {
    private String policyUrl = "https://legal.example/pro/gamePrivate.html";
    private String agreementUrl = "https://legal.example/pro/agreement.html";
    private boolean loaded = false;
    private boolean requested = false;

    private void loadConfig() {
        // Only requested is set on this path, and it is set before parsing, so even an empty or
        // unparsable config is read once and later getInstance calls skip it.
        if (loaded || requested) {
            return;
        }
        requested = true;
        String cfg = Config.get("dn_agreement", "");
        parseConfig(cfg);
    }

    private void parseConfig(String cfg) {
        Logger.info("agreement", " cfg  " + cfg);
        // An empty or missing config keeps both default addresses.
        if (!TextUtils.isEmpty(cfg)) {
            // Malformed JSON or a non-numeric agreementFlag string is caught and only printed.
            // Keys read before the failure keep their new values; e.g. a config with a valid
            // policyUrl and agreementFlag "x" changes policyUrl while agreementUrl stays at its
            // default.
            try {
                JSONObject jsonObject = new JSONObject(cfg);
                if (jsonObject.has("policyUrl")) {
                    policyUrl = jsonObject.getString("policyUrl");
                }
                if (jsonObject.has("agreementUrl")) {
                    agreementUrl = jsonObject.getString("agreementUrl");
                }
                if (jsonObject.has("agreementFlag")){
                    int flag = Integer.parseInt(jsonObject.getString("agreementFlag"));
                }
                if (jsonObject.has("email")) {
                    String email = jsonObject.getString("email");
                }
                if (jsonObject.has("healthFlag")) {
                    int healthFlag = jsonObject.getInt("healthFlag");
                }
                if (jsonObject.has("sl")) {
                    int sl = jsonObject.getInt("sl");
                }
                if (jsonObject.has("slMsg")) {
                    String slMsg = jsonObject.getString("slMsg");
                }

            } catch (JSONException e) {
                e.printStackTrace();
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }

    public static AgreementManager getInstance() {
        // Every call runs loadConfig, which returns at once after the first call, so the config is
        // parsed a single time per instance.
        AgreementManager instance = (AgreementManager) SingletonRegistry.get(AgreementManager.class);
        instance.loadConfig();
        return instance;
    }

    public String getAgreementUrl() {
        // A non-empty SdkConfig address wins over both the default and the dn_agreement value;
        // when SdkConfig returns an empty string, the field is used instead.
        if (!TextUtils.isEmpty(SdkConfig.getInstance().getAgreementUrl())) {
            return SdkConfig.getInstance().getAgreementUrl();
        }
        return this.agreementUrl;
    }


    public String getPolicyUrl() {
        if (!TextUtils.isEmpty(SdkConfig.getInstance().getPolicyUrl())) {
            return SdkConfig.getInstance().getPolicyUrl();
        }
        return this.policyUrl;
    }

    public void showAgreement(Activity activity, int type) {

        // "?t=" is appended directly, so the base address is expected to carry no query string;
        // e.g. type 1 yields base?t=1&appname=<app>&c=<channel>.
        String url = getAgreementUrl() + "?t=";
        url += type;
        url += "&appname=";
        url += Utils.get_appname();
        url += "&c=";
        url += Utils.getChannel();
        WebDialog.getInstance().show(activity, url, "《用户协议》", "");
    }
    public void showPrivacyPolicy(Activity activity, int type) {

        // Built like showAgreement, but type is sent twice, as both t and name.
        String url = getPolicyUrl() + "?t=";
        url += type;
        url += "&appname=";
        url += Utils.get_appname();
        url += "&name=";
        url += type;
        url += "&c=";
        url += Utils.getChannel();
        WebDialog.getInstance().show(activity, url, "《隐私政策》", "");
    }
}
