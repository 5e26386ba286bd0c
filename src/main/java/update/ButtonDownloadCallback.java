package update;

import java.io.File;

import download.DownloadManager;

/**
 * Registered for flag 1 downloads; when the apk is in, it fills the progress and makes the button
 * clickable again, so the next tap installs.
 */
class ButtonDownloadCallback implements DownloadManager.DownloadCallback {
    private final DownloadClickListener clickListener;

    ButtonDownloadCallback(DownloadClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onComplete(long id, File file) {
        clickListener.progressBar.setProgress(100);
        clickListener.button.setText("安装");
        clickListener.button.setClickable(true);
    }
}
