package com.sysalor.aiservice.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Rect
import kotlin.contracts.ExperimentalContracts
import kotlin.contracts.contract
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

/**
 * Bitmap helpers of the AI service: decoding results, scaling uploads, cropping and pasting the
 * inpaint regions.
 */
@OptIn(ExperimentalContracts::class)
object AiServiceBitmapUtil {

    /** Decodes a file (ARGB_8888, mutable), turned upright by its EXIF orientation; null on failure. */
    fun decodeFile(context: Context, path: String?): Bitmap? {
        if (path.isNullOrEmpty()) return null
        return try {
            val options = BitmapFactory.Options().apply {
                inPreferredConfig = Bitmap.Config.ARGB_8888
                inMutable = true
            }
            val bitmap = BitmapFactory.decodeFile(path, options) ?: return null
            val degree = AiServiceAppUtil.getDegree(path)
            if (degree == 0) {
                bitmap
            } else {
                val matrix = Matrix().apply { postRotate(degree.toFloat()) }
                Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
            }
        } catch (t: Throwable) {
            t.printStackTrace()
            null
        }
    }

    /** A bitmap that can be drawn: not null, not recycled, not empty. */
    fun isUseful(bitmap: Bitmap?): Boolean {
        contract { returns(true) implies (bitmap != null) }
        return bitmap != null && !bitmap.isRecycled && bitmap.width > 0 && bitmap.height > 0
    }

    /** Scales to fit maxWidth x maxHeight, keeping the aspect ratio (each side at least 1). */
    fun scaleBitmap(bitmap: Bitmap, maxWidth: Int, maxHeight: Int): Bitmap {
        val scale = min(maxWidth.toFloat() / bitmap.width, maxHeight.toFloat() / bitmap.height)
        val width = max(1, (bitmap.width * scale).roundToInt())
        val height = max(1, (bitmap.height * scale).roundToInt())
        if (width == bitmap.width && height == bitmap.height) return bitmap
        return Bitmap.createScaledBitmap(bitmap, width, height, true)
    }

    /** Scales by sx horizontally and sy vertically. */
    fun scaleBitmap(bitmap: Bitmap, sx: Float, sy: Float): Bitmap {
        val width = max(1, (bitmap.width * sx).roundToInt())
        val height = max(1, (bitmap.height * sy).roundToInt())
        if (width == bitmap.width && height == bitmap.height) return bitmap
        return Bitmap.createScaledBitmap(bitmap, width, height, true)
    }

    fun recycle(bitmap: Bitmap?) {
        if (bitmap != null && !bitmap.isRecycled) {
            bitmap.recycle()
        }
    }

    /** A mutable ARGB_8888 copy that the caller owns, or null for an unusable bitmap. */
    fun createBitmap(bitmap: Bitmap?): Bitmap? {
        if (!isUseful(bitmap)) return null
        return bitmap.copy(Bitmap.Config.ARGB_8888, true)
    }

    /** The part of bitmap inside rect (clipped to the bitmap). */
    fun cropBitmap(bitmap: Bitmap, rect: Rect): Bitmap {
        val left = rect.left.coerceIn(0, bitmap.width - 1)
        val top = rect.top.coerceIn(0, bitmap.height - 1)
        val right = rect.right.coerceIn(left + 1, bitmap.width)
        val bottom = rect.bottom.coerceIn(top + 1, bitmap.height)
        return Bitmap.createBitmap(bitmap, left, top, right - left, bottom - top)
    }

    /** Pastes patch into target at rect (stretched to the rect) and returns target. */
    fun fixBitmap(target: Bitmap, patch: Bitmap, rect: Rect): Bitmap {
        val result = if (target.isMutable) target else target.copy(Bitmap.Config.ARGB_8888, true)
        Canvas(result).drawBitmap(patch, null, rect, null)
        return result
    }
}
