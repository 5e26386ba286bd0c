package app.face;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Looper;
import com.google.mlkit.common.MlKitException;
import com.google.mlkit.vision.face.Face;
import com.google.mlkit.vision.face.FaceDetection;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import kotlin.Unit;
import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import sdk.SdkTestBase;

public class FaceRecognitionTest extends SdkTestBase {
    @After
    public void reset() {
        FaceDetection.setResult(new ArrayList<>(), null);
    }

    private static String png() throws IOException {
        File f = File.createTempFile("face", ".png");
        f.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f.getPath();
    }

    /** The one value given to err or cb; a detection must close its detector. */
    private static Object detect(String path, boolean rect, Exception failure, Rect... boxes) {
        List<Face> faces = new ArrayList<>();
        for (Rect box : boxes) faces.add(new Face(box));
        FaceDetection.setResult(faces, failure);
        List<Object> out = new ArrayList<>();
        FaceRecognition.Companion.detectFaces(path, rect, RuntimeEnvironment.getApplication(),
                e -> { out.add(e); return Unit.INSTANCE; }, r -> { out.add(r); return Unit.INSTANCE; });
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, out.size());
        if (!(out.get(0) instanceof Exception)) assertTrue(FaceDetection.getLastClient().isClosed());
        return out.get(0);
    }

    @Test
    public void reportsFoundFace() throws IOException {
        assertEquals(true, detect(png(), false, null, new Rect(1, 1, 5, 5)));
    }

    @Test
    public void reportsLargestFaceBoundsRaisedToZero() throws IOException {
        Object r = detect(png(), true, null, new Rect(0, 0, 9, 9), new Rect(-12, -5, 40, 50), new Rect(2, 2, 4, 4));
        assertEquals(Map.of("left", 0, "top", 0, "right", 40, "bottom", 50), r);
    }

    @Test
    public void reportsNullForNoUsableFaceOrFailure() throws IOException {
        String path = png();
        assertNull(detect(path, false, null));
        assertNull(detect(path, true, null));
        assertNull(detect(path, true, null, new Rect(3, 3, 3, 9)));
        assertNull(detect(path, false, new MlKitException("boom", 13), new Rect(1, 1, 5, 5)));
    }

    @Test
    public void unreadableFileGoesToErr() {
        assertTrue(detect("/nonexistent/face.png", false, null, new Rect(1, 1, 5, 5)) instanceof IOException);
    }
}
