/*
 * Entry point of the update flow, kept as a singleton through SingletonRegistry. startUpdate
 * builds an UpdateInfo from the given params and cancels any download id left in prefs. It then
 * schedules a DialogTask 1000 ms later, unless the type or URL is empty. showStyledDialog is the
 * path DialogTask takes when the host app has an update_style layout: it looks up each view by
 * name, sizes the views for landscape or portrait, and sets inline click handlers that mirror the
 * default dialog's listeners. downloadManager and updateInfo are package state shared with
 * DialogTask and its listeners.
 */
package update;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.vimedia.core.kinetic.jni.UmengNative;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import download.DownloadManager;
import base.SingletonRegistry;
import util.ApkInstaller;
import util.Logger;
import util.Prefs;
import util.TaskRunner;
import display.Dimens;
import res.Theme;

public class UpdateDialog extends SingletonRegistry {

    /**
     * Null until a main-button click starts a download; every cancel path checks it before calling
     * cancel.
     */
    DownloadManager downloadManager;
    /**
     * Overwritten by every scheduleDialog call; DialogTask reads the flag and the default dialog's
     * text from it.
     */
    UpdateInfo updateInfo;

    /**
     * Each call queues a fresh DialogTask after 1000 ms. Together with RetryRunnable's 2000 ms, a
     * put-off task comes back every 3000 ms.
     */
    final void scheduleDialog(final Activity activity, final UpdateInfo info, final boolean immediate) {
        this.updateInfo = info;
        TaskRunner.postDelayed(new DialogTask(this, immediate, activity, info), 1000);
    }

    /**
     * 弹自定义style对话框
     */
    final void showStyledDialog(final Activity activity, int styleId, final UpdateInfo info, final int flag) {
        // The host layout's root must be a RelativeLayout and its content view a LinearLayout, or
        // the casts throw ClassCastException.
        RelativeLayout updateStyleRoot = (RelativeLayout) LayoutInflater.from(activity).inflate(styleId, null);
        int updateStyleContentId = activity.getResources().getIdentifier("update_style_content", "id", activity.getPackageName());
        LinearLayout updateStyleContent = (LinearLayout) updateStyleRoot.findViewById(updateStyleContentId);
        ImageView updateStyleTitle = (ImageView) updateStyleRoot.findViewById(activity.getResources().getIdentifier("update_style_title", "id", activity.getPackageName()));
        ImageView updateStyleDown = null;
        ImageView mBtnCancelUpdate = null;
        TextView updateStyleTxt = null;
        ProgressBar updateStyleProgress = null;
        // Title height in portrait; landscape works out its own from the width.
        final int th = Dimens.dp(activity, 60F);
        // Not cancelable, so the back key does not close it; only the buttons' handlers do.
        Dialog updateDialog = new Dialog(activity, Theme.DIALOG_STYLE);
        updateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        updateDialog.setCancelable(false);

        if (updateDialog.getWindow() != null) {
            DisplayMetrics dm = new DisplayMetrics();
            updateDialog.getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
            int sw = dm.widthPixels;
            int sh = dm.heightPixels;
            int width = Dimens.dp(activity, 300F);
            Logger.debug("UpdateManager", "divide width->" + width + ",widthPixels->" + sw + ",heightPixels->" + sh);
            LayoutParams lp;
            // Landscape: th2 is width / 5 in integer division, taken before width is capped to the
            // screen height. E.g. 900 px on a 720 px high screen gives th2 180, a 720 x 540
            // content box and a bottom margin of -180.
            if (sw > sh) {//如果横屏
                int th2 = (int) Math.ceil(width / 5);
                width = width > sh ? sh : width;
                lp = new LayoutParams(width, width - th2);
                lp.bottomMargin = -th2;
                lp.addRule(RelativeLayout.CENTER_IN_PARENT);
                updateStyleContent.setLayoutParams(lp);
                Logger.debug("UpdateManager", "width->" + width);
                Logger.debug("UpdateManager", "th->" + th2);

                // The title box is 80 dp narrower than the content and th2 high, placed above the
                // content with a -26 dp bottom margin.
                int txth = Dimens.dp(activity, 40F);
                lp = new LayoutParams(width - txth * 2, th2);
                lp.bottomMargin = Dimens.dp(activity, -26F);
                lp.addRule(RelativeLayout.ABOVE, updateStyleContentId);

            } else {//如果竖屏
                // Portrait: the content spans the width less 20 dp a side and is 300 dp high. The
                // title spans the width less 60 dp a side, is th high, and sits above the content
                // with a -22 dp bottom margin.
                int diff = Dimens.dp(activity, 20F);
                lp = new LayoutParams(LayoutParams.MATCH_PARENT, width);
                lp.rightMargin = diff;
                lp.leftMargin = diff;
                lp.addRule(RelativeLayout.CENTER_IN_PARENT);
                updateStyleContent.setLayoutParams(lp);

                int thh = Dimens.dp(activity, 60F);
                lp = new LayoutParams(LayoutParams.MATCH_PARENT, th);
                lp.rightMargin = thh;
                lp.leftMargin = thh;
                lp.bottomMargin = Dimens.dp(activity, -22F);
                lp.addRule(RelativeLayout.ABOVE, updateStyleContentId);
            }
            // In both branches lp now holds the title's params; with no window, the layout's own
            // params stay.
            lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
            updateStyleTitle.setLayoutParams(lp);
        }

        FrameLayout.LayoutParams lp2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        lp2.gravity = Gravity.CENTER;
        updateDialog.setContentView(updateStyleRoot, lp2);
        updateStyleTxt = (TextView) updateStyleRoot.findViewById(activity.getResources().getIdentifier("update_style_txt", "id", activity.getPackageName()));
        // Lets a long description scroll inside the text view.
        updateStyleTxt.setMovementMethod(ScrollingMovementMethod.getInstance());


        String description = info.getDescription();
        if (!TextUtils.isEmpty(description)) {
            // Semicolons become HTML line breaks and the text is left-aligned, so "fixes;speed"
            // shows on two lines. A description without a semicolon is centred, and an empty one
            // leaves the layout's own text.
            if (description.contains(";")) {
                updateStyleTxt.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                description = description.replaceAll(";", "<br>");
            } else {
                updateStyleTxt.setGravity(Gravity.CENTER);
            }
            updateStyleTxt.setText(Html.fromHtml(description));
        }
        updateStyleProgress = (ProgressBar) updateStyleRoot.findViewById(activity.getResources().getIdentifier("update_style_progress", "id", activity.getPackageName()));
        // Hint shown with the progress bar; it is hidden on the first flag 1 tap and from the
        // start for flag 2.
        final TextView updateStyleProgressHit = (TextView) updateStyleRoot.findViewById(activity.getResources().getIdentifier("update_style_progress_hit", "id", activity.getPackageName()));
        //查看是否下过包
        updateStyleDown = (ImageView) updateStyleRoot.findViewById(activity.getResources().getIdentifier("update_style_btn_down", "id", activity.getPackageName()));
        mBtnCancelUpdate = (ImageView) updateStyleRoot.findViewById(activity.getResources().getIdentifier("update_style_btn_cancel", "id", activity.getPackageName()));

        // Same saved-path check as the default dialog, but the state shows as button images, and
        // the path goes into the button tag for the install branch.
        final String fileName = Prefs.get("apk", info.getUrl(), "");
        if (!TextUtils.isEmpty(fileName) && new File(fileName).exists()) {
            updateStyleProgress.setProgress(100);
            info.setDownloaded(true);
            // Drawables are looked up by name in the host package; getIdentifier gives 0 when one
            // is missing.
            updateStyleDown.setImageResource(activity.getResources().getIdentifier("update_style_btn_install", "drawable", activity.getPackageName()));
            updateStyleDown.setTag(fileName);
        } else {
            if (info.isDownloading()) {
                info.setDownloaded(false);
                updateStyleDown.setImageResource(activity.getResources().getIdentifier("update_style_btn_downing", "drawable", activity.getPackageName()));
            } else {
                info.setDownloaded(false);
                updateStyleDown.setImageResource(activity.getResources().getIdentifier("update_style_btn_down", "drawable", activity.getPackageName()));
            }

        }

        if (flag == 1) {
            final ProgressBar finalUpdateStyleProgress = updateStyleProgress;
            final ImageView finalUpdateStyleDown = updateStyleDown;
            updateStyleProgress.setVisibility(View.VISIBLE);
            // Mirrors DownloadClickListener: it re-syncs from the saved path on every tap, then
            // installs or starts a download with auto install off.
            updateStyleDown.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each tap replays a 300 ms fade-in on the pressed view.
                    ObjectAnimator.ofFloat(v, View.ALPHA, 0, 1).setDuration(300).start();
                    updateStyleProgressHit.setVisibility(View.GONE);
                    String fileName = Prefs.get("apk", info.getUrl(), "");
                    if (!TextUtils.isEmpty(fileName) && new File(fileName).exists()) {
                        info.setDownloaded(true);
                        finalUpdateStyleProgress.setProgress(100);
                        int resInstallId = activity.getResources().getIdentifier("update_style_btn_install", "drawable", activity.getPackageName());
                        finalUpdateStyleDown.setImageResource(resInstallId);
                        finalUpdateStyleDown.setTag(fileName);
                    } else {
                        if (info.isDownloading()) {
                            info.setDownloaded(false);
                            int resInstallId = activity.getResources().getIdentifier("update_style_btn_downing", "drawable", activity.getPackageName());
                            finalUpdateStyleDown.setImageResource(resInstallId);

                        } else {
                            Map<String, Object> map = new HashMap<>();
                            map.put("flag", flag);
                            UmengNative.event("sdk_update_dialog_click_update", map);

                            info.setDownloaded(false);
                            int resId = activity.getResources().getIdentifier("update_style_btn_down", "drawable", activity.getPackageName());
                            finalUpdateStyleDown.setImageResource(resId);
                        }
                    }
                    // Install needs progress 100, a manager from an earlier download and a tag
                    // from the saved-path check, or else info reporting ready to install.
                    if ((finalUpdateStyleProgress.getProgress() == 100 && downloadManager != null && finalUpdateStyleDown.getTag() != null) || info.isReadyToInstall()) {
                        Map<String, Object> map = new HashMap<>();
                        map.put("flag", flag);
                        UmengNative.event("sdk_update_dialog_click_install", map);

                        ApkInstaller.install(activity, new File((String) finalUpdateStyleDown.getTag()));
                    } else {
                        // Clickable again only when the download is done, so a second tap cannot
                        // enqueue the download twice.
                        finalUpdateStyleDown.setClickable(false);
                        int resId = activity.getResources().getIdentifier("update_style_btn_downing", "drawable", activity.getPackageName());
                        finalUpdateStyleDown.setImageResource(resId);

                        finalUpdateStyleProgress.setProgress(0);
                        finalUpdateStyleProgress.setVisibility(View.VISIBLE);
                        if (info != null) {
                            // Kept on this instance so the cancel handler can stop the download by
                            // URL.
                            downloadManager = DownloadManager.getInstance(activity);
                            DownloadManager.DownloadRequest req = new DownloadManager.DownloadRequest(info.getUrl());
                            req.setTitle(info.getTitle())
                                    .setDescription(info.getDescription())
                                    .setChecksum(info.getChecksum())
                                    .setVisibleInNotification(true)
                                    .setAutoInstall(false);
                            long downloadId = downloadManager.enqueue(req);
                            info.setDownloadId(downloadId);
                            // Restores the install image and makes the button clickable again. The
                            // tag is not set here, so the next tap's saved-path check supplies the
                            // file.
                            downloadManager.listen(downloadId, new DownloadManager.DownloadCallback() {
                                @Override
                                public void onComplete(long id, File file) {
                                    finalUpdateStyleProgress.setProgress(100);
                                    int resInstallId = activity.getResources().getIdentifier("update_style_btn_install", "drawable", activity.getPackageName());
                                    finalUpdateStyleDown.setImageResource(resInstallId);
                                    finalUpdateStyleDown.setClickable(true);
                                }
                            });
                        }
                    }
                }
            });

            // Flag 1 cancel works like ExitClickListener: it logs, cancels any download, finishes
            // the activity and ends the process.
            mBtnCancelUpdate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ObjectAnimator.ofFloat(v, View.ALPHA, 0, 1).setDuration(300).start();
                    if (info.isDownloading()) {
                        Map<String, Object> map = new HashMap<>();
                        map.put("flag", flag);
                        UmengNative.event("sdk_update_process_cancle", map);
                    } else {
                        Map<String, Object> map = new HashMap<>();
                        map.put("flag", flag);
                        UmengNative.event("sdk_update_dialog_click_cancle", map);
                    }
                    if (downloadManager != null) {
                        downloadManager.cancel(info.getUrl());
                    }
                    activity.finish();
                    System.exit(0);
                }
            });
        } else if (flag == 2) {
            // Flag 2 hides the progress bar and the hint, because the download runs after the
            // dialog closes, with auto install on, as in InstallClickListener.
            updateStyleProgress.setVisibility(View.GONE);
            updateStyleProgressHit.setVisibility(View.GONE);
            final ImageView finalUpdateStyleDown = updateStyleDown;
            final ProgressBar finalUpdateStyleProgress1 = updateStyleProgress;
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ObjectAnimator.ofFloat(v, View.ALPHA, 0, 1).setDuration(300).start();
                    String fileName = Prefs.get("apk", info.getUrl(), "");
                    if (!TextUtils.isEmpty(fileName) && new File(fileName).exists()) {
                        int resInstallId = activity.getResources().getIdentifier("update_style_btn_install", "drawable", activity.getPackageName());
                        finalUpdateStyleDown.setImageResource(resInstallId);
                        finalUpdateStyleProgress1.setProgress(100);
                        info.setDownloaded(true);
                        finalUpdateStyleDown.setTag(fileName);
                    } else {
                        if (info.isDownloading()) {
                            int resId = activity.getResources().getIdentifier("update_style_btn_downing", "drawable", activity.getPackageName());
                            finalUpdateStyleDown.setImageResource(resId);
                        } else {
                            Map<String, Object> map = new HashMap<>();
                            map.put("flag", flag);
                            UmengNative.event("sdk_update_dialog_click_update", map);

                            int resId = activity.getResources().getIdentifier("update_style_btn_down", "drawable", activity.getPackageName());
                            finalUpdateStyleDown.setImageResource(resId);
                        }
                        info.setDownloaded(false);
                    }
                    if (info != null) {
                        if (info.isReadyToInstall()) {
                            Map<String, Object> map = new HashMap<>();
                            map.put("flag", flag);
                            UmengNative.event("sdk_update_dialog_click_install", map);

                            ApkInstaller.install(activity, new File((String) finalUpdateStyleDown.getTag()));
                        } else {
                            // Builds the same request as InstallClickListener, with the target
                            // file name taken from info.
                            DownloadManager.DownloadRequest req = new DownloadManager.DownloadRequest(info.getUrl());
                            req.setVisibleInNotification(true).setAutoInstall(true)
                                    .setFileName(info.getFileName()).setChecksum(info.getChecksum())
                                    .setDescription(info.getDescription())
                                    .setTitle(info.getTitle());
                            downloadManager = DownloadManager.getInstance(activity);
                            long downloadId = downloadManager.enqueue(req);
                            info.setDownloadId(downloadId);
                            // The callback body is empty, so finishing the download changes
                            // nothing in this dialog.
                            downloadManager.listen(downloadId, new DownloadManager.DownloadCallback() {
                            });
                        }
                    }

                    // Dismissed only after the install or enqueue, whereas InstallClickListener
                    // dismisses first.
                    updateDialog.dismiss();
                }
            };
            updateStyleDown.setOnClickListener(listener);

            // The cancel button gets the later image and, like LaterClickListener, only dismisses
            // the dialog after cancelling any download.
            mBtnCancelUpdate.setImageResource(activity.getResources().getIdentifier("update_style_btn_later", "drawable", activity.getPackageName()));
            mBtnCancelUpdate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ObjectAnimator.ofFloat(v, View.ALPHA, 0, 1).setDuration(300).start();
                    if (info.isDownloading()) {
                        Map<String, Object> map = new HashMap<>();
                        map.put("flag", flag);
                        UmengNative.event("sdk_update_process_cancle", map);
                    } else {
                        Map<String, Object> map = new HashMap<>();
                        map.put("flag", flag);
                        UmengNative.event("sdk_update_dialog_click_cancle", map);
                    }
                    if (downloadManager != null) {
                        downloadManager.cancel(info.getUrl());
                    }
                    updateDialog.dismiss();
                }
            });
        }

        // Logged for every non-zero flag that reaches here, including flags that got no click
        // handlers above.
        Map<String, Object> map = new HashMap<>();
        map.put("flag", flag);
        UmengNative.event("sdk_update_dialog_pop", map);

        updateDialog.show();

        // Applied after show(). MATCH_PARENT in both directions makes the window fill the screen,
        // so the root layout can centre the content.
        WindowManager.LayoutParams params = updateDialog.getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        updateDialog.getWindow().setAttributes(params);
    }


    /**
     * Casts what SingletonRegistry.get returns for this class.
     */
    public static UpdateDialog getInstance() {
        return (UpdateDialog) get(UpdateDialog.class);
    }

    /**
     * delay is passed on as immediate: true shows the dialog after 1000 ms, and false starts the
     * retry loop.
     */
    public void startUpdate(HashMap<String, String> params, final Activity activity,
                            boolean delay) {

        UpdateInfo info = new UpdateInfo(params);
        // A download id left under prefix_download is cancelled and cleared before the params are
        // checked, so even an update with no type or URL clears it.
        String downloadId = Prefs.get("prefix_download", "downloadId", "");

        if (!TextUtils.isEmpty(downloadId)) {
            DownloadManager.getInstance(activity).cancel(downloadId);
            Prefs.put("prefix_download", "downloadId", "");
        }

        // Both type and URL are needed: DialogTask parses the type as the flag, and the listeners
        // download from the URL.
        if (TextUtils.isEmpty(info.getType()) || TextUtils.isEmpty(info.getUrl())) {
            return;
        }

        scheduleDialog(activity, info, delay);
    }
}
