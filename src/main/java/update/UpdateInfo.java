/*
 * Wraps the string params of one update offer, looking up each field in the map by key on every
 * call, and tracks its download. Callers set the download id when they enqueue the download and
 * set the downloaded flag once the apk is found; -1 means nothing was enqueued.
 */
package update;

import java.util.HashMap;

/**
 * One update offer, read from the params that startUpdate gets, and the state of its download.
 */
class UpdateInfo {
    private final HashMap<String, String> params;
    private long downloadId = -1;
    private boolean downloaded;

    UpdateInfo(HashMap<String, String> params) {
        this.params = params;
    }

    String getType() {
        return params.get("type");
    }

    String getUrl() {
        return params.get("url");
    }

    String getDescription() {
        return params.get("description");
    }

    String getTitle() {
        return params.get("title");
    }

    String getChecksum() {
        return params.get("checksum");
    }

    String getFileName() {
        return params.get("fileName");
    }

    void setDownloadId(long downloadId) {
        this.downloadId = downloadId;
    }

    void setDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
    }

    /**
     * A download was enqueued and its apk has not been found yet.
     */
    boolean isDownloading() {
        return downloadId != -1 && !downloaded;
    }

    /**
     * Depends only on the downloaded flag, so it can be true even while downloadId is still -1.
     */
    boolean isReadyToInstall() {
        return downloaded;
    }
}
