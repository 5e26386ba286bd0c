/*
 * Runs one ML Kit face detection on an image file and reports the outcome through callbacks.
 * detectFaces builds a fast detector with landmarks, contours and classification turned off, then
 * loads the file and listens on the resulting task. Success goes to onDetectSuccess, failure goes
 * to onDetectFailure, and completion goes to closeOnComplete, which closes the detector. Each call
 * builds its own detector, so calls share no state.
 */
package app.face

import android.content.Context
import android.graphics.Rect
import android.net.Uri
import android.util.Log
import com.google.android.gms.tasks.Task
import com.google.mlkit.common.MlKitException
import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.face.Face
import com.google.mlkit.vision.face.FaceDetection
import com.google.mlkit.vision.face.FaceDetector
import com.google.mlkit.vision.face.FaceDetectorOptions
import java.io.File
import kotlin.math.max

class FaceRecognition {
    companion object {

        private fun onDetectSuccess(
            startTime: Long,
            returnRect: Boolean,
            callBack: (Any?) -> Unit,
            faces: MutableList<Face>,
        ) {
            val endTime = System.currentTimeMillis()
            Log.d("MLKit", "MLKit Success face size:${faces.size}")
            Log.d("MLKit", "MLKit Recognition time:${endTime - startTime}ms")
            // An empty face list falls through to the null callback. When returnRect is false, any
            // non-empty result is reported only as true.
            if (faces.isNotEmpty()) {
                if (!returnRect) {
                    callBack.invoke(true)
                    return
                }
                // Keep the bounding box of the largest detected face
                var maxArea = 0
                var maxRect: Rect? = null
                for (face in faces) {
                    val rect = face.boundingBox
                    val area = rect.width() * rect.height()
                    // The strict greater-than keeps the first face on a tie, and because maxArea
                    // starts at 0 a zero-area box is never chosen. For example, boxes of 100x80
                    // (8000) and 50x50 (2500) yield the first one.
                    if (area > maxArea) {
                        maxArea = area
                        maxRect = face.boundingBox
                    }
                }

                // maxRect stays null only when no box had a positive area, and that case reaches
                // the null callback below.
                if (maxRect != null) {
                    // Each edge is clamped to at least 0 because a face cut off at the image
                    // border can have negative coordinates, so a left of -12 is sent as 0. Right
                    // and bottom are not capped at the image size.
                    val result = hashMapOf<String, Any>(
                        "left" to max(maxRect.left, 0),
                        "top" to max(maxRect.top, 0),
                        "right" to max(maxRect.right, 0),
                        "bottom" to max(maxRect.bottom, 0),
                    )
                    Log.d("MLKit", "MLKit resultMap:$result")
                    callBack.invoke(result)
                    return
                }
            }

            callBack.invoke(null)
        }

        /**
         * A failed detection reaches the caller as null, the same value used for "no face found".
         * The error itself is only logged, with the ML Kit error code when there is one.
         */
        private fun onDetectFailure(callBack: (Any?) -> Unit, err: Exception) {
            Log.e("MLKit", "MLKit Failure:${err}")
            if (err is MlKitException) {
                Log.e("MLKit", "MLKit ErrorCode:${err.errorCode}")
            }
            callBack.invoke(null)
        }

        private fun closeOnComplete(detector: FaceDetector, task: Task<MutableList<Face>>) {
            Log.e("MLKit", "MLKit OnComplete")
            detector.close()
        }

        fun detectFaces(
            path: String,
            returnRect: Boolean,
            context: Context,
            errorCallback: (Exception) -> Unit,
            callBack: (Any?) -> Unit,
        ) {

            val startTime = System.currentTimeMillis()
            val opt = FaceDetectorOptions.Builder()
                .setPerformanceMode(FaceDetectorOptions.PERFORMANCE_MODE_FAST)
                .setLandmarkMode(FaceDetectorOptions.LANDMARK_MODE_NONE)
                .setContourMode(FaceDetectorOptions.CONTOUR_MODE_NONE)
                .setClassificationMode(FaceDetectorOptions.CLASSIFICATION_MODE_NONE)
                .setMinFaceSize(0.1f)
                .build()
            val faceDetection = FaceDetection.getClient(opt)
            try {
                // An exception thrown while loading or submitting the image goes to errorCallback
                // instead of callBack. The detector is closed in the catch because no listener
                // will close it.
                val image = InputImage.fromFilePath(context, Uri.fromFile(File(path)))
                faceDetection.process(image)
                    .addOnSuccessListener {
                        onDetectSuccess(startTime, returnRect, callBack, it)
                    }.addOnFailureListener {
                        onDetectFailure(callBack, it)
                    }.addOnCompleteListener {
                        closeOnComplete(faceDetection, it)
                    }

            } catch (e: Exception) {
                faceDetection.close()
                errorCallback.invoke(e)
                e.printStackTrace()
            }

        }
    }
}
