/*
 * Builds dialogs that show a title line above a WebView, then loads either a URL or an HTML string
 * into the view. show and showNotice both go through open. open calls create to build the layout,
 * makes the dialog close on an outside touch, and shows it before it returns the WebView, so
 * loading always starts on a dialog that is already visible. The one shared instance holds no
 * state.
 */
package ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import util.Logger;

/**
 * Shows web content in a dialog: a page address with its title, or a notice's text.
 */
public class WebDialog {
    private static final WebDialog INSTANCE = new WebDialog();

    public static WebDialog getInstance() {
        return INSTANCE;
    }

    /**
     * A dialog with the title above the web view; ActionDialog builds on it too.
     */
    static Dialog create(Context context, String title, WebView webView) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView titleView = new TextView(context);
        titleView.setText(title);
        root.addView(titleView);
        // -1 is MATCH_PARENT for both width and height, so the web view takes all the space left
        // below the title.
        root.addView(webView, new LinearLayout.LayoutParams(-1, -1));
        dialog.setContentView(root);
        return dialog;
    }

    private WebView open(Context context, String title) {
        WebView webView = new WebView(context);
        Dialog dialog = create(context, title, webView);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        return webView;
    }

    public void show(Context context, String content, String title, String tag) {
        Logger.info("WebDialog", "show " + tag + " : " + content);
        // The content string is treated as an address here; tag appears only in the log line.
        open(context, title).loadUrl(content);
    }

    public void showNotice(Activity activity, String content) {
        // The title passed is empty, so the title TextView shows no text above the notice's HTML.
        open(activity, "").loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
    }
}
