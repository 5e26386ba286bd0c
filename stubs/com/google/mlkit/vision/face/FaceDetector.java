/*
 * Stand-in for ML Kit's face detector (com.google.mlkit:face-detection is not served here). It
 * finds faces with OpenCV's frontal face cascade (org.bytedeco:opencv), ignoring those narrower
 * than the options' minimum size, and completes a real Task (play-services-tasks) with them, or
 * fails it with OpenCV's exception.
 */
package com.google.mlkit.vision.face;

import android.graphics.Rect;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.mlkit.vision.common.InputImage;

import org.bytedeco.javacpp.Loader;
import org.bytedeco.opencv.opencv_core.Mat;
import org.bytedeco.opencv.opencv_core.RectVector;
import org.bytedeco.opencv.opencv_core.Size;
import org.bytedeco.opencv.opencv_objdetect.CascadeClassifier;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class FaceDetector {
    private static CascadeClassifier classifier;

    private final FaceDetectorOptions options;
    private boolean closed;

    FaceDetector(FaceDetectorOptions options) {
        this.options = options;
    }

    /** The cascade shipped in OpenCV's native jar, loaded once. */
    private static synchronized CascadeClassifier classifier() throws IOException {
        if (classifier == null) {
            File file = Loader.cacheResource(FaceDetector.class, "/org/bytedeco/opencv/" + Loader.getPlatform()
                    + "/share/opencv4/haarcascades/haarcascade_frontalface_default.xml");
            classifier = new CascadeClassifier(file.getPath());
        }
        return classifier;
    }

    public Task<List<Face>> process(InputImage image) {
        TaskCompletionSource<List<Face>> source = new TaskCompletionSource<>();
        try {
            Mat mat = image.getMat();
            int min = Math.round(mat.cols() * options.minFaceSize);
            RectVector found = new RectVector();
            classifier().detectMultiScale(mat, found, 1.1, 3, 0, new Size(min, min), new Size());
            List<Face> faces = new ArrayList<>();
            for (long i = 0; i < found.size(); i++) {
                org.bytedeco.opencv.opencv_core.Rect r = found.get(i);
                faces.add(new Face(new Rect(r.x(), r.y(), r.x() + r.width(), r.y() + r.height())));
            }
            source.setResult(faces);
        } catch (Exception e) {
            source.setException(e);
        }
        // The Task is already complete when returned, unlike ML Kit, which detects in the
        // background and completes it later.
        return source.getTask();
    }

    public void close() {
        closed = true;
    }

    public boolean isClosed() {
        return closed;
    }
}
