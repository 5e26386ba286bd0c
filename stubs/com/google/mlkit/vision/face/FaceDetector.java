/*
 * Stand-in for ML Kit's face detector (com.google.mlkit:face-detection is not served here). It
 * completes a real Task (play-services-tasks) with what FaceDetection was set to report.
 */
package com.google.mlkit.vision.face;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.mlkit.vision.common.InputImage;

import java.util.ArrayList;
import java.util.List;

public class FaceDetector {
    private boolean closed;

    public Task<List<Face>> process(InputImage image) {
        TaskCompletionSource<List<Face>> source = new TaskCompletionSource<>();
        if (FaceDetection.failure != null) {
            source.setException(FaceDetection.failure);
        } else {
            source.setResult(new ArrayList<>(FaceDetection.faces));
        }
        return source.getTask();
    }

    public void close() {
        closed = true;
    }

    public boolean isClosed() {
        return closed;
    }
}
