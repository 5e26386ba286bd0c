/*
 * Handles the main button of the default dialog when the flag is 2. It dismisses the dialog
 * straight away, then re-syncs the button and info's downloaded state from the saved apk path, as
 * DownloadClickListener does. It then either installs the file named in the button tag or enqueues
 * a download with auto install on. The download runs with the dialog gone, so its progress is not
 * shown. The shared manager is stored on the dialog so the cancel paths can reach it.
 */
package update;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.vimedia.core.kinetic.jni.UmengNative;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import download.DownloadManager;
import util.ApkInstaller;
import util.Prefs;

/**
 * 安装点击事件监听
 */
class InstallClickListener implements View.OnClickListener {

    final DialogTask dialogTask;
    final Dialog dialog;
    final ProgressBar progressBar;
    final TextView button;
    final int type;

    public InstallClickListener(DialogTask dialogTask, Dialog uiDialog, ProgressBar progressBar, TextView button, int type) {
        this.dialogTask = dialogTask;
        this.dialog = uiDialog;
        this.progressBar = progressBar;
        this.button = button;
        this.type = type;
    }

    @Override
    public void onClick(View v) {
        // Dismissed first, so the view updates below change a dialog that is no longer visible.
        dialog.dismiss();
        String fileName = Prefs.get("apk", dialogTask.info.getUrl(), "");
        if (!TextUtils.isEmpty(fileName) && new File(fileName).exists()) {

            progressBar.setProgress(100);
            button.setText("安装");
            dialogTask.info.setDownloaded(true);
            button.setTag(fileName);
        } else {
            if (dialogTask.info.isDownloading()) {
                button.setText("下载中...");
                dialogTask.info.setDownloaded(false);
            } else {
                button.setText("更新");

                dialogTask.info.setDownloaded(false);
                Map<String, Object> map = new HashMap<>();
                map.put("flag", type);
                UmengNative.event("sdk_update_dialog_click_update", map);
            }

        }
        if (dialogTask.info != null) {
            if (dialogTask.info.isReadyToInstall()) {
                Map<String, Object> map = new HashMap<>();
                map.put("flag", type);
                UmengNative.event("sdk_update_dialog_click_install", map);

                ApkInstaller.install(dialogTask.activity, new File((String) button.getTag()));
            } else {
                DownloadManager.DownloadRequest req = new DownloadManager.DownloadRequest(dialogTask.info.getUrl());
                // Unlike flag 1, the request asks for auto install and takes the target file name
                // from info, since no later tap on this dialog can install it.
                req.setVisibleInNotification(true).setAutoInstall(true)
                        .setFileName(dialogTask.info.getFileName()).setChecksum(dialogTask.info.getChecksum())
                        .setDescription(dialogTask.info.getDescription())
                        .setTitle(dialogTask.info.getTitle());
                dialogTask.updateDialog.downloadManager = DownloadManager.getInstance(dialogTask.activity);
                long downloadId = dialogTask.updateDialog.downloadManager.enqueue(req);
                dialogTask.info.setDownloadId(downloadId);

                dialogTask.updateDialog.downloadManager.listen(downloadId, new ButtonLaterDownloadCallback(this));
            }
        }
    }

}
