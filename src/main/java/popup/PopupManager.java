/*
 * Shows an AlertDialog for a Request on the Activity passed to with, and each with call makes a
 * new manager. Request fields are read once in show, so later changes do not affect a dialog
 * already shown.
 */
package popup;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * The ad popup for a placement key. Ad services are not part of this SDK: the popup is a plain
 * dialog for the key.
 */
public class PopupManager {
    private final Activity activity;

    private PopupManager(Activity activity) {
        this.activity = activity;
    }

    public static PopupManager with(Activity activity) {
        return new PopupManager(activity);
    }

    public void show(Request request) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setMessage(request.key)
                .setCancelable(request.cancelable);
        if (request.closable) {
            // With a null listener the button only dismisses the dialog; without closable the
            // dialog has no button at all.
            builder.setNegativeButton("关闭", null);
        }
        builder.show();
    }

    public static class Request {
        final String key;
        boolean cancelable;
        boolean closable;

        public Request(String key) {
            this.key = key;
        }

        public void setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
        }

        public void setClosable(boolean closable) {
            this.closable = closable;
        }
    }
}
