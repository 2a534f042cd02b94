// Stand-in for com.google.mlkit.vision.face.FaceDetector of ML Kit (not served by Maven Central).
// The CPU equivalent is Android's own android.media.FaceDetector (eyes-based, on an RGB_565 copy
// of even width); where it can't run, no face is found.
package com.google.mlkit.vision.face

import android.graphics.Bitmap
import android.graphics.PointF
import android.graphics.Rect
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.mlkit.vision.common.InputImage

class FaceDetector {
    fun process(image: InputImage): Task<List<Face>> {
        return try {
            Tasks.forResult(detect(image.bitmapInternal))
        } catch (e: Exception) {
            Tasks.forException(e)
        }
    }

    private fun detect(source: Bitmap): List<Face> {
        val width = source.width - source.width % 2
        if (width <= 0 || source.height <= 0) return emptyList()
        val bitmap = Bitmap.createBitmap(source, 0, 0, width, source.height).copy(Bitmap.Config.RGB_565, false)
        val found = arrayOfNulls<android.media.FaceDetector.Face>(MAX_FACES)
        val count = try {
            android.media.FaceDetector(width, bitmap.height, MAX_FACES).findFaces(bitmap, found)
        } catch (e: Throwable) {
            0
        }
        val midPoint = PointF()
        return found.take(count).filterNotNull().map { face ->
            face.getMidPoint(midPoint)
            // The eye distance spans about half of the face's width.
            val half = face.eyesDistance()
            Rect(
                (midPoint.x - half).toInt(), (midPoint.y - half).toInt(),
                (midPoint.x + half).toInt(), (midPoint.y + half * 1.4f).toInt()
            ).let { Face(it) }
        }
    }

    companion object {
        private const val MAX_FACES = 10
    }
}
