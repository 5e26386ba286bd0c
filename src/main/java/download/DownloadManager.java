/*
 * Runs each enqueued request on its own thread, streaming the HTTP body through OkHttp into a file
 * while tracking whole-percent progress and an MD5 digest. A concurrent map keyed by id is shared
 * by enqueue, listen, cancel and the worker threads. Each Download removes itself when it ends, so
 * listen and cancel reach only running downloads. Results cross to the main thread through a
 * Handler, where callbacks run and, if asked for, the file goes to ApkInstaller. Callbacks are
 * added with listen after enqueue has started the thread, so a download that has already ended
 * calls none.
 */
package download;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import util.ApkInstaller;
import util.Logger;
import util.Prefs;

/**
 * Downloads files in the background into the app's storage. A finished file's path is saved
 * under Prefs "apk" / url, and the id of a running download under "prefix_download" /
 * "downloadId".
 */
public class DownloadManager {
    /**
     * Created lazily under the class lock in getInstance.
     */
    private static DownloadManager instance;

    private final OkHttpClient client = new OkHttpClient();
    /**
     * Holds only running downloads; each one is removed in the finally block of its own run.
     */
    private final Map<Long, Download> downloads = new ConcurrentHashMap<>();
    // Ids go on from the clock, so an id saved by an earlier launch never names a new download.
    private final AtomicLong nextId = new AtomicLong(System.currentTimeMillis());
    /**
     * Completion work is posted to the main looper, so callbacks and installing run on the UI
     * thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Context context;

    public static synchronized DownloadManager getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadManager();
        }
        // The context is replaced on every call, and a Download keeps the context that was current
        // when it was enqueued.
        instance.context = context;
        return instance;
    }

    public long enqueue(DownloadRequest request) {
        // incrementAndGet keeps ids unique across threads; the first id is one past the clock
        // reading taken at creation.
        long id = nextId.incrementAndGet();
        Download download = new Download(id, request, context);
        // Registered before the thread starts, so cancel can reach the download at once and run's
        // finally always finds the entry to remove.
        downloads.put(id, download);
        // Only the most recently enqueued id is saved; an earlier one is overwritten.
        Prefs.put("prefix_download", "downloadId", String.valueOf(id));
        new Thread(download, "download-" + id).start();
        return id;
    }

    public void listen(long id, DownloadCallback callback) {
        // An unknown or finished id is ignored, and the callback is never called.
        Download download = downloads.get(id);
        if (download != null) {
            download.callbacks.add(callback);
        }
    }

    /**
     * Cancels the downloads of a URL, or the download whose id is given as text.
     */
    public void cancel(String urlOrId) {
        for (Download download : downloads.values()) {
            // Both tests are applied to every entry, so one call can flag several downloads of one
            // URL. The flag is read only between chunks in fetch.
            if (urlOrId.equals(download.request.url) || urlOrId.equals(String.valueOf(download.id))) {
                download.cancelled = true;
            }
        }
    }

    private class Download implements Runnable {
        final long id;
        final DownloadRequest request;
        final Context context;
        /**
         * A synchronized list, because listen adds from a caller's thread while the main thread
         * reads it.
         */
        final Vector<DownloadCallback> callbacks = new Vector<>();
        /**
         * volatile, so the worker thread sees a flag that cancel sets from another thread.
         */
        volatile boolean cancelled;

        Download(long id, DownloadRequest request, Context context) {
            this.id = id;
            this.request = request;
            this.context = context;
        }

        @Override
        public void run() {
            // The file goes in the download folder, under the request's name or the URL's last
            // path segment. An existing file with that name is overwritten.
            final File file = new File(folder(), fileName());
            try {
                fetch(file);
                // Reached only after fetch returns normally, which means the full body arrived and
                // any checksum matched.
                Prefs.put("apk", request.url, file.getAbsolutePath());
                Logger.info("download", "finished " + request.url + " -> " + file);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        for (DownloadCallback callback : callbacks) {
                            callback.onComplete(id, file);
                        }
                        if (request.autoInstall) {
                            // Installing starts after every callback has run, still on the main
                            // thread.
                            ApkInstaller.install(context, file);
                        }
                    }
                });
            } catch (final Exception e) {
                // Removes the partial or rejected file before the failure is reported.
                file.delete();
                Logger.info("download", "failed " + request.url + " : " + e);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        for (DownloadCallback callback : callbacks) {
                            callback.onFailure(id, e);
                        }
                    }
                });
            } finally {
                downloads.remove(id);
                // Runs on success and on failure. The saved id is cleared only while it still
                // names this download, so the id of a newer download survives.
                if (String.valueOf(id).equals(Prefs.get("prefix_download", "downloadId", ""))) {
                    Prefs.put("prefix_download", "downloadId", "");
                }
                notifyProgress(-1);
            }
        }

        private void fetch(File file) throws Exception {
            Request httpRequest = new Request.Builder().url(request.url).build();
            // try-with-resources closes the response on every path, which releases the connection.
            try (Response response = client.newCall(httpRequest).execute()) {
                ResponseBody body = response.body();
                if (!response.isSuccessful() || body == null) {
                    // A non-2xx status and a missing body both fail the download, with the status
                    // code in the message.
                    throw new IOException("HTTP " + response.code());
                }
                // contentLength is -1 when the server sends no length; percent then stays 0 below.
                long total = body.contentLength();
                MessageDigest md5 = MessageDigest.getInstance("MD5");
                byte[] buffer = new byte[8192];
                long received = 0;
                int lastPercent = -1;
                try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                    int count;
                    while ((count = in.read(buffer)) != -1) {
                        // Checked after each read returns, so a cancel takes effect when the next
                        // chunk arrives; a stalled read is not interrupted.
                        if (cancelled) {
                            throw new IOException("cancelled");
                        }
                        out.write(buffer, 0, count);
                        md5.update(buffer, 0, count);
                        received += count;
                        // Example: 3 MB received of 12 MB gives 25. received * 100 is computed as
                        // a long, so large files do not overflow before the division.
                        int percent = total > 0 ? (int) (received * 100 / total) : 0;
                        // A notification is posted only when the whole percent changes, so most
                        // chunks post nothing.
                        if (percent != lastPercent) {
                            lastPercent = percent;
                            notifyProgress(percent);
                        }
                    }
                }
                // The digest becomes 32 lowercase hex digits with zero padding. Signum 1 stops a
                // leading high bit from making the number negative.
                String digest = String.format("%032x", new BigInteger(1, md5.digest()));
                // With no checksum the check is skipped. The comparison ignores case, so uppercase
                // hex matches too.
                if (!TextUtils.isEmpty(request.checksum) && !request.checksum.equalsIgnoreCase(digest)) {
                    throw new IOException("checksum mismatch");
                }
            }
        }

        private File folder() {
            // The app's external downloads folder is preferred; when it is null, for example
            // without shared storage, internal files are used.
            File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
            if (dir == null) {
                dir = context.getFilesDir();
            }
            dir.mkdirs();
            return dir;
        }

        private String fileName() {
            if (!TextUtils.isEmpty(request.fileName)) {
                return request.fileName;
            }
            // With no explicit name, a path ending in app.apk gives "app.apk", and a URL with no
            // path segment gives null and so "update.apk".
            String name = Uri.parse(request.url).getLastPathSegment();
            return TextUtils.isEmpty(name) ? "update.apk" : name;
        }

        /**
         * Shows the progress in a notification when the request asks for one; -1 removes it.
         */
        private void notifyProgress(int percent) {
            if (!request.visibleInNotification) {
                return;
            }
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (percent < 0) {
                // The notification id is the download id cast to int, the same cast notify uses,
                // so cancel removes the matching notification.
                manager.cancel((int) id);
                return;
            }
            Notification.Builder builder;
            if (Build.VERSION.SDK_INT >= 26) {
                // The channel is created on every update; the system keeps one channel per id.
                manager.createNotificationChannel(new NotificationChannel("download", "Downloads", NotificationManager.IMPORTANCE_LOW));
                builder = new Notification.Builder(context, "download");
            } else {
                builder = new Notification.Builder(context);
            }
            // Ongoing keeps the user from swiping the notification away mid-download, and the
            // maximum of 100 matches the percent scale.
            builder.setSmallIcon(android.R.drawable.stat_sys_download)
                    .setContentTitle(request.title)
                    .setContentText(request.description)
                    .setProgress(100, percent, false)
                    .setOngoing(true);
            manager.notify((int) id, builder.build());
        }
    }

    /**
     * A builder-style request. Only url is required; the other fields stay null or false unless
     * set.
     */
    public static class DownloadRequest {
        final String url;
        String title;
        String description;
        String checksum;
        String fileName;
        boolean visibleInNotification;
        boolean autoInstall;

        public DownloadRequest(String url) {
            this.url = url;
        }

        public DownloadRequest setTitle(String title) {
            this.title = title;
            return this;
        }

        public DownloadRequest setDescription(String description) {
            this.description = description;
            return this;
        }

        /**
         * The file's MD5 as hex; a download that doesn't match it fails.
         */
        public DownloadRequest setChecksum(String checksum) {
            this.checksum = checksum;
            return this;
        }

        public DownloadRequest setVisibleInNotification(boolean visible) {
            this.visibleInNotification = visible;
            return this;
        }

        public DownloadRequest setAutoInstall(boolean autoInstall) {
            this.autoInstall = autoInstall;
            return this;
        }

        public DownloadRequest setFileName(String fileName) {
            this.fileName = fileName;
            return this;
        }
    }

    /**
     * Told on the main thread when a download ends; a callback overrides what it needs.
     */
    public interface DownloadCallback {
        default void onComplete(long id, File file) {
        }

        default void onFailure(long id, Exception error) {
        }
    }
}
