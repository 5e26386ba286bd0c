/*
 * Handles the main button of the default dialog when the flag is 1. Each click first re-syncs the
 * label, the progress, the button tag and info's downloaded state from the saved apk path. It then
 * either installs the file named in the tag or starts a download through the shared
 * DownloadManager. The fields are package-visible so ButtonDownloadCallback can update the same
 * button and progress bar when the download ends.
 */
package update;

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
 * 下载点击事件监听
 */
class DownloadClickListener implements View.OnClickListener {

    final DialogTask dialogTask;
    final TextView button;
    final ProgressBar progressBar;
    final int type;
    final TextView title;

    public DownloadClickListener(DialogTask dialogTask, TextView button, ProgressBar progressBar, int type, TextView title) {
        this.dialogTask = dialogTask;
        this.button = button;
        this.progressBar = progressBar;
        this.type = type;
        this.title = title;
    }

    @Override
    public void onClick(View v) {
        String fileName = Prefs.get("apk", dialogTask.info.getUrl(), "");
        if (!TextUtils.isEmpty(fileName) && new File(fileName).exists()) {
            dialogTask.info.setDownloaded(true);
            button.setText("安装");
            button.setTag(fileName);
            progressBar.setProgress(100);
        } else {
            if (dialogTask.info.isDownloading()) {
                dialogTask.info.setDownloaded(false);
                button.setText("下载中...");
            } else {
                dialogTask.info.setDownloaded(false);
                button.setText("更新");

                Map<String, Object> map = new HashMap<>();
                map.put("flag", type);
                UmengNative.event("sdk_update_dialog_click_update", map);
            }
        }
        // Only the saved-path check above sets the tag and progress 100. After a download in this
        // session, the next click re-reads the path and passes this test, as long as a manager was
        // created.
        if ((progressBar.getProgress() == 100 && dialogTask.updateDialog.downloadManager != null && button.getTag() != null) || dialogTask.info.isReadyToInstall()) {
            Map<String, Object> map = new HashMap<>();
            map.put("flag", type);
            UmengNative.event("sdk_update_dialog_click_install", map);

            ApkInstaller.install(dialogTask.activity, new File((String) button.getTag()));
        } else {
            title.setVisibility(View.GONE);
            button.setText("下载中...");
            // Only ButtonDownloadCallback re-enables the button, once the download is done, so the
            // download is only enqueued once.
            button.setClickable(false);
            progressBar.setProgress(0);
            progressBar.setVisibility(View.VISIBLE);
            final DownloadManager.DownloadRequest req;
            if (dialogTask.info != null) {
                // Stored on the dialog so ExitClickListener can cancel the download by URL.
                dialogTask.updateDialog.downloadManager = DownloadManager.getInstance(dialogTask.activity);
                req = new DownloadManager.DownloadRequest(dialogTask.info.getUrl());
                // Auto install is off: installing waits for the tap that follows once
                // ButtonDownloadCallback makes the button clickable again.
                req.setTitle(dialogTask.info.getTitle())
                        .setDescription(dialogTask.info.getDescription())
                        .setChecksum(dialogTask.info.getChecksum())
                        .setVisibleInNotification(true)
                        .setAutoInstall(false);
                long downloadId = dialogTask.updateDialog.downloadManager.enqueue(req);
                dialogTask.info.setDownloadId(downloadId);
                dialogTask.updateDialog.downloadManager.listen(downloadId, new ButtonDownloadCallback(this));
            }
        }
    }

}
