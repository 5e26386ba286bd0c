/*
 * Stand-in for ML Kit's face detection entry (com.google.mlkit:face-detection is not served
 * here). No served package holds a face model, so a detector reports the faces set here (none by
 * default), or the failure set here.
 */
package com.google.mlkit.vision.face;

import java.util.ArrayList;
import java.util.List;

public final class FaceDetection {
    static List<Face> faces = new ArrayList<>();
    static Exception failure;
    static FaceDetector lastClient;

    /** What the next detections report: the faces, or the failure when it is not null. */
    public static void setResult(List<Face> detected, Exception error) {
        faces = detected;
        failure = error;
    }

    /** The detector the latest getClient made. */
    public static FaceDetector getLastClient() {
        return lastClient;
    }

    public static FaceDetector getClient(FaceDetectorOptions options) {
        lastClient = new FaceDetector();
        return lastClient;
    }
}
