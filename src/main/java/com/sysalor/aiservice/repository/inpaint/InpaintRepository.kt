/*
 * Removes the smeared area of a photo, on the device or through a server, and returns the repaired
 * bitmap. localInpaint and localRemoveObject share one on-device pipeline: find the mask's region,
 * widen it, inpaint the cropped patch with CGEFaceTracker and paste it back, one as an Observable
 * and one as a direct return. serviceInpaint uploads the resized image and mask, waits for the
 * queued result, downloads it and blends it in with composeInpaintResult. It switches to
 * localInpaint when the network is off, the queue refuses, no result arrives or any step errors.
 */
package com.sysalor.aiservice.repository.inpaint

import android.graphics.Bitmap
import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.Paint
import android.text.TextUtils
import com.sysalor.aiservice.AIServiceLib
import com.sysalor.aiservice.api.ApiService
import com.sysalor.aiservice.api.ServiceApis
import com.sysalor.aiservice.api.ServiceConfigs
import com.sysalor.aiservice.bean.AIServiceBean
import com.sysalor.aiservice.service.LocalAiService
import com.sysalor.aiservice.util.CutoutBitmapUtil
import com.sysalor.aiservice.util.NetWorkUtil
import com.sysalor.aiservice.util.RectUtil
import com.sysalor.aiservice.util.analysis
import com.sysalor.net.RetrofitClient
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.schedulers.Schedulers
import java.io.ByteArrayOutputStream
import java.util.concurrent.TimeUnit
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import org.wysaid.nativePort.CGEFaceTracker
import r.a.a

/**
 * @describe 消除笔
 * */
class InpaintRepository {

    companion object {
        const val TAG = "消除笔"

        /**
         * Created on first access; Kotlin's default lazy mode synchronizes initialization, so
         * concurrent first calls get the same object.
         */
        val INSTANCE: InpaintRepository by lazy {
            InpaintRepository()
        }
    }

    /**
     * 本地修复
     *
     * @param sourceBitmap 原图
     * @param maskBitmap 涂抹的区域
     */
    fun localInpaint(sourceBitmap: Bitmap, maskBitmap: Bitmap): Observable<Bitmap?> {
        // This line runs when localInpaint is called, before anyone subscribes, while everything
        // inside create below runs once per subscription.
        a.f(TAG).b("使用本地修复")

        return Observable.create {
            // A mask that fails isUseful ends the stream with an error before any tracker is
            // created, so there is nothing to release.
            if (!CutoutBitmapUtil.isUseful(maskBitmap)) {
                it.onError(Throwable("maskBitmap is null"))
                return@create
            }

            // The tracker's crop and inpaint read from this mutable ARGB_8888 copy rather than
            // from sourceBitmap itself.
            val sourceBitmapCopy = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true)

            // The finally block releases this tracker on every exit: success, either early return,
            // or an exception, which Observable.create turns into onError.
            val faceTracker = CGEFaceTracker.createFaceTracker()
            try {
                val rect = faceTracker.getROI(AIServiceLib.getContext(), maskBitmap)
                // RectUtil.scale gets factor 3 and the mask's width and height; the larger
                // scaleRect gives the inpainter surrounding pixels, while rect is the region cut
                // out and pasted at the end.
                val scaleRect =
                    RectUtil.scale(rect, 3f, maskBitmap.width, maskBitmap.height)
                // A null or zero-width or zero-height rect on either side leaves nothing to crop,
                // so the stream errors instead.
                if (!CutoutBitmapUtil.isUseful(maskBitmap) || rect == null || scaleRect == null || rect.width() == 0 || scaleRect.width() == 0 || rect.height() == 0 || scaleRect.height() == 0) {
                    it.onError(Throwable( "mask bitmap or rect is null"))
                    return@create
                }

                val scaleMaskBitmap: Bitmap =
                    CutoutBitmapUtil.cropBitmap(maskBitmap, scaleRect)

                // Source and mask are cropped with the same scaleRect so their pixels line up one
                // to one for the inpainter.
                val resultBitmap = faceTracker.inpaint(
                    CutoutBitmapUtil.cropBitmap(
                        sourceBitmapCopy,
                        scaleRect
                    ), scaleMaskBitmap
                )
                // An unusable inpaint result ends the stream with onComplete and no item, so a
                // caller using blockingFirst gets NoSuchElementException.
                if (!CutoutBitmapUtil.isUseful(resultBitmap)) {
                    it.onComplete()
                    return@create
                }

                val bitmapCopy: Bitmap = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true)
                // The patch for the widened area is pasted into bitmapCopy first, then only the
                // rect part of that result is cut out and pasted again at rect.
                val fixBitmap = CutoutBitmapUtil.fixBitmap(bitmapCopy, resultBitmap, scaleRect)
                val resBitmap =
                    CutoutBitmapUtil.cropBitmap(
                        fixBitmap,
                        rect
                    )
                val finalBitmap = CutoutBitmapUtil.fixBitmap(bitmapCopy, resBitmap, rect)
                // On success only onNext is called; blockingFirst in serviceInpaint returns as
                // soon as this item arrives.
                it.onNext(finalBitmap)
            } finally {
                faceTracker.release()
            }
        }
    }

    /**
     * Runs the same crop, inpaint and paste-back steps as localInpaint, but every failure,
     * including an unusable inpaint result, returns null instead of signalling; exceptions from
     * the tracker propagate after release.
     */
    suspend fun localRemoveObject(sourceBitmap: Bitmap, maskBitmap: Bitmap): Bitmap? {

        if (!CutoutBitmapUtil.isUseful(maskBitmap)) {
            return null
        }

        val sourceBitmapCopy = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true)

        val faceTracker = CGEFaceTracker.createFaceTracker()
        try {
            val rect = faceTracker.getROI(AIServiceLib.getContext(), maskBitmap)
            val scaleRect =
                RectUtil.scale(rect, 3f, maskBitmap.width, maskBitmap.height)
            if (!CutoutBitmapUtil.isUseful(maskBitmap) || rect == null || scaleRect == null || rect.width() == 0 || scaleRect.width() == 0 || rect.height() == 0 || scaleRect.height() == 0) {
                return null
            }

            val scaleMaskBitmap: Bitmap =
                CutoutBitmapUtil.cropBitmap(maskBitmap, scaleRect)

            val resultBitmap = faceTracker.inpaint(
                CutoutBitmapUtil.cropBitmap(
                    sourceBitmapCopy,
                    scaleRect
                ), scaleMaskBitmap
            )
            if (!CutoutBitmapUtil.isUseful(resultBitmap)) {
                return null
            }

            val bitmapCopy: Bitmap = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true)
            val fixBitmap = CutoutBitmapUtil.fixBitmap(bitmapCopy, resultBitmap, scaleRect)
            val resBitmap =
                CutoutBitmapUtil.cropBitmap(
                    fixBitmap,
                    rect
                )
            val finalBitmap = CutoutBitmapUtil.fixBitmap(bitmapCopy, resBitmap, rect)
            return finalBitmap
        } finally {
            faceTracker.release()
        }
    }

    var attemptCount = 0

    /**
     * 服务器修复
     * @param isHighQuality 是否高质量
     * @param sourceBitmap 原图
     * @param maskBitmap 涂抹的区域
     */
    fun serviceInpaint(
        isHighQuality: Boolean = false,
        sourceBitmap: Bitmap,
        maskBitmap: Bitmap
    ): Observable<Bitmap?> {
        // Invalid input is not treated as an error: the untouched source is emitted as the result.
        if (!CutoutBitmapUtil.isUseful(sourceBitmap) || !CutoutBitmapUtil.isUseful(maskBitmap)) {
            return Observable.just(sourceBitmap)
        }
        a.f(TAG).b("使用服务器进行修复")

        // Network availability is checked once, when serviceInpaint is called, not when the
        // returned Observable is subscribed.
        return if (!NetWorkUtil.isNetWorkAvailable(AIServiceLib.getContext())) {
            a.f(TAG).b("网络不可用，使用本地进行修复")
            localInpaint(sourceBitmap, maskBitmap)
        } else {
            // The counter is local to each call, so calls made through the shared INSTANCE do
            // not share it.
            var attempts = 0
            // Only this string differs between quality levels; getDecryptAndSign turns it into the
            // pair that fills the decrypt and sign form fields.
            val decrypt = if (isHighQuality) "80" else "40"
            val url = "${AIServiceLib.getBaseUrl()}/v3/inpaintUpload"
            val maps = ServiceConfigs.getPublicParams()
            AIServiceLib.getContext().analysis("消除图片上传")
            // The request is built inside create so scaling, encoding and the call happen per
            // subscription; the emitted value is the API's own Observable, which the next flatMap
            // flattens.
            Observable.create<Observable<AIServiceBean>> {
                try {
                    val scaleBitmap = CutoutBitmapUtil.scaleBitmap(sourceBitmap, 900, 900)

                    val multipartBody = MultipartBody.Builder()
                    val byteArrayOutputStream = ByteArrayOutputStream()
                    // Each side is rounded up to a multiple of 8: width 899 gives 899/8*8 = 896,
                    // plus 8 for the remainder, so 904, while 896 stays 896.
                    val scaleBitmap2 = Bitmap.createScaledBitmap(
                        scaleBitmap,
                        scaleBitmap.width / 8 * 8 + if (scaleBitmap.width % 8 == 0) 0 else 8,
                        scaleBitmap.height / 8 * 8 + if (scaleBitmap.height % 8 == 0) 0 else 8,
                        false
                    )
                    scaleBitmap2.compress(
                        Bitmap.CompressFormat.WEBP,
                        100,
                        byteArrayOutputStream
                    )
                    val srcFileName = "${System.currentTimeMillis()}_retouch.webp"
                    multipartBody.addFormDataPart(
                        "imageFileName",
                        srcFileName
                    )
                    multipartBody.addFormDataPart(
                        "imageFile",
                        srcFileName,
                        RequestBody.create(
                            MediaType.parse("app/octet-stream"),
                            byteArrayOutputStream.toByteArray()
                        )
                    )

                    val scaleMaskBitmap = CutoutBitmapUtil.scaleBitmap(maskBitmap, 900, 900)
                    val byteArrayOutputStream2 = ByteArrayOutputStream()
                    // The mask gets the same 900, 900 scaling and multiple-of-8 rounding, so both
                    // uploads end up the same size when source and mask were.
                    val scaleMaskBitmap2 = Bitmap.createScaledBitmap(
                        scaleMaskBitmap,
                        scaleMaskBitmap.width / 8 * 8 + if (scaleMaskBitmap.width % 8 == 0) 0 else 8,
                        scaleMaskBitmap.height / 8 * 8 + if (scaleMaskBitmap.height % 8 == 0) 0 else 8,
                        false
                    )
                    scaleMaskBitmap2.compress(
                        Bitmap.CompressFormat.WEBP,
                        100,
                        byteArrayOutputStream2
                    )
                    val maskFileName = "${System.currentTimeMillis()}_retouch.webp"
                    multipartBody.addFormDataPart(
                        "imageFileName",
                        maskFileName
                    )
                    multipartBody.addFormDataPart(
                        "maskImageFile",
                        maskFileName,
                        RequestBody.create(
                            MediaType.parse("app/octet-stream"),
                            byteArrayOutputStream2.toByteArray()
                        )
                    )

                    // The public parameters from ServiceConfigs are added as plain form fields
                    // after the two files.
                    maps.forEach { item ->
                        multipartBody.addFormDataPart(item.key, item.value)
                    }
                    val getDecrypt = ServiceConfigs.getDecryptAndSign(decrypt)
                    val cdecrypt = getDecrypt.first
                    val sign = getDecrypt.second
                    multipartBody.addFormDataPart("decrypt", cdecrypt)
                    multipartBody.addFormDataPart("sign", sign)
                    // If the subscriber has already disposed, nothing is emitted and the API call
                    // is never created.
                    if (!it.isDisposed) {
                        val api: ApiService = RetrofitClient.instance.create(ApiService::class.java)
                        val call =
                            api.uploadImageToService(url, multipartBody.build().parts())
                        it.onNext(call)
                        it.onComplete()
                    }
                } catch (e: Throwable) {
                    // Any failure while scaling, encoding or building the request becomes onError,
                    // which the onErrorResumeNext at the end turns into a local inpaint.
                    e.printStackTrace()
                    it.onError(e)
                }
            }.flatMap {
                it
            }.flatMap {
                // Code 0 with non-empty content means the upload was queued, and content is the
                // key used to fetch the result.
                if (it.code == 0 && !TextUtils.isEmpty(it.content)) {
                    a.f(TAG).b("上传图片成功，进入排队， 开始获取图片-----")
                    // Poll the queued result until it is ready, the server gives up (410) or 22 attempts are used
                    Observable.timer(1500, TimeUnit.MILLISECONDS, Schedulers.io())
                        .flatMap { _ ->
                            ServiceApis.getServiceImageByKey(it.content)
                        }
                        .takeUntil { any ->
                            attempts += 1
                            // Every response is counted, and the response that meets the stop
                            // condition is still emitted, so takeLast(1) passes on the ready
                            // result, the 410 reply or the 22nd response.
                            a.f(TAG).b("获取图片次数:${attempts}, 当前状态:${any.code}, message :${any.message}")
                            (any.code == 0 && !TextUtils.isEmpty(any.content)) || attempts == 22 || any.code == 410
                        }
                        .defaultIfEmpty(AIServiceBean(405, System.currentTimeMillis(), "", "次数超时", false))
                        .takeLast(1)
                        .flatMap { any ->
                            a.f(TAG).b("获取图片message:${any.message}")
                            // Empty content covers a 410 reply, a 22nd reply without a result and
                            // the 405 default, and each of these falls back to localInpaint.
                            val emptyText = TextUtils.isEmpty(any.content)
                            if (emptyText) {
                                localInpaint(sourceBitmap, maskBitmap)
                            } else {
                                AIServiceLib.getContext().analysis("消除服务器完成")
                                // The trailing lambda given to downloadFileAsBitmap returns
                                // localInpaint, and the downloaded bitmap is then blended into the
                                // source at the mask's region.
                                ServiceApis.downloadFileAsBitmap(
                                    sourceBitmap,
                                    any.content,
                                    "消除成功",
                                    {}
                                ) {
                                    localInpaint(sourceBitmap, maskBitmap)
                                }.flatMap {
                                    Observable.just(composeInpaintResult(sourceBitmap, maskBitmap, it))
                                }
                            }
                        }
                } else {
                    a.f(TAG).b("上传成功:${"message :" + it.message}")
                    a.f(TAG).b("服务器排队失败， 使用本地修复服务")
                    // A rejected upload, meaning a non-zero code or empty content, goes straight
                    // to the local pipeline.
                    localInpaint(sourceBitmap, maskBitmap)
                }
            }.onErrorResumeNext(
                ObservableSource<Bitmap?> {
                    try {
                        // localInpaint runs synchronously here; if it errors or completes without
                        // an item, blockingFirst throws and the catch emits an error, as happens
                        // for an unusable bitmap too.
                        val localBitmap = localInpaint(sourceBitmap, maskBitmap).blockingFirst()
                        if (CutoutBitmapUtil.isUseful(localBitmap)) {
                            it.onNext(localBitmap)
                        } else {
                            it.onError(Throwable("error"))
                        }
                    } catch (e: Throwable) {
                        it.onError(Throwable("error"))
                    }
                }
            )
        }
    }

    /**
     * Blends a server result into the original: the result is scaled to the original's size, cut
     * to the mask's region and drawn back only inside that region.
     */
    fun composeInpaintResult(
        originBitmap: Bitmap,
        maskBitmap: Bitmap,
        inpaintBitmap: Bitmap
    ): Bitmap {
        // The factors are per axis; an 1800x1200 original and a 904x600 result give about 1.99 and
        // 2.0.
        val inpaintBitmapScaled = CutoutBitmapUtil.scaleBitmap(
            inpaintBitmap,
            originBitmap.width * 1f / inpaintBitmap.width,
            originBitmap.height * 1f / inpaintBitmap.height
        )
        // This region comes from LocalAiService.getROI rather than a CGEFaceTracker as in the
        // local path, and it is not widened.
        val realRect = LocalAiService.getROI(
            AIServiceLib.getContext(),
            maskBitmap
        )
        val realInpaintBitmap = CutoutBitmapUtil.cropBitmap(inpaintBitmapScaled, realRect)
        val finalBitmap = Bitmap.createBitmap(originBitmap.width, originBitmap.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(finalBitmap)
        // The original is drawn first, so every pixel outside realRect stays as it is in
        // originBitmap.
        canvas.drawBitmap(originBitmap, 0F, 0F, null)
        val paint = Paint()
        // A NORMAL blur of radius 5 on the paint softens the patch's border where it meets the
        // original.
        paint.maskFilter = BlurMaskFilter(5F, BlurMaskFilter.Blur.NORMAL)
        // With a null source rect the whole cropped patch is drawn into realRect, scaled to fit
        // it.
        canvas.drawBitmap(realInpaintBitmap, null, realRect, paint)
        return finalBitmap
    }
}
