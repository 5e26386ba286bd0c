/*
 * Builds and shows the update dialog, or puts it off. When immediate is false, run only posts a
 * RetryRunnable after 2000 ms, which calls scheduleDialog again, so the task comes back 1000 ms
 * later with the same arguments. When immediate is true, the flag is read from the dialog's shared
 * updateInfo. If the host app has a layout named update_style, showStyledDialog builds the dialog;
 * otherwise a default layout is filled here. Flag 1 uses DownloadClickListener and
 * ExitClickListener, flag 2 uses InstallClickListener and LaterClickListener, and the listeners
 * reach info, activity and the shared downloadManager through this task.
 */
package update;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.vimedia.core.kinetic.jni.UmengNative;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import util.Prefs;
import util.TaskRunner;
import display.Dimens;
import res.Ids;
import res.Layouts;
import res.Theme;

/**
 * 弹窗任务
 */
class DialogTask implements Runnable {

    /**
     * Owner of the shared downloadManager and updateInfo; the listeners reach it through this
     * field.
     */
    final UpdateDialog updateDialog;
    /**
     * Passed unchanged to every retry, so a false value keeps rescheduling the task.
     */
    final boolean immediate;
    final Activity activity;
    final UpdateInfo info;

    DialogTask(UpdateDialog updateDialog, boolean immediate, Activity activity, UpdateInfo info) {
        this.updateDialog = updateDialog;
        this.immediate = immediate;
        this.activity = activity;
        this.info = info;
    }

    @Override
    public void run() {
        if (immediate) {
            // The flag comes from updateDialog.updateInfo, which scheduleDialog sets to the latest
            // info, and not from this task's own info field.
            if (updateDialog.updateInfo == null || updateDialog.updateInfo.getType() == null) {
                return;
            }
            // A non-numeric type makes parseInt throw NumberFormatException; flag 0 means no
            // dialog is shown.
            int flag = Integer.parseInt(updateDialog.updateInfo.getType());
            if (flag == 0) {
                return;
            }
            // getIdentifier returns 0 when the host app has no such layout, so only a positive id
            // picks the styled dialog.
            int styleId = activity.getResources().getIdentifier("update_style", "layout", activity.getPackageName());
            if (styleId > 0) {
                updateDialog.showStyledDialog(activity, styleId, info, flag);
            } else {
                LinearLayout layoutContent = (LinearLayout) LayoutInflater.from(activity).inflate(Layouts.DEFAULT, null);
                ImageView icon = layoutContent.findViewById(Ids.ICON);
                TextView title = layoutContent.findViewById(Ids.TITLE);
                TextView msg = layoutContent.findViewById(Ids.DETAIL);
                final TextView button = layoutContent.findViewById(Ids.BUTTON);
                final TextView cancel = layoutContent.findViewById(Ids.CANCEL);
                final ProgressBar progress = layoutContent.findViewById(Ids.PROGRESS);

                final Dialog uiDialog = new Dialog(activity, Theme.DIALOG_STYLE);
                uiDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                uiDialog.setCancelable(false);

                // Width starts at Dimens.dp(300). If that is wider than the screen it becomes 90%
                // of the screen, e.g. 900 on a 720 px wide screen gives 648.
                int width = Dimens.dp(activity, 300F);
                if (uiDialog.getWindow() != null) {
                    DisplayMetrics dm = new DisplayMetrics();
                    uiDialog.getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
                    int widthPixels = dm.widthPixels;
                    if (width > widthPixels) {
                        width = widthPixels * 9 / 10;
                    }
                }
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.gravity = Gravity.CENTER;
                uiDialog.setContentView(layoutContent, layoutParams);

                ApplicationInfo applicationInfo = activity.getApplicationInfo();
                icon.setImageDrawable(activity.getPackageManager().getApplicationIcon(applicationInfo));
                title.setText("检测到新版本");
                msg.setText(updateDialog.updateInfo.getDescription());

                if (flag == 1) {
                    // Prefs keeps the saved apk path under the URL. An existing file means install
                    // state, and the path goes into the button tag, where the click listener reads
                    // it.
                    String fileName = Prefs.get("apk", info.getUrl(), "");
                    if (!TextUtils.isEmpty(fileName) && new File(fileName).exists()) {
                        info.setDownloaded(true);
                        button.setText("安装");
                        button.setTag(fileName);
                        progress.setProgress(100);
                    } else {
                        // Without a saved file, the label only shows whether info reports a
                        // running download.
                        if (info.isDownloading()) {
                            info.setDownloaded(false);
                            button.setText("下载中...");
                        } else {
                            info.setDownloaded(false);
                            button.setText("更新");
                        }
                    }
                    // Flag 1 offers no way back into the app: its cancel button ends the process.
                    button.setOnClickListener(new DownloadClickListener(this, button, progress, flag, title));
                    cancel.setText("退出");
                    cancel.setOnClickListener(new ExitClickListener(this, flag));
                } else if (flag == 2) {
                    String fileName = Prefs.get("apk", info.getUrl(), "");
                    if (!TextUtils.isEmpty(fileName) && new File(fileName).exists()) {
                        progress.setProgress(100);
                        button.setText("安装");
                        info.setDownloaded(true);
                        button.setTag(fileName);
                    } else {
                        if (info.isDownloading()) {
                            button.setText("下载中...");
                        } else {
                            button.setText("更新");
                        }
                        info.setDownloaded(false);
                    }
                    // Flag 2 lets the user dismiss the dialog and keep using the app.
                    button.setOnClickListener(new InstallClickListener(this, uiDialog, progress, button, flag));
                    cancel.setText("以后再说");
                    cancel.setOnClickListener(new LaterClickListener(this, flag, uiDialog));
                } else {
                    // Any other flag returns before the pop event and show, so no dialog appears.
                    return;
                }

                Map<String, Object> map = new HashMap<>();
                map.put("flag", flag);
                UmengNative.event("sdk_update_dialog_pop", map);
                uiDialog.show();
            }

        } else {
            // Put-off path: nothing is shown now, and the retry re-enters scheduleDialog.
            TaskRunner.postDelayed(new RetryRunnable(this), 2000);
        }
    }

}
