/*
 * Drives the update dialog singleton through startUpdate with a resumed activity and a map of
 * type, url and description, then advances the main looper in fake time so the delayed show runs.
 * Type "1" expects update and exit buttons, "2" update and later, and "0" or a missing type or url
 * no dialog. Downloads come from a MockWebServer serving fake APK bytes; await sleeps in real time
 * between looper idles so work the looper does not drive can finish. Installs are checked by the
 * VIEW intent for the path saved in Prefs under the download url.
 */
package update;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;
import java.time.Duration;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

import org.junit.Rule;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import download.DownloadManager;
import res.Ids;
import sdk.SdkTestBase;
import util.Prefs;

public class UpdateDialogTest extends SdkTestBase {
    /**
     * Served as the APK; its length is matched against the saved file to show the whole body was
     * written.
     */
    private static final byte[] APK = "PK fake apk".getBytes();
    /**
     * Used only in tests that never tap update, so nothing is fetched from it.
     */
    private static final String URL = "http://localhost:1/a.apk";

    @Rule
    public final MockWebServer server = new MockWebServer();

    private String apkUrl() {
        // MockWebServer answers queued responses in order, whatever the path.
        server.enqueue(new MockResponse().setBody(new Buffer().write(APK)));
        return server.url("/app.apk").toString();
    }

    private static void start(Activity a, String type, String url, boolean delay) {
        HashMap<String, String> p = new HashMap<>();
        // A null value leaves its key out, which builds the missing-key cases.
        if (type != null) p.put("type", type);
        if (url != null) p.put("url", url);
        p.put("description", "Bug fixes");
        UpdateDialog.getInstance().startUpdate(p, a, delay);
    }

    private static Dialog show(Activity a, String type, String url) {
        start(a, type, url, true);
        // One second of looper time is the delay after which the flag-1 test sees the dialog;
        // gives null when nothing was shown.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        return ShadowDialog.getLatestDialog();
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    private static void tap(View v) {
        // performClick runs the listener even on an unclickable view, so clickability is asserted
        // to catch taps the dialog has disabled.
        assertTrue("not tappable", v.isClickable());
        v.performClick();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // 250 rounds of 20 ms, about five seconds of real time.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idle();
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    private static void assertInstallStarted(String path) {
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals("application/vnd.android.package-archive", i.getType());
        assertEquals(Uri.fromFile(new File(path)), i.getData());
        assertEquals(APK.length, new File(path).length());
    }

    @Test
    public void flagOneDialogShowsAfterOneSecondWithIconTextsAndPopEvent() {
        start(resumedActivity(), "1", URL, true);
        // 999 ms shows nothing and one more ms shows the dialog, pinning the delay at 1000 ms.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(999));
        assertNull(ShadowDialog.getLatestDialog());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1));
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        assertEquals("更新", text(d, Ids.BUTTON));
        assertEquals("退出", text(d, Ids.CANCEL));
        assertEquals("检测到新版本", text(d, Ids.TITLE));
        assertEquals("Bug fixes", text(d, Ids.DETAIL));
        assertNotNull(((ImageView) d.findViewById(Ids.ICON)).getDrawable());
        assertTrue(log("UmengNative").contains("event sdk_update_dialog_pop {flag=1}"));
    }

    @Test
    public void flagOneUpdateDownloadsThenNextTapInstalls() throws Exception {
        String url = apkUrl();
        Dialog d = show(resumedActivity(), "1", url);
        TextView button = d.findViewById(Ids.BUTTON);
        tap(button);
        // The first tap starts the download and shows progress; the button stays unclickable until
        // the download ends, then reads 安装 at 100 with no install yet.
        assertEquals(View.VISIBLE, d.findViewById(Ids.PROGRESS).getVisibility());
        await(button::isClickable);
        assertEquals(100, ((ProgressBar) d.findViewById(Ids.PROGRESS)).getProgress());
        assertEquals("安装", button.getText().toString());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        tap(button);
        // The second tap installs the file whose path Prefs saved under the download url.
        assertInstallStarted(Prefs.get("apk", url, ""));
    }

    @Test
    public void flagZeroOrMissingTypeOrUrlShowsNothing() {
        Activity a = resumedActivity();
        assertNull(show(a, "0", URL));
        assertNull(show(a, null, URL));
        assertNull(show(a, "1", null));
    }

    @Test
    public void notImmediateKeepsReschedulingWithoutShowing() {
        start(resumedActivity(), "1", URL, false);
        // Thirty seconds bring no dialog, yet a task is still queued, so the show keeps being put
        // off.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertNull(ShadowDialog.getLatestDialog());
        assertNotEquals(Duration.ZERO, shadowOf(getMainLooper()).getNextScheduledTaskTime());
    }

    @Test
    public void savedDownloadIdIsCancelledAndClearedByNextStart() throws Exception {
        Activity a = resumedActivity();
        // 100000 bytes at 4096 per 100 ms take about 2.4 s, so the download is still running when
        // start is called.
        server.enqueue(new MockResponse().setBody(new Buffer().write(new byte[100_000]))
                .throttleBody(4096, 100, TimeUnit.MILLISECONDS));
        DownloadManager dm = DownloadManager.getInstance(a);
        long id = dm.enqueue(new DownloadManager.DownloadRequest(server.url("/big.apk").toString()));
        Exception[] failure = {null};
        dm.listen(id, new DownloadManager.DownloadCallback() {
            @Override
            public void onFailure(long i, Exception e) {
                failure[0] = e;
            }
        });
        assertEquals(String.valueOf(id), Prefs.get("prefix_download", "downloadId", ""));
        // Even with no type or url, start must cancel the saved download and clear its id; the
        // listener then fails with cancelled.
        start(a, null, null, true);
        assertEquals("", Prefs.get("prefix_download", "downloadId", ""));
        await(() -> failure[0] != null);
        assertEquals("cancelled", failure[0].getMessage());
    }

    @Test
    public void flagTwoLaterOnlyDismisses() {
        Activity a = resumedActivity();
        Dialog d = show(a, "2", URL);
        assertEquals("更新", text(d, Ids.BUTTON));
        assertEquals("以后再说", text(d, Ids.CANCEL));
        tap(d.findViewById(Ids.CANCEL));
        assertFalse(d.isShowing());
        assertFalse(a.isFinishing());
    }

    @Test
    public void flagTwoUpdateClosesDialogAndAutoInstallsWhenDone() throws Exception {
        String url = apkUrl();
        Dialog d = show(resumedActivity(), "2", url);
        // The update tap closes the dialog at once, and the install starts by itself when the
        // download ends.
        tap(d.findViewById(Ids.BUTTON));
        assertFalse(d.isShowing());
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertInstallStarted(Prefs.get("apk", url, ""));
    }
}
