/*
 * Download callback with an empty body; the listener given to the constructor is not kept.
 */
package update;

import download.DownloadManager;

class ButtonLaterDownloadCallback implements DownloadManager.DownloadCallback {

    ButtonLaterDownloadCallback(InstallClickListener clickListener) {
    }

}
