package update;

import download.DownloadManager;

/**
 * Registered for flag 1 downloads; it keeps no state and adds no behaviour.
 */
class ButtonDownloadCallback implements DownloadManager.DownloadCallback {

    ButtonDownloadCallback(DownloadClickListener clickListener) {
    }

}
