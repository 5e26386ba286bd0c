/*
 * Shows a JavaScript-enabled WebView in a dialog built by WebDialog.create, loading SdkConfig's
 * action base URL with the given suffix appended. A bridge object registered as "sdk" forwards
 * page actions to the listener and lets the page dismiss the dialog. Any dismissal then reports
 * onClose. The listener is read when each event fires, so setListener may be called before or
 * after show.
 */
package ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import config.SdkConfig;

/**
 * A web page in a dialog. The page calls window.sdk.onAction(action, value) for its actions and
 * window.sdk.close() to close; closing calls the listener's onClose.
 */
public class ActionDialog {
    private final Activity activity;
    private final String title;
    private final String urlSuffix;
    private Listener listener;

    public ActionDialog(Activity activity, String title, String urlSuffix) {
        this.activity = activity;
        this.title = title;
        this.urlSuffix = urlSuffix;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public void show() {
        WebView webView = new WebView(activity);
        final Dialog dialog = WebDialog.create(activity, title, webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new Object() {
            // Bridge methods are called on a WebView background thread, so listener.onAction runs
            // off the UI thread.
            @JavascriptInterface
            public void onAction(String action, String value) {
                if (listener != null) {
                    listener.onAction(action, value);
                }
            }

            @JavascriptInterface
            public void close() {
                dialog.dismiss();
            }
        }, "sdk");
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface shown) {
                if (listener != null) {
                    listener.onClose(ActionDialog.this);
                }
            }
        });
        // The URL is plain concatenation, so the suffix must carry any separator it needs. Loading
        // starts before the dialog is shown.
        webView.loadUrl(SdkConfig.getInstance().getActionBaseUrl() + urlSuffix);
        dialog.show();
    }

    public interface Listener {
        void onClose(ActionDialog dialog);

        void onAction(String action, String value);
    }
}
