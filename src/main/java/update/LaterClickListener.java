/*
 * Handles the later button of the flag 2 default dialog. It logs a process-cancel or dialog-cancel
 * event, depending on whether info reports a running download. It cancels that download by URL
 * when the shared manager exists, then only dismisses the dialog, so the app keeps running.
 */
package update;

import android.app.Dialog;
import android.view.View;

import com.vimedia.core.kinetic.jni.UmengNative;

import java.util.HashMap;
import java.util.Map;

/**
 * 以后再说点击事件监听
 */
class LaterClickListener implements View.OnClickListener {

    final DialogTask dialogTask;
    final int type;
    final Dialog dialog;

    public LaterClickListener(DialogTask dialogTask, int type, Dialog uiDialog) {
        this.dialogTask = dialogTask;
        this.type = type;
        this.dialog = uiDialog;
    }

    @Override
    public void onClick(View v) {
        if (dialogTask.info.isDownloading()) {
            Map<String, Object> map = new HashMap<>();
            map.put("flag", type);
            UmengNative.event("sdk_update_process_cancle", map);

        } else {
            Map<String, Object> map = new HashMap<>();
            map.put("flag", type);
            UmengNative.event("sdk_update_dialog_click_cancle", map);
        }

        if (dialogTask.updateDialog.downloadManager != null) {
            dialogTask.updateDialog.downloadManager.cancel(dialogTask.info.getUrl());
        }
        dialog.dismiss();
    }

}
