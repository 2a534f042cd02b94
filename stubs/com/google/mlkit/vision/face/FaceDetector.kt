// Stand-in for com.google.mlkit.vision.face.FaceDetector of ML Kit (not served by Maven Central).
// The CPU equivalent is Android's own android.media.FaceDetector (eyes-based, on an RGB_565 copy
// of even width). Where that finds none (it needs its native library, which Robolectric lacks), one
// face is reported over the image's skin-coloured region (the usual RGB skin rule), if at least
// 1% of the image is skin-coloured; an image without skin tones has no face.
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

    /** Nothing to release: the detector holds no native model here. */
    fun close() {}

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
        if (count == 0) return listOfNotNull(skinRegion(source))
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

    /** The box around the skin-coloured pixels (sampled on a grid), or null when under 1% are. */
    private fun skinRegion(source: Bitmap): Face? {
        val step = maxOf(1, minOf(source.width, source.height) / 100)
        var samples = 0
        var skin = 0
        val box = Rect(Int.MAX_VALUE, Int.MAX_VALUE, -1, -1)
        for (y in 0 until source.height step step) {
            for (x in 0 until source.width step step) {
                samples++
                val p = source.getPixel(x, y)
                val r = p shr 16 and 0xff
                val g = p shr 8 and 0xff
                val b = p and 0xff
                if (r > 95 && g > 40 && b > 20 && r > g && r > b && r - g > 15) {
                    skin++
                    box.union(x, y)
                }
            }
        }
        if (skin * 100 < samples) return null
        return Face(Rect(box.left, box.top, minOf(source.width, box.right + step), minOf(source.height, box.bottom + step)))
    }

    companion object {
        private const val MAX_FACES = 10
    }
}
