/*
 * Wraps native image operations used to cut a subject out of a picture. IphotoManager supplies an
 * edge blur, a magic-wand erase and a useful-rectangle lookup. CGEFaceTracker supplies
 * trimap-based matting. manualCutout runs manual matting on copies of its inputs and extracts the
 * foreground, and manualCutObservable exposes it as an Observable that errors when no usable
 * bitmap comes back. manualRefine mattes the original image against a trimap, erases a brushed
 * path from the selection, and paints the new foreground back inside the stroke's slightly
 * enlarged bounding rectangle; each matting call creates its own face tracker and releases it on
 * both success and failure.
 */
package com.sysalor.aiservice.repository.cutout

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect

import com.sysalor.aiservice.util.AiServiceBitmapUtil
import com.brarazo.iphoto.IphotoManager

import io.reactivex.Observable
import io.reactivex.Single

import org.wysaid.nativePort.CGEFaceTracker

/**
 * 抠图
 */
class CutoutRepository {
    companion object {
        const val TAG = "抠图"

        @JvmStatic
        val INSTANCE by lazy { CutoutRepository() }
    }

    /**
     * 平滑
     */
    fun edgeSmooth(bitmap: Bitmap, imageRadius: Int = 9) {
        // The native call receives 15 and the requested radius.
        IphotoManager.nativeEdgeBlur(bitmap, 15, imageRadius)
    }

    /**
     * 魔术棒
     */
    fun smartErase(
        bitmap: Bitmap,
        imageRadius: Int,
        selectX: Float,
        selectY: Float,
        th: Int,
        gop: Int,
        style: Int
    ) {
        // The native argument order differs from this method's: the threshold comes before the
        // coordinates and style before gop; coordinates are truncated toward zero, so 12.9 becomes
        // 12.
        IphotoManager.nativeSmartEreasr(
            bitmap, imageRadius, th, selectX.toInt(), selectY.toInt(), style, gop
        )
    }

    /**
     * 获取有效矩形
     */
    fun getROI(context: Context, bitmap: Bitmap): Rect = IphotoManager.getUsefulRect(bitmap)

    /**
     * 手动抠图
     */
    fun manualCutout(context: Context, selectBmp: Bitmap, trimapBmp: Bitmap): Bitmap? {
        // A fresh tracker per call; it must be released on every exit, which both branches below
        // do.
        val faceTracker = CGEFaceTracker.createFaceTracker()
        return try {
            // Matting works on mutable ARGB_8888 copies, so the caller's selectBmp and trimapBmp
            // are not themselves passed to the native code.
            val selectCopy = selectBmp.copy(Bitmap.Config.ARGB_8888, true)
            val trimapCopy = trimapBmp.copy(Bitmap.Config.ARGB_8888, true)
            val manualMattingResult = faceTracker.manualMatting(
                context,
                selectCopy,
                trimapCopy
            )
            // The trimap copy is no longer needed once the matting result exists, so it is freed
            // before the foreground step.
            AiServiceBitmapUtil.recycle(trimapCopy)
            val foregroundSource = selectBmp.copy(Bitmap.Config.ARGB_8888, true)
            // The foreground is taken from another fresh copy of the selection; that copy and the
            // matting result are recycled right after, leaving only foregroundResult.
            val foregroundResult = AiServiceBitmapUtil.createBitmap(
                faceTracker.getForeground(foregroundSource, manualMattingResult)
            )
            AiServiceBitmapUtil.recycle(foregroundSource)
            AiServiceBitmapUtil.recycle(manualMattingResult)
            faceTracker.release()
            foregroundResult
        } catch (throwable: Throwable) {
            // Any failure, native or allocation, yields null after releasing the tracker; callers
            // can tell failure apart only by the null.
            faceTracker.release()
            null
        }
    }

    /**
     * 手动抠图，RxJava
     */
    fun manualCutObservable(
        context: Context,
        selectBmp: Bitmap,
        trimapBmp: Bitmap,
    ): Observable<Bitmap> {
        return Observable.create { emitter ->
            try {
                manualCutout(context, selectBmp, trimapBmp).let {
                    // A null or unusable result is reported as an error; otherwise one bitmap is
                    // emitted through onNext.
                    if (it == null || !AiServiceBitmapUtil.isUseful(it)) {
                        // Checking disposal first keeps a late error from reaching RxJava's global
                        // undeliverable-error handler after the subscriber has gone.
                        if (!emitter.isDisposed) {
                            emitter.onError(Throwable("bitmap is null"))
                        }
                    } else {
                        emitter.onNext(it)
                    }
                }
            } catch (throwable: Throwable) {
                if (!emitter.isDisposed) {
                   emitter.onError(throwable)
                }
            }
        }
    }

    /**
     * 手动溢出
     */
    fun manualRefine(
        context: Context,
        scaleSize: Float,
        originBitmap: Bitmap,
        trimapBmp: Bitmap,
        path: Path,
        selectBitmap: Bitmap,
    ): Single<Bitmap> {
        return Single.create { emitter ->
            val faceTracker = CGEFaceTracker.createFaceTracker()
            try {
                // Refinement reads a mutable copy of the original together with the trimap; a
                // second copy of the original feeds the foreground extraction.
                val manualRefineResult =
                    faceTracker.manualRefine(context, originBitmap.copy(Bitmap.Config.ARGB_8888, true), trimapBmp)
                val originCopy = originBitmap.copy(Bitmap.Config.ARGB_8888, true)
                val foregroundResult = AiServiceBitmapUtil.createBitmap(
                    faceTracker.getForeground(
                        originCopy,
                        manualRefineResult
                    )
                )
                AiServiceBitmapUtil.recycle(originCopy)
                AiServiceBitmapUtil.recycle(manualRefineResult)
                // trimapBmp is owned by this call from here on: it is recycled whether or not the
                // refine produced anything, so callers must not reuse it.
                AiServiceBitmapUtil.recycle(trimapBmp)
                // An unusable refine result leaves the selection as it was: selectBitmap itself is
                // emitted unchanged.
                if (!AiServiceBitmapUtil.isUseful(foregroundResult)) {
                    faceTracker.release()
                    // 重画，画回原来的图
                    if (!emitter.isDisposed) {
                        emitter.onSuccess(selectBitmap)
                    }
                } else {
                    // CLEAR mode with a round stroke of width scaleSize erases the brushed path to
                    // transparent when drawn onto the copy below.
                    val paint = Paint()
                    paint.strokeWidth = scaleSize
                    paint.style = Paint.Style.STROKE
                    paint.strokeCap = Paint.Cap.ROUND
                    paint.isAntiAlias = true
                    // 设置混合模式
                    paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)

                    // The path is stroked in gray at the same width onto a blank bitmap, so the
                    // ROI found from it covers the brushed area.
                    var trimapMaskBitmap =
                        Bitmap.createBitmap(selectBitmap.width, selectBitmap.height, Bitmap.Config.ARGB_8888)
                    val drawPaint = Paint()
                    drawPaint.strokeWidth = scaleSize
                    drawPaint.color = Color.GRAY
                    drawPaint.style = Paint.Style.STROKE
                    drawPaint.strokeCap = Paint.Cap.ROUND
                    drawPaint.isAntiAlias = true
                    // 求roi
                    Canvas(trimapMaskBitmap).apply {
                        drawPath(path, drawPaint)
                    }
                    val refineROI = faceTracker.getROI(context, trimapMaskBitmap)
                    // roi适当扩充一下防止边缘残留
                    refineROI.left = (refineROI.left - 1.5f).toInt()
                    refineROI.top = (refineROI.top - 1.5f).toInt()
                    refineROI.right = (refineROI.right + 1.5f).toInt()
                    refineROI.bottom = (refineROI.bottom + 1.5f).toInt()
                    // 重画，画回原来的图
                    val mutableImage = Bitmap.createBitmap(selectBitmap.width, selectBitmap.height, Bitmap.Config.ARGB_8888)
                    val canvas = Canvas(mutableImage)
                    canvas.drawBitmap(selectBitmap, 0f, 0f, null)
                    canvas.save()
                    canvas.drawPath(path, paint)
                    canvas.restore()
                    // 画回抠出来的图
                    canvas.drawBitmap(foregroundResult, refineROI, refineROI, null)
                    faceTracker.release()
                    if (!emitter.isDisposed) {
                        emitter.onSuccess(mutableImage)
                    }
                }
            } catch (throwable: Throwable) {
                // The tracker is released on the error path as well; the two success exits release
                // it before emitting.
                faceTracker.release()
                if (!emitter.isDisposed) {
                    emitter.onError(throwable)
                }
            }
        }
    }
}
