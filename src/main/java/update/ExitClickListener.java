/*
 * Exit button of the flag 1 default dialog. It logs a process-cancel event when info reports a
 * running download and a dialog-cancel event otherwise. It then cancels any download for the info
 * URL through the shared manager, finishes the activity and ends the process with System.exit(0).
 */
package update;

import android.view.View;

import com.vimedia.core.kinetic.jni.UmengNative;

import java.util.HashMap;
import java.util.Map;

/**
 * 退出点击监听
 */
class ExitClickListener implements View.OnClickListener {

    final DialogTask dialogTask;
    final int type;

    ExitClickListener(DialogTask dialogTask, int type) {
        this.dialogTask = dialogTask;
        this.type = type;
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
        // The manager stays null until a download has been started, so before that there is
        // nothing to cancel.
        if (dialogTask.updateDialog.downloadManager != null) {
            dialogTask.updateDialog.downloadManager.cancel(dialogTask.info.getUrl());
        }
        dialogTask.activity.finish();
        System.exit(0);
    }

}
