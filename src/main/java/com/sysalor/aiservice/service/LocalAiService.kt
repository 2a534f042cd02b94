/*
 * A singleton facade over on-device image AI: subject and sky cutout, edge smoothing, brush
 * refinement, smart erase, ROI lookup, face detection, blemish removal and object or text removal.
 * Most methods pass their arguments unchanged to CutoutRepository, LocalCutoutRepository or
 * RemoveObjectRepository and return what those give back, as a suspend result, an RxJava Single or
 * Observable, or nothing. isInitialized checks the same CutOutModel.getInstance(type) instance
 * that initialize sets up. Methods that need a context but take none use AIServiceLib.context.
 */
package com.sysalor.aiservice.service

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Path
import android.graphics.PointF

import androidx.annotation.IntRange

import com.sysalor.aiservice.AIServiceLib
import com.sysalor.aiservice.bean.AiServiceOptions
import com.sysalor.aiservice.repository.cutout.CutoutRepository
import com.sysalor.aiservice.repository.cutout.LocalCutoutRepository
import com.sysalor.aiservice.repository.removeobj.RemoveObjectRepository
import com.sysalor.aiservice.util.AiServiceBitmapUtil
import com.sysalor.aiservice.util.FilterUtil

import io.reactivex.Observable
import io.reactivex.Single

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout

import org.wysaid.myUtils.CutOutModel
import org.wysaid.myUtils.CutOutSkyMobile
import org.wysaid.myUtils.ImageUtil
import org.wysaid.nativePort.CGEFaceTracker
import org.wysaid.nativePort.CGENativeLibrary

@SuppressLint("CheckResult")
object LocalAiService {
    /**
     * 抠图初始化
     *
     * @param type 0: 默认模型
     *             1: 天空抠图模型（CutOutSkyMobile）
     *
     * @param modelPath 模型路径，type 为 1 时使用
     */
    fun initialize(
        @IntRange(from = 0, to = 1)
        type: Int,
        modelPath: String?,
    ) = when (type) {
        // Type 0 ignores modelPath. Any type other than 0 or 1 returns false without touching
        // CutOutModel.
        0 -> CutOutModel.getInstance(type).initialize(AIServiceLib.context)
        // The cast expects getInstance(1) to return a CutOutSkyMobile, or it throws
        // ClassCastException. The path is set before initialize in the same chain, so the model
        // loads from modelPath.
        1 -> (CutOutModel.getInstance(type) as CutOutSkyMobile)
            .setModelPath(modelPath)
            .initialize(AIServiceLib.context)
        else -> false
    }

    /**
     * 是否已经初始化
     */
    fun isInitialized(
        @IntRange(from = 0, to = 1)
        type: Int
    ) = CutOutModel.getInstance(type).isInitialized

    /**
     * 边缘平滑
     */
    fun edgeSmooth(bitmap: Bitmap, radius: Int = 9) {
        // The 9-pixel radius default applies only to callers who omit radius.
        CutoutRepository.INSTANCE.edgeSmooth(bitmap, radius)
    }

    /**
     * 手动修复
     *
     * @param context 上下文
     *
     * @param path 修复路径
     */
    fun manualRefine(
        context: Context,
        penScale: Float,
        selectedBitmap: Bitmap,
        trimap: Bitmap,
        path: Path,
        currentBitmap: Bitmap
    ): Single<Bitmap> {
        return CutoutRepository.INSTANCE.manualRefine(
            context,
            penScale,
            selectedBitmap,
            trimap,
            path,
            currentBitmap
        )
    }

    /**
     * 智能橡皮擦
     *
     * @param x 触摸坐标X，0.0 ~ 1.0
     *
     * @param y 触摸坐标Y，0.0 ~ 1.0
     *
     * @param radius 修复笔刷半径
     *
     * @param vw 蒙版图片宽
     *
     * @param vh 蒙版图片高
     */
    fun smartErase(
        bitmap: Bitmap,
        mode: Int,
        x: Float,
        y: Float,
        radius: Int,
        vw: Int,
        vh: Int,
    ) {
        // x and y are normalized to 0.0 to 1.0, while vw and vh give the mask size in pixels.
        // Scaling one to the other is left to the repository.
        CutoutRepository.INSTANCE.smartErase(
            bitmap,
            mode,
            x,
            y,
            radius,
            vw,
            vh
        )
    }

    /**
     * 获取ROI（主体边界框）
     */
    fun getROI(context: Context, bitmap: Bitmap) = CutoutRepository.INSTANCE.getROI(context, bitmap)

    /**
     * 手动抠图
     *
     * @param context 上下文
     *
     * @param options 超时等配置
     */
    suspend fun manualCutout(
        context: Context,
        selectedBitmap: Bitmap,
        trimap: Bitmap,
        options: AiServiceOptions = AiServiceOptions(),
    ): Bitmap? = withContext(Dispatchers.IO) {
        // Work moves to the IO dispatcher first. When the time runs out, the caller gets
        // TimeoutCancellationException rather than null, so a null result can only come from the
        // repository itself.
        withTimeout(options.timeout) {
            CutoutRepository.INSTANCE.manualCutout(context, selectedBitmap, trimap)
        }
    }

    /**
     * Observable方式手动抠图
     *
     * @param context 上下文
     */
    fun manualCutoutObservable(context: Context, selectedBitmap: Bitmap, trimap: Bitmap) =
        CutoutRepository.INSTANCE.manualCutObservable(context, selectedBitmap, trimap)

    /**
     * 抠图
     */
    suspend fun localCutout(
        bitmap: Bitmap,
        options: AiServiceOptions,
    ) = LocalCutoutRepository.INSTANCE.localCutout(bitmap, options)

    /**
     * 天空抠图
     */
    suspend fun localCutoutSky(
        bitmap: Bitmap,
        options: AiServiceOptions,
    ) = LocalCutoutRepository.INSTANCE.localCutoutSky(bitmap, options)

    /**
     * Observable方式抠图
     */
    fun localCutout(bitmap: Bitmap) = LocalCutoutRepository.INSTANCE.localCut(bitmap)

    /**
     * 天空抠图
     */
    fun localCutoutSky(bitmap: Bitmap) = LocalCutoutRepository.INSTANCE.cutoutSky(bitmap)


    fun setLoadImageCallback() {
        // This registers FilterUtil's image-load callback on the native library for the whole
        // process, passing null as the second argument. It is not tied to any single call.
        CGENativeLibrary.setLoadImageCallback(FilterUtil.getEditLoadImageCallBack(), null)
    }

    /**
     * 人脸检测
     */
    fun faceDetect(path: String): Boolean {
        // The file is decoded with the library's stored context, not a caller's.
        val decodeFile = AiServiceBitmapUtil.decodeFile(AIServiceLib.context, path)
        val findFaceByBitmap = ImageUtil.findFaceByBitmap(decodeFile)
        // findFaceByBitmap may return null. Both null and a zero face count give false.
        return findFaceByBitmap != null && findFaceByBitmap.numOfFaces > 0
    }

    /**
     * 瑕疵移除
     */
    fun blemishRemoval(
        source: Bitmap,
        mask: Bitmap,
    ): Bitmap {
        // A new native tracker is created for each call. It is released after inpaint, so none
        // outlives the call. Only the inpainted bitmap is returned.
        val faceTracker = CGEFaceTracker.createFaceTracker()
        val after = faceTracker.inpaint(source, mask)
        faceTracker.release()
        return after
    }

    /**
     * Rx variant of removal. localRemoveObject and localRemoveText below are the coroutine ones.
     */
    fun localInpaint(sourceBitmap: Bitmap, maskBitmap: Bitmap): Observable<Bitmap> =
        RemoveObjectRepository.INSTANCE.localInpaint(sourceBitmap, maskBitmap)

    suspend fun localRemoveObject(source: Bitmap, mask: Bitmap): Bitmap? =
        RemoveObjectRepository.INSTANCE.localRemoveObject(source, mask)

    suspend fun localRemoveText(bitmap: Bitmap, points: ArrayList<PointF>) =
        RemoveObjectRepository.INSTANCE.localRemoveText(bitmap, points)
}
