/*
 * Stand-in for ML Kit's input image (com.google.mlkit:face-detection is not served here): it
 * reads the file with OpenCV (org.bytedeco:opencv), as stored, and throws when it can't be read.
 */
package com.google.mlkit.vision.common;

import static org.bytedeco.opencv.global.opencv_imgcodecs.IMREAD_UNCHANGED;
import static org.bytedeco.opencv.global.opencv_imgcodecs.imread;

import android.content.Context;
import android.net.Uri;

import org.bytedeco.opencv.opencv_core.Mat;

import java.io.IOException;

public class InputImage {
    private final Mat mat;

    private InputImage(Mat mat) {
        this.mat = mat;
    }

    public static InputImage fromFilePath(Context context, Uri uri) throws IOException {
        // Ignores context, reading only the URI's path; ML Kit opens the URI through the context.
        Mat mat = imread(uri.getPath(), IMREAD_UNCHANGED);
        if (mat.empty()) {
            throw new IOException("cannot read image " + uri);
        }
        return new InputImage(mat);
    }

    /** The pixels, for the stand-in detector. */
    public Mat getMat() {
        return mat;
    }
}
