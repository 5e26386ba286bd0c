/*
 * Stand-in for ML Kit's face detection entry (com.google.mlkit:face-detection is not served
 * here): it makes detectors that run OpenCV's frontal face cascade.
 */
package com.google.mlkit.vision.face;

public final class FaceDetection {
    /**
     * Not in ML Kit; backs getLastClient.
     */
    static FaceDetector lastClient;

    /** The detector the latest getClient made. */
    public static FaceDetector getLastClient() {
        return lastClient;
    }

    public static FaceDetector getClient(FaceDetectorOptions options) {
        lastClient = new FaceDetector(options);
        return lastClient;
    }
}
