/*
 * Removes user-marked objects from a bitmap, either on the device through CGEFaceTracker
 * inpainting or by uploading the image and a mask to a remote service and polling for the repaired
 * result. Masks are white-on-black bitmaps, either drawn from a closed path here or supplied by
 * the caller. The local routines crop a region around the mask, inpaint it and write it back into
 * a copy of the source. serviceRemoveObject chains upload, polling, download and blending into one
 * Observable, and falls back to localInpaint when the network is down, the queue refuses the job,
 * polling yields no content or any step errors.
 */
package com.sysalor.aiservice.repository.removeobj

import android.graphics.Bitmap
import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.text.TextUtils

import com.sysalor.aiservice.AIServiceLib
import com.sysalor.aiservice.api.AiFunAction
import com.sysalor.aiservice.api.ApiService
import com.sysalor.aiservice.api.ServiceApis
import com.sysalor.aiservice.api.ServiceConfigs
import com.sysalor.aiservice.bean.AIServiceBean
import com.sysalor.aiservice.service.LocalAiService
import com.sysalor.aiservice.util.AiServiceBitmapUtil
import com.sysalor.aiservice.util.NetWorkUtil
import com.sysalor.aiservice.util.RectUtil
import com.sysalor.aiservice.util.analysis
import com.sysalor.net.RetrofitClient

import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.Observer
import io.reactivex.schedulers.Schedulers

import java.io.ByteArrayOutputStream
import java.util.concurrent.TimeUnit

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import timber.log.Timber

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

import org.wysaid.nativePort.CGEFaceTracker

class RemoveObjectRepository {
    companion object {
        const val TAG = "消除笔"
        /**
         * Shared instance, created on first access; Kotlin's default lazy initialisation is
         * synchronized, so concurrent first accesses get the same object.
         */
        val INSTANCE: RemoveObjectRepository by lazy {
            RemoveObjectRepository()
        }
    }

    /**
     * 按路径生成黑底白色的遮罩图
     */
    fun drawPathMask(
        bitmap: Bitmap,
        path: Path
    ): Bitmap {
        // The mask has the same size as the source, so path coordinates map one-to-one onto source
        // pixels.
        val maskBitmap = Bitmap.createBitmap(
            bitmap.width,
            bitmap.height,
            Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(maskBitmap)
        // Black marks pixels to keep; only the white area drawn below is treated as the region to
        // repair.
        canvas.drawColor(Color.BLACK)
        val paint = Paint()
        paint.apply {
            color = Color.WHITE
            isDither = true
            isAntiAlias = true
            // FILL_AND_STROKE with a 10-pixel stroke widens the filled polygon by about 5 pixels
            // on each side, so the marked object's edge is covered too.
            style = Paint.Style.FILL_AND_STROKE
            strokeWidth = 10f
        }

        canvas.drawPath(path, paint)
        return maskBitmap
    }

    /**
     * 将修复结果按路径区域合成到原图上
     */
    fun applyPathMask(
        originBitmap: Bitmap,
        maskBitmap: Bitmap,
        path: Path
    ): Bitmap {
        val canvas: Canvas
        val resultBitmap = Bitmap.createBitmap(
            originBitmap.width,
            originBitmap.height,
            Bitmap.Config.ARGB_8888
        )
        // The original is drawn first as the untouched background; only the path region is
        // replaced by the layer composited below.
        canvas = Canvas(resultBitmap)
        canvas.drawBitmap(originBitmap, 0f, 0f, null)
        // The offscreen layer keeps the DST_IN step from erasing the original underneath; without
        // it the path draw would clip the whole canvas.
        val saveFlags = canvas.saveLayer(null, null)
        val paint = Paint()
        paint.apply {
            isDither = true
            isAntiAlias = true
            style = Paint.Style.FILL
            // The blur softens the path's edge, so the repaired area fades into the original
            // instead of showing a hard seam.
            maskFilter = BlurMaskFilter(5f, BlurMaskFilter.Blur.NORMAL)
        }
        // The second bitmap, which holds the repaired image when called from localRemoveText,
        // fills the whole layer at first.
        canvas.drawBitmap(maskBitmap, 0f, 0f, null)
        paint.apply {
            // DST_IN keeps layer pixels only where the path paints, weighted by the blurred
            // coverage, so everything outside the path becomes transparent in the layer.
            xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
        }
        canvas.drawPath(path, paint)
        // Restoring merges the masked layer over the original, giving the original outside the
        // path and the repaired pixels inside it.
        canvas.restoreToCount(saveFlags)
        return resultBitmap
    }

    /**
     * 本地遮罩处理后修复
     */
    suspend fun localRemoveText(
        bitmap: Bitmap,
        pointList: ArrayList<PointF>
    ): Bitmap = withContext(Dispatchers.Default) {
        // No points means nothing was marked, so the input bitmap is returned as is, without
        // copying.
        if (pointList.isEmpty()) {
            return@withContext bitmap
        }

        // The first point is kept so the outline can be closed back to where it started.
        var laseFirstPoint = PointF(0f, 0f)
        val path = Path()
        // For points (0,0), (10,0), (10,10) this gives moveTo(0,0), lineTo(10,0), lineTo(10,10),
        // and the closing line back to (0,0) below turns it into a filled triangle.
        pointList.forEachIndexed { index, pointF ->
            if (0 == index) {
                laseFirstPoint = PointF(pointF.x, pointF.y)
                path.moveTo(pointF.x, pointF.y)
            } else {
                path.lineTo(pointF.x, pointF.y)
            }
        }
        // 连接路径
        path.lineTo(laseFirstPoint.x, laseFirstPoint.y)

        val maskBitmap = drawPathMask(bitmap, path)
        //本地修复
        val localInpaintBitmap = localRemoveObject(bitmap, maskBitmap)

        // 按路径区域合成修复结果
        val inpaintBitmap = if (localInpaintBitmap == null) {
            bitmap
        } else {
            // The repaired bitmap is blended in only inside the path, so pixels that
            // localRemoveObject changed outside the drawn outline are discarded.
            applyPathMask(bitmap, localInpaintBitmap, path)
        }
        return@withContext inpaintBitmap
    }

    /**
     * 本地修复
     */
    suspend fun localRemoveObject(
        originBitmap: Bitmap,
        maskBitmap: Bitmap,
    ): Bitmap? = withContext(Dispatchers.Default) {
        // An unusable mask yields null, which localRemoveText treats as "keep the original".
        if (!AiServiceBitmapUtil.isUseful(maskBitmap)) {
            return@withContext null
        }

        // The inpaint input is cropped from a mutable ARGB_8888 copy, which keeps the caller's
        // bitmap untouched.
        val originBitmapCopy = originBitmap.copy(Bitmap.Config.ARGB_8888, true)
        // The tracker is a native resource; the finally block releases it on every return path,
        // including the early null returns and thrown exceptions.
        val cgeFaceTracker = CGEFaceTracker.createFaceTracker()
        try {
            val rect = cgeFaceTracker.getROI(AIServiceLib.getContext(), maskBitmap)
            // The region from getROI is scaled by 3, with the mask's largest pixel indices passed
            // as limits, so the inpaint call also receives pixels around the marked area.
            val newRect = RectUtil.scale(
                rect,
                3F,
                maskBitmap.width - 1,
                maskBitmap.height - 1
            )

            // A missing rectangle or one with zero width or height means no region can be cropped,
            // so the method gives up with null.
            if (!AiServiceBitmapUtil.isUseful(maskBitmap)
                || rect == null
                || newRect == null
                || rect.width() == 0
                || newRect.width() == 0
                || rect.height() == 0
                || newRect.height() == 0
            ) {
                return@withContext null
            }
            val maskBitmapCrop = AiServiceBitmapUtil.cropBitmap(maskBitmap, newRect)
            val originBitmapCrop = AiServiceBitmapUtil.cropBitmap(originBitmapCopy, newRect)

            // Only the enlarged crop goes through inpainting, which keeps the native work
            // proportional to the marked area rather than the full image.
            val inpaintBitmap = cgeFaceTracker.inpaint(
                originBitmapCrop,
                maskBitmapCrop
            )
            if (!AiServiceBitmapUtil.isUseful(inpaintBitmap)) {
                return@withContext null
            }
            // A fresh copy of the original receives the result, separate from the copy used for
            // cropping above.
            val newOriginBitmapCopy = originBitmap.copy(Bitmap.Config.ARGB_8888, true)

            val newInpaintBitmap =
                AiServiceBitmapUtil.fixBitmap(newOriginBitmapCopy, inpaintBitmap, newRect)
            // After the wide patch is applied, the result is cropped back to the inner rect and
            // applied again with that rect, so the final write is limited to the region getROI
            // returned.
            val newInpaintBitmapCrop = AiServiceBitmapUtil.cropBitmap(
                newInpaintBitmap,
                rect
            )
            return@withContext AiServiceBitmapUtil.fixBitmap(newOriginBitmapCopy, newInpaintBitmapCrop, rect)
        } finally {
            cgeFaceTracker.release()
        }
    }

    /**
     * 遮罩处理后进行本地修复
     */
    fun localInpaint(
        sourceBitmap: Bitmap,
        maskBitmap: Bitmap
    ): Observable<Bitmap> {
        Timber.tag(TAG).d("使用本地修复")
        // The work runs on whichever scheduler subscribes. It emits one bitmap and completes on
        // success, errors for an unusable mask or rectangle, and completes with no item when
        // inpainting yields nothing usable.
        return Observable.create { m: ObservableEmitter<Bitmap> ->
            if (!AiServiceBitmapUtil.isUseful(maskBitmap)) {
                m.onError(Throwable("maskBitmap is null"))
                return@create
            }
            val originBitmapCopy = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true)

            // Same crop, inpaint and write-back sequence as localRemoveObject, reported through
            // the emitter instead of a return value.
            val cgeFaceTracker = CGEFaceTracker.createFaceTracker()
            try {
                val rect = cgeFaceTracker.getROI(AIServiceLib.getContext(), maskBitmap)
                val newRect = RectUtil.scale(
                    rect,
                    3F,
                    maskBitmap.width - 1,
                    maskBitmap.height - 1
                )
                if (!AiServiceBitmapUtil.isUseful(maskBitmap)
                    || rect == null
                    || newRect == null
                    || rect.width() == 0
                    || newRect.width() == 0
                    || rect.height() == 0
                    || newRect.height() == 0
                ) {
                    m.onError(Throwable("mask bitmap or rect is null"))
                    return@create
                }
                val maskBitmapCrop = AiServiceBitmapUtil.cropBitmap(maskBitmap, newRect)
                val originBitmapCrop = AiServiceBitmapUtil.cropBitmap(originBitmapCopy, newRect)

                val inpaintBitmap = cgeFaceTracker.inpaint(
                    originBitmapCrop,
                    maskBitmapCrop
                )
                if (!AiServiceBitmapUtil.isUseful(inpaintBitmap)) {
                    m.onComplete()
                    return@create
                }
                val newOriginBitmapCopy = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true)
                val newInpaintBitmap =
                    AiServiceBitmapUtil.fixBitmap(newOriginBitmapCopy, inpaintBitmap, newRect)
                val newInpaintBitmapCrop = AiServiceBitmapUtil.cropBitmap(
                    newInpaintBitmap,
                    rect
                )
                val resultBitmap = AiServiceBitmapUtil.fixBitmap(newOriginBitmapCopy, newInpaintBitmapCrop, rect)
                m.onNext(resultBitmap)
                m.onComplete()
            } finally {
                // Released in finally, so the tracker is freed whether the emitter got a value, an
                // error or only completion.
                cgeFaceTracker.release()
            }
        }
    }

    /**
     * 远程服务器修复
     */
    fun serviceRemoveObject(
        quality: Boolean = false,
        sourceBitmap: Bitmap,
        maskBitmap: Bitmap
    ): Observable<Bitmap> {
        // Unusable input is passed through unchanged rather than treated as an error.
        if (!AiServiceBitmapUtil.isUseful(sourceBitmap)
            || !AiServiceBitmapUtil.isUseful(maskBitmap)
        ) {
            return Observable.just(sourceBitmap)
        }
        Timber.tag(TAG).d("使用服务器进行修复")
        // Without a network connection the upload is skipped and local inpainting is returned
        // directly.
        if (!NetWorkUtil.isNetWorkAvailable(AIServiceLib.getContext())) {
            Timber.tag(TAG).d("网络不可用，使用本地进行修复")
            return localInpaint(sourceBitmap, maskBitmap)
        }
        // Start time for the elapsed-seconds analytics event sent after a successful download.
        val startTime = System.currentTimeMillis()
        // retryCount is local to each call, and the polling lambda below increments it.
        var retryCount = 0
        // The quality flag only selects this priority string, which goes into getDecryptAndSign
        // together with the action constant.
        val priority = if (quality) "99" else "50"
        val url = AIServiceLib.baseUrl + "/v3/inpaintUpload"
        val map = ServiceConfigs.getPublicParams()

        analysis("消除_成功率_图片上传")
        // The outer Observable emits the upload request itself, not its result; the first flatMap
        // below subscribes to it.
        return Observable.create { m: ObservableEmitter<Observable<AIServiceBean>> ->
            try {
                // Downscaled with 900 x 900 passed as the bounds, which keeps the upload size
                // bounded for large sources.
                val bitmap = AiServiceBitmapUtil.scaleBitmap(
                    sourceBitmap,
                    900, 900
                )

                // 宽高向上取整为8的倍数
                val newBitmap = Bitmap.createScaledBitmap(
                    bitmap,
                    (bitmap.width / 8 + (if (bitmap.width % 8 == 0) 0 else 1)) * 8,
                    (bitmap.height / 8 + (if (bitmap.height % 8 == 0) 0 else 1)) * 8,
                    false
                )

                val requestBodyBuilder = MultipartBody.Builder()
                val os = ByteArrayOutputStream()
                // WEBP at quality 100 keeps compression loss low before the server works on the
                // pixels.
                newBitmap.compress(Bitmap.CompressFormat.WEBP, 100, os)
                val inFileName =
                    System.currentTimeMillis().toString() + "_retouch" + ".webp"
                requestBodyBuilder.addFormDataPart("imageFileName", inFileName)
                requestBodyBuilder.addFormDataPart(
                    "imageFile",
                    inFileName,
                    RequestBody.create(
                        MediaType.parse("app/octet-stream"),
                        os.toByteArray()
                    )
                )
                val maskBitmapScale = AiServiceBitmapUtil.scaleBitmap(
                    maskBitmap,
                    900, 900
                )
                // The mask goes through the same 900 bound and rounding to multiples of 8 as the
                // image, so both uploads line up in size.
                val maskBitmap2 = Bitmap.createScaledBitmap(
                    maskBitmapScale,
                    (maskBitmapScale.width / 8 + (if (maskBitmapScale.width % 8 == 0) 0 else 1)) * 8,
                    (maskBitmapScale.height / 8 + (if (maskBitmapScale.height % 8 == 0) 0 else 1)) * 8,
                    false
                )

                val maskOs = ByteArrayOutputStream()
                maskBitmap2.compress(Bitmap.CompressFormat.WEBP, 100, maskOs)
                val maskFileName =
                    System.currentTimeMillis().toString() + "_retouch" + ".webp"
                requestBodyBuilder.addFormDataPart("imageFileName", maskFileName)
                requestBodyBuilder.addFormDataPart(
                    "maskImageFile",
                    maskFileName,
                    RequestBody.create(
                        MediaType.parse("app/octet-stream"),
                        maskOs.toByteArray()
                    )
                )

                // The shared public parameters are added as plain form fields next to the two
                // files.
                for ((key, value) in map) {
                    requestBodyBuilder.addFormDataPart(key, value)
                }

                // The returned pair supplies the "decrypt" and "sign" form fields, built from the
                // priority and the object-removal action.
                val decryptAndSign =
                    ServiceConfigs.getDecryptAndSign(priority, AiFunAction.ENERGY_REMOVE_OBJECT)
                val decrypt = decryptAndSign.first
                val sign = decryptAndSign.second
                requestBodyBuilder.addFormDataPart("decrypt", decrypt)
                requestBodyBuilder.addFormDataPart("sign", sign)
                // If the subscriber has already disposed, nothing is emitted and the request is
                // never subscribed.
                if (!m.isDisposed) {
                    val uploadImageToService = RetrofitClient.instance
                        .create(ApiService::class.java)
                        .uploadImageToService(
                            url,
                            requestBodyBuilder.build().parts()
                        )
                    m.onNext(uploadImageToService)
                    m.onComplete()
                }
            } catch (e: Throwable) {
                // Errors while building or sending the upload are printed and passed on as an
                // error.
                e.printStackTrace()
                // tryOnError avoids an undeliverable-error crash when the subscriber has already
                // disposed.
                m.tryOnError(e)
            }
        }
            .flatMap { result: Observable<AIServiceBean> -> result }
            .flatMap { imageBean: AIServiceBean ->
                //上传成功
                return@flatMap if (imageBean.code == 0
                    && !TextUtils.isEmpty(imageBean.content)
                ) {
                    Timber.tag(TAG)
                        .d("上传图片成功，进入排队， 开始获取图片-----")
                    analysis("消除_成功率_图片上传成功")
                    // Polls every 1.5 seconds on the io scheduler, asking for the result under the
                    // key the upload returned.
                    return@flatMap Observable.interval(1500L, TimeUnit.MILLISECONDS, Schedulers.io())
                        .flatMap { aLong: Long ->
                            ServiceApis.getServiceImageByKey(
                                imageBean.content
                            )
                        }
                        .takeUntil { imageBean2: AIServiceBean ->
                            retryCount++
                            Timber.tag(TAG).d("获取图片次数:$retryCount, 当前状态:${imageBean2.code}, message :${imageBean2.message}")
                            // Polling stops at the first response with code 0 and content, on code
                            // 410, or after the 22nd response, which at 1.5 seconds each is about
                            // 33 seconds.
                            return@takeUntil if (imageBean2.code == 0
                                && !TextUtils.isEmpty(imageBean2.content)
                            ) {
                                true
                            } else retryCount == 22 || imageBean2.code == 410
                        }
                        .last(AIServiceBean(405, System.currentTimeMillis(), "", "次数超时", false))
                        .toObservable()
                        .flatMap { imageBean ->
                            if (imageBean.code == 405) {
                                analysis("消除_成功率_超时退出")
                            }
                            Timber.tag(TAG).d("获取图片message:${imageBean.message}")
                            // Any final response without content, including the timeout default,
                            // is treated as failure and handled by local inpainting.
                            if (TextUtils.isEmpty(imageBean.content)) {
                                analysis("消除_成功率_失败")
                                localInpaint(sourceBitmap, maskBitmap)
                            } else {
                                analysis("消除_成功率_服务器完成")
                                // Downloads the repaired image; the last callback runs on download
                                // failure and records a failure event.
                                ServiceApis.downloadFileAsBitmap(
                                    sourceBitmap,
                                    imageBean.content,
                                    "消除_成功率_成功",
                                    {},
                                    {
                                        analysis("消除_成功率_失败")
                                        localInpaint(sourceBitmap, maskBitmap)
                                    }
                                )
                                    .flatMap { bitmap: Bitmap ->
                                        analysis("消除_耗时_${(System.currentTimeMillis() - startTime)/1000}")
                                        // The server output is scaled back to the source size and
                                        // blended only over the mask's region.
                                        return@flatMap Observable.just(
                                            blendInpaintedRegion(sourceBitmap, maskBitmap, bitmap)
                                        )
                                    }
                            }
                        }
                } else {
                    Timber.tag(TAG).d("上传成功:message :" + imageBean.message)
                    Timber.tag(TAG).d("服务器排队失败， 使用本地修复服务")
                    analysis("消除_成功率_失败")
                    // The queue refused the upload, so the result comes from local inpainting
                    // instead.
                    localInpaint(sourceBitmap, maskBitmap)
                }
            }
            .onErrorResumeNext { p: Observer<in Bitmap> ->
                try {
                    analysis("消除_成功率_失败")
                    // blockingFirst waits for the first emitted bitmap and throws if the source
                    // errors or completes empty; that throw reaches the catch below.
                    val localBitmap = localInpaint(sourceBitmap, maskBitmap).blockingFirst()
                    if (!AiServiceBitmapUtil.isUseful(localBitmap)) {
                        p.onError(Throwable("error"))
                    } else {
                        p.onNext(localBitmap)
                    }
                } catch (e: Throwable) {
                    p.onError(Throwable("error"))
                }
            }
    }

    /**
     * 将服务器修复结果缩放到原图尺寸，取遮罩区域模糊后贴回原图
     */
    fun blendInpaintedRegion(
        originBitmap: Bitmap,
        maskBitmap: Bitmap,
        newInpaintBitmap: Bitmap
    ): Bitmap {
        // Example: a 1800 x 1200 source and a 904 x 600 result give sx = 1.991 and sy = 2.0, so
        // the result is scaled back to the source size.
        val sx = originBitmap.width * 1.0f / newInpaintBitmap.width
        val sy = originBitmap.height * 1.0f / newInpaintBitmap.height
        val scaleInpaintBitmap = AiServiceBitmapUtil.scaleBitmap(newInpaintBitmap, sx, sy)
        // The region comes from LocalAiService.getROI on the full-size mask, so it is in source
        // coordinates and matches the scaled result.
        val rect = LocalAiService.getROI(
            AIServiceLib.getContext(),
            maskBitmap
        )
        val newInpaintBitmapCrop = AiServiceBitmapUtil.cropBitmap(
            scaleInpaintBitmap,
            rect
        )
        // Output is a new bitmap; the source and the server result are only read.
        val resultBitmap = Bitmap.createBitmap(
            originBitmap.width,
            originBitmap.height,
            Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(resultBitmap)
        canvas.drawBitmap(originBitmap, 0f, 0f, null)
        val paint = Paint()
        // The paint's 5-pixel normal blur applies to the pasted crop, softening its seam against
        // the original.
        paint.maskFilter =
            BlurMaskFilter(5f, BlurMaskFilter.Blur.NORMAL)
        // The crop is drawn into the same rectangle it was cut from, so only the mask region of
        // the original is replaced.
        canvas.drawBitmap(
            newInpaintBitmapCrop,
            null,
            rect,
            paint
        )

        return resultBitmap
    }
}
