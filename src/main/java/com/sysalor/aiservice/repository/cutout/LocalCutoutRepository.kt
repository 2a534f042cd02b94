/*
 * Cuts a subject out of a bitmap on the device, as a person (model 0) or as sky (model 1), and
 * returns a foreground bitmap. Both segment functions copy the source and cap its longer side at
 * 2048. They round each side up to a multiple of 8, shrink the image to the model's input size and
 * run the model to get an alpha map. That map is cropped back to the image area, enlarged to the
 * working size and refined by the face tracker's auto-matting against the full-resolution source.
 * Callers get the result through Observables that emit at most once and then complete, or through
 * suspend functions that run on the IO dispatcher under the options timeout.
 */
package com.sysalor.aiservice.repository.cutout

import android.graphics.Bitmap
import com.sysalor.aiservice.AIServiceLib
import com.sysalor.aiservice.bean.AiServiceOptions
import com.sysalor.aiservice.util.AiServiceBitmapUtil
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import org.wysaid.myUtils.CutOutModel
import org.wysaid.myUtils.ImageUtil
import org.wysaid.nativePort.CGEFaceTracker
import org.wysaid.nativePort.CGENativeLibrary
import kotlin.math.max

class LocalCutoutRepository {

    companion object {
        /**
         * Created lazily on first access; the class keeps no fields, so every caller can share
         * this one instance.
         */
        val INSTANCE by lazy { LocalCutoutRepository() }
    }

    /**
     * Emits only when segmentation returned non-null and completes in every case, so a subscriber
     * sees zero or one item; the work runs on the subscribing thread.
     */
    private fun emitLocalCutout(selectedBitmap: Bitmap, emitter: ObservableEmitter<Bitmap>) {
        val cutoutSubjectBitmap = segmentPerson(selectedBitmap)
        if (cutoutSubjectBitmap != null) {
            emitter.onNext(cutoutSubjectBitmap)
        }
        emitter.onComplete()
    }

    /**
     * The Observable is cold: segmentation runs on each subscription, not when this method is
     * called.
     */
    fun localCut(
        selectedBitmap: Bitmap,
    ): Observable<Bitmap> {
        return Observable.create { emitter ->
            emitLocalCutout(selectedBitmap, emitter)
        }
    }

    /**
     * Follows the same emit-then-complete contract as emitLocalCutout, using sky segmentation.
     */
    private fun emitSkyCutout(selectedBitmap: Bitmap, emitter: ObservableEmitter<Bitmap>) {
        val cutoutSubjectBitmap = segmentSky(selectedBitmap)
        if (cutoutSubjectBitmap != null) {
            emitter.onNext(cutoutSubjectBitmap)
        }
        emitter.onComplete()
    }

    fun cutoutSky(
        selectedBitmap: Bitmap,
    ): Observable<Bitmap> {
        return Observable.create {
            emitSkyCutout(selectedBitmap, it)
        }
    }

    /**
     * Returns the foreground at the source's size. When the matting result is not usable, it
     * returns source itself rather than a copy. It returns null if source is already recycled or
     * if any Throwable is thrown.
     */
    fun segmentPerson(source: Bitmap): Bitmap? {
        return try {
            var bitmap = source.copy(Bitmap.Config.ARGB_8888, true)
            var width = bitmap.width
            var height = bitmap.height
            // Example: a 4000x3000 image gives a scale of 0.512, so the working size becomes
            // 2048x1536.
            if (width > 2048 || height > 2048) {
                val scale = 2048.0 / width.coerceAtLeast(height)
                width = (width * scale).toInt()
                height = (height * scale).toInt()
            }
            // Rounding up turns 1535 into 1536, which stretches the image by a pixel or so.
            if (width % 8 != 0) {
                width = (width / 8 + 1) * 8
            }
            if (height % 8 != 0) {
                height = (height / 8 + 1) * 8
            }
            bitmap = Bitmap.createScaledBitmap(bitmap, width, height, false)
            val cutOutModel = CutOutModel.getInstance(0)
            // Fits the longer side to the model input while keeping the aspect ratio; with an
            // input size of 512, 2048x1536 becomes 512x384.
            val scale = (cutOutModel.inputSize * 1.0f).toDouble() / width.coerceAtLeast(height)
            val sw = (width * scale).toInt()
            val sh = (height * scale).toInt()
            var alphaTexBitmap =
                cutOutModel.segment(
                    Bitmap.createScaledBitmap(bitmap, sw, sh, false)
                )
            // The crop treats the model output as the image centred on a larger canvas. If the
            // model returns null, the null alpha map is passed straight to autoMatting.
            if (alphaTexBitmap != null) {
                alphaTexBitmap = Bitmap.createScaledBitmap(
                    ImageUtil.createClippedBitmap(
                        alphaTexBitmap,
                        (alphaTexBitmap.getWidth() - sw) / 2,
                        (alphaTexBitmap.getHeight() - sh) / 2,
                        sw, sh
                    ),
                    width, height, false
                )
            }
            // Matting runs on a full-resolution copy of source, not on the resized working bitmap.
            return if (!source.isRecycled) {
                val orgCopy = source.copy(Bitmap.Config.ARGB_8888, true)
                val mFaceTracker = CGEFaceTracker.createFaceTracker()
                val mask = mFaceTracker.autoMatting(AIServiceLib.context, orgCopy, alphaTexBitmap)
                val tmpBmp = source.copy(Bitmap.Config.ARGB_8888, true)
                val result = AiServiceBitmapUtil.createBitmap(mFaceTracker.getForeground(tmpBmp, mask))
                // Every intermediate bitmap and the tracker are released once the foreground has
                // been built.
                AiServiceBitmapUtil.recycle(tmpBmp)
                AiServiceBitmapUtil.recycle(alphaTexBitmap)
                AiServiceBitmapUtil.recycle(bitmap)
                AiServiceBitmapUtil.recycle(orgCopy)
                AiServiceBitmapUtil.recycle(mask)
                mFaceTracker.release()
                if (AiServiceBitmapUtil.isUseful(result)) {
                    result
                } else {
                    source
                }
            } else {
                null
            }
        } catch (e: Throwable) {
            e.printStackTrace()
            return null
        }
    }

    /**
     * Works like segmentPerson with model 1, plus three differences. The mask is also refined
     * natively, and the result gets edge smoothing. There is no recycled-source check and no
     * fallback to source.
     */
    fun segmentSky(source: Bitmap): Bitmap? {
        return try {
            var bitmap = source.copy(Bitmap.Config.ARGB_8888, true)
            var width = bitmap.width
            var height = bitmap.height

            if (width > 2048 || height > 2048) {
                val scale = 2048 * 1.0f / max(width, height)
                width = (width * scale).toInt()
                height = (height * scale).toInt()
            }
            if (width % 8 != 0) {
                width = (width / 8 + 1) * 8
            }
            if (height % 8 != 0) {
                height = (height / 8 + 1) * 8
            }
            bitmap = Bitmap.createScaledBitmap(bitmap, width, height, false)
            val cutOutModel = CutOutModel.getInstance(1)
            val scale = cutOutModel.inputSize * 1.0f / max(width, height)
            //缩放后裁切
            val sw = (width * scale).toInt()
            val sh = (height * scale).toInt()
            val sbitmap = Bitmap.createScaledBitmap(bitmap, sw, sh, false)
            var alphaTexBitmap = cutOutModel.segment(sbitmap)
            if (alphaTexBitmap != null) {
                val bitmap1 = ImageUtil.createClippedBitmap(
                    alphaTexBitmap,
                    (alphaTexBitmap.getWidth() - sw) / 2,
                    (alphaTexBitmap.getHeight() - sh) / 2,
                    sw,
                    sh
                )
                alphaTexBitmap = Bitmap.createScaledBitmap(bitmap1, width, height, false)
            }

            val orgCopy = source.copy(Bitmap.Config.ARGB_8888, true)
            val mFaceTracker = CGEFaceTracker.createFaceTracker()
            // When matting produces no mask, the intermediates are released and the whole function
            // returns null.
            val mask = mFaceTracker.autoMatting(AIServiceLib.context, orgCopy, alphaTexBitmap)
                ?: run {
                    AiServiceBitmapUtil.recycle(alphaTexBitmap)
                    AiServiceBitmapUtil.recycle(bitmap)
                    AiServiceBitmapUtil.recycle(orgCopy)
                    mFaceTracker.release()
                    return null
                }
            // The refinement receives source itself rather than a copy.
            CGENativeLibrary.nativeRefinement(source, mask)
            val tmpBmp2 = source.copy(Bitmap.Config.ARGB_8888, true)
            val result = AiServiceBitmapUtil.createBitmap(mFaceTracker.getForeground(tmpBmp2, mask))
            AiServiceBitmapUtil.recycle(tmpBmp2)
            AiServiceBitmapUtil.recycle(alphaTexBitmap)
            AiServiceBitmapUtil.recycle(bitmap)
            AiServiceBitmapUtil.recycle(orgCopy)
            AiServiceBitmapUtil.recycle(mask)
            mFaceTracker.release()
            // The smoothing is applied to the result in place, and apply returns that same bitmap.
            result?.apply {
                CutoutRepository.INSTANCE.edgeSmooth(this, 11)
            }
        } catch (e: Exception) {
            null
        }
    }

    suspend fun localCutout(
        bitmap: Bitmap,
        options: AiServiceOptions
    ): Bitmap? = withContext(Dispatchers.IO) {
        // Running longer than options.timeout cancels the call with a TimeoutCancellationException
        // instead of returning null.
        withTimeout(options.timeout) {
            segmentPerson(bitmap)
        }
    }

    suspend fun localCutoutSky(
        bitmap: Bitmap,
        options: AiServiceOptions
    ): Bitmap? = withContext(Dispatchers.IO) {
        withTimeout(options.timeout) {
            segmentSky(bitmap)
        }
    }
}
