/*
 * Runs FaceRecognition's detectFaces on images from the test resources' face folder and checks the
 * single value it hands back. When rect is false, the result is true if a face is found. When rect
 * is true, it is the largest face's bounds as a left/top/right/bottom map. The result is null when
 * there is no face or the detector fails, and an unreadable file yields an exception through err.
 */
package app.face;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import com.google.mlkit.vision.face.FaceDetection;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import kotlin.Unit;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import sdk.SdkTestBase;

/** Images and what OpenCV's frontal face cascade finds in them: ../shared/data/face/README.md. */
public class FaceRecognitionTest extends SdkTestBase {

    private static String image(String name) throws Exception {
        // The resource is turned into a file path because detectFaces takes a path.
        return new File(FaceRecognitionTest.class.getResource("/face/" + name).toURI()).getPath();
    }

    /** The one value given to err or cb; a detection must close its detector. */
    private static Object detect(String path, boolean rect) {
        List<Object> out = new ArrayList<>();
        FaceRecognition.Companion.detectFaces(path, rect, RuntimeEnvironment.getApplication(),
                e -> { out.add(e); return Unit.INSTANCE; }, r -> { out.add(r); return Unit.INSTANCE; });
        // The main looper is idled so that any callback posted to it has run before the count is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, out.size());
        // Only a result delivered through cb must leave the detector closed; the err path skips
        // this check.
        if (!(out.get(0) instanceof Exception)) assertTrue(FaceDetection.getLastClient().isClosed());
        return out.get(0);
    }

    @Test
    public void findsFaceInPhoto() throws Exception {
        assertEquals(true, detect(image("two.jpg"), false));
    }

    @Test
    public void reportsLargestFaceBounds() throws Exception {
        assertEquals(Map.of("left", 17, "top", 18, "right", 70, "bottom", 71), detect(image("two.jpg"), true));
    }

    @Test
    public void reportsNullWithoutFaceOrOnFailure() throws Exception {
        assertNull(detect(image("noface.jpg"), true));
        // noface.jpg yields null with no failure log, while deep16.png yields null with an MLKit
        // Failure entry; this tells the two null cases apart.
        assertFalse(log("MLKit").contains("MLKit Failure"));
        assertNull(detect(image("deep16.png"), true));
        assertTrue(log("MLKit").contains("MLKit Failure"));
    }

    @Test
    public void unreadableFileGoesToErr() {
        assertTrue(detect("/nonexistent/face.png", false) instanceof IOException);
    }
}
