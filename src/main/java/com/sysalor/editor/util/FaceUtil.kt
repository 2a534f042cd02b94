/*
 * Runs ML Kit face detection on bitmaps and turns the asynchronous task into a direct result by
 * polling a flag. The task's success listener or failure listener sets that flag. detect and
 * detect0 return a face count. faceDetect returns each face with an enlarged box and the crop of
 * that box. getFaceRect returns the enlarged box of the first face. Every box passes through
 * expandFaceRect, which scales the detector's box around a pivot and clamps it to the bitmap.
 */
package com.sysalor.editor.util

import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.RectF
import android.os.SystemClock
import com.sysalor.editor.bean.face.FaceBean
import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.face.Face
import com.google.mlkit.vision.face.FaceDetection
import com.google.mlkit.vision.face.FaceDetector
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

object FaceUtil {
    /**
     * Polls every 100 ms on the IO dispatcher. A failed detection returns 0, the same result as a
     * picture with no faces.
     */
    suspend fun detect(bitmap: Bitmap): Int = withContext(Dispatchers.IO) {
        val image = InputImage.fromBitmap(bitmap, 0)
        val detector: FaceDetector = FaceDetection.getClient()
        var facesNum = 0
        var num = false

        detector.process(image)
            .addOnSuccessListener { faces ->
                facesNum = faces.size
                num = true
            }
            .addOnFailureListener {
                it.printStackTrace()
                num = true
            }

        // Poll until the detector has reported success or failure.
        while (!num) {
            delay(100)
        }
        detector.close()
        facesNum
    }

    /**
     * Blocking variant: it sleeps the calling thread in 20 ms steps until a listener fires, and
     * any throwable raised during setup or polling becomes 0.
     */
    fun detect0(bitmap: Bitmap): Int {
        try {
            val image = InputImage.fromBitmap(bitmap, 0)
            val detector: FaceDetector = FaceDetection.getClient()
            var num = false
            var facesNum = 0

            detector.process(image)
                .addOnSuccessListener { faces ->
                    facesNum = faces.size
                    num = true
                }
                .addOnFailureListener {
                    it.printStackTrace()
                    num = true
                }

            while (!num) {
                SystemClock.sleep(20)
            }
            return facesNum
        } catch (e: Throwable) {
            return 0
        }
    }

    /**
     * Faces are kept in the order the detector lists them. No faces, or a failed detection, gives
     * an empty list.
     */
    suspend fun faceDetect(bitmap: Bitmap): List<FaceBean> = withContext(Dispatchers.IO) {
        val image = InputImage.fromBitmap(bitmap, 0)
        val detector: FaceDetector = FaceDetection.getClient()
        val datas = arrayListOf<Face>()

        var num = false
        detector.process(image)
            .addOnSuccessListener { faces ->
                datas.addAll(faces)
                num = true
            }
            .addOnFailureListener {
                it.printStackTrace()
                num = true
            }

        while (!num) {
            delay(100)
        }
        detector.close()
        val resultList = arrayListOf<FaceBean>()
        datas.forEach {
            // The crop uses the clamped box, so its edges lie inside the bitmap.
            val rect = bitmap.expandFaceRect(it)
            val faceBitmap = cropBitmap(bitmap, rect)
            resultList.add(FaceBean(rect, faceBitmap))
        }
        resultList
    }

    private fun cropBitmap(bitmap: Bitmap, rect: Rect): Bitmap {
        return Bitmap.createBitmap(bitmap, rect.left, rect.top, rect.width(), rect.height())
    }

    /**
     * Unlike detect, this polls on the caller's dispatcher. With no faces, datas[0] throws and the
     * method returns an empty Rect, as it also does on failure. Cancellation is rethrown so that
     * the coroutine still stops.
     */
    suspend fun getFaceRect(bitmap: Bitmap): Rect {
        try {
            val image = InputImage.fromBitmap(bitmap, 0)
            val detector: FaceDetector = FaceDetection.getClient()
            val datas = arrayListOf<Face>()

            var num = false
            detector.process(image)
                .addOnSuccessListener { faces ->
                    datas.addAll(faces)
                    num = true
                }
                .addOnFailureListener {
                    it.printStackTrace()
                    num = true
                }

            while (!num) {
                delay(100)
            }
            detector.close()
            return bitmap.expandFaceRect(datas[0])
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            return Rect()
        }
    }

    // Enlarges the detected face box around its center and clamps it to the bitmap bounds.
    private fun Bitmap.expandFaceRect(face: Face): Rect {
        val rectF = RectF(face.boundingBox)
        val mapMatrix = Matrix()
        // A 100x100 box at (100,100) with pivot (150,148) maps to (80,52)-(220,252), so more is
        // added below the face than above it.
        val sx = 1.4f
        val sy = 2.0f
        val px: Float = rectF.centerX()
        // Vertical pivot at 0.48 of the box's height from its top, slightly above its center.
        val py: Float = rectF.top + rectF.height() * 0.48f
        mapMatrix.postScale(sx, sy, px, py)
        // mapRect overwrites rectF in place with the bounds of the scaled box.
        mapMatrix.mapRect(rectF)

        // toInt truncates toward zero, so fractional edges move toward zero; for example, 52.7
        // becomes 52.
        val left = rectF.left.toInt()
        val top = rectF.top.toInt()
        val right = rectF.right.toInt()
        val bottom = rectF.bottom.toInt()

        // Each edge is clamped to the last valid pixel index. For example, a right edge of 220 on
        // a bitmap 200 px wide becomes 199, and a left edge of -30 becomes 0.
        val resLeft: Int = left.coerceIn(0, width - 1)
        val resRight: Int = right.coerceIn(0, width - 1)
        val resTop: Int = top.coerceIn(0, height - 1)
        val resBottom: Int = bottom.coerceIn(0, height - 1)

        return Rect(resLeft, resTop, resRight, resBottom)
    }
}
