/*
 * Removes an image's background on a server and falls back to on-device cutout when the server
 * path yields no result. serviceCut builds a cold Rx chain: uploadImage emits the upload request,
 * and onUploadResult either polls with the returned key or goes local at once. shouldStopPolling
 * ends polling on success, on code 410 or after 22 polls, and onPollResult then downloads the
 * finished image or goes local. Any error in the chain ends in fallbackToLocalCut, which waits for
 * the local result.
 */
package com.sysalor.aiservice.repository.cutout

import android.graphics.Bitmap
import android.text.TextUtils
import android.util.Log
import com.sysalor.aiservice.api.ApiService
import com.sysalor.aiservice.api.ServiceApis
import com.sysalor.aiservice.api.ServiceConfigs
import com.sysalor.aiservice.api.addParts
import com.sysalor.aiservice.bean.AIServiceBean
import com.sysalor.aiservice.bean.AiServiceOptions
import com.sysalor.aiservice.repository.multipart.energy.CutoutMultipartImpl
import com.sysalor.aiservice.util.AiServiceBitmapUtil
import com.sysalor.aiservice.util.analysis
import com.sysalor.net.RetrofitClient
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

class ServiceCutoutRepository {
    companion object {
        const val TAG = "抠图"

        @JvmStatic
        val INSTANCE: ServiceCutoutRepository by lazy {
            ServiceCutoutRepository()
        }
    }

    /**
     * Each request's polling uses the counter of its own fresh instance, which shouldStopPolling
     * counts up toward the 22-poll limit.
     */
    var retryCount = 0

    /**
     * startTime is read when serviceCut is called, not on subscription, so the reported duration
     * includes any delay before subscribing.
     */
    fun serviceCut(bitmap: Bitmap, isVip: Boolean): Observable<Bitmap> {
        val startTime = System.currentTimeMillis()

        val url = ServiceApis.getUrl("v1/upload")
        Log.d(TAG, "使用服务器抠图")

        analysis("抠图图片上传")

        // An exception thrown while building the form inside create is delivered as onError, so it
        // also reaches fallbackToLocalCut.
        return Observable.create<Observable<AIServiceBean>> {
            uploadImage(bitmap, isVip, url, it)
        }.flatMap {
            it
        }.flatMap {
            // Passing INSTANCE here instead would let counts from earlier uploads reach the 22
            // limit early.
            onUploadResult(bitmap, ServiceCutoutRepository(), startTime, it)
        }.onErrorReturn {
            // If fallbackToLocalCut throws, the subscriber receives an error instead of a bitmap.
            fallbackToLocalCut(bitmap, it)
        }
    }

}

/**
 * Adds the cutout parts to the public form builder, emits the single request Observable, then
 * completes, so the outer stream carries exactly one item.
 */
private fun uploadImage(
    bitmap: Bitmap,
    isVip: Boolean,
    url: String,
    it: ObservableEmitter<Observable<AIServiceBean>>
) {
    val multipartBodyBuilder = ServiceConfigs.getPublicMultipartBodyBuilder()
    multipartBodyBuilder.addParts(CutoutMultipartImpl(bitmap, AiServiceOptions(isVip)).getMultipartBodyParts())

    val api = RetrofitClient.getInstance().create(ApiService::class.java)
    val service = api
    it.onNext(service.uploadImageToService(url, multipartBodyBuilder.build().parts()))
    it.onComplete()
}

/**
 * An upload counts as accepted only if code is 0 and content is non-empty; that content is the key
 * every poll sends.
 */
private fun onUploadResult(
    bitmap: Bitmap,
    serviceCutoutRepository: ServiceCutoutRepository,
    startTime: Long,
    imageBean: AIServiceBean
) = if (imageBean.code == 0 && !TextUtils.isEmpty(imageBean.content)) {
    analysis("抠图图片上传成功")
    Log.d(ServiceCutoutRepository.TAG, "上传图片成功，进入排队， 开始获取图片-----")

    // Poll the server every 1.5 s until the result is ready or polling gives up
    Observable.interval(
        1500,
        TimeUnit.MILLISECONDS,
        Schedulers.io()
    )
        .flatMap {
            pollServiceImage(imageBean, it)
        }
        .takeUntil {
            // takeUntil still passes on the reply that meets the condition, so after 22 polls the
            // 22nd reply itself reaches last; the 405 default applies only if polling completes
            // with no reply.
            shouldStopPolling(serviceCutoutRepository, it)
        }
        .last(
            AIServiceBean(
                405,
                System.currentTimeMillis(),
                "",
                "次数超时",
                false
            )
        )
        .toObservable()
        .flatMap {
            onPollResult(bitmap, startTime, it)
        }
} else {
    // Reached when the upload code is non-zero or content is empty; no polling happens.
    Log.d(ServiceCutoutRepository.TAG, "上传成功:message :${imageBean.message}")
    Log.d(ServiceCutoutRepository.TAG, "服务器排队失败， 使用本地抠图")

    LocalCutoutRepository.INSTANCE.localCut(bitmap)
}

private fun pollServiceImage(imageBean: AIServiceBean, it: Long) =
    ServiceApis.getServiceImageByKey(imageBean.content)

private fun shouldStopPolling(
    serviceCutoutRepository: ServiceCutoutRepository,
    it: AIServiceBean
): Boolean {
    serviceCutoutRepository.retryCount++
    Log.d(
        ServiceCutoutRepository.TAG,
        "获取图片次数:${serviceCutoutRepository.retryCount}, 当前状态:${it.code}, message :${it.message}"
    )
    // Example: replies with code 1 on polls 1 to 21 keep polling, and on poll 22 the count equals
    // 22 and polling stops whatever the code; with a 1.5 s interval that is at least 33 s after
    // upload.
    return (it.code == 0 && !TextUtils.isEmpty(it.content)) ||
            serviceCutoutRepository.retryCount == 22 ||
            it.code == 410
}

private fun onPollResult(
    bitmap: Bitmap,
    startTime: Long,
    bean: AIServiceBean
): Observable<Bitmap> {
    if (bean.code == 405) {
        analysis("抠图超时退出") //超时退出
    }
    Log.d(ServiceCutoutRepository.TAG, "获取图片message:${bean.message}")
    Log.d(ServiceCutoutRepository.TAG, "获取图片成功:${bean.content}")
    // The branch depends only on content, so a reply that ended polling by code 410 or by the
    // limit is still downloaded if it carries content.
    return if (TextUtils.isEmpty(bean.content)) {
        Log.d(ServiceCutoutRepository.TAG, "获取图片失败，使用本地抠图服务")
        LocalCutoutRepository.INSTANCE.localCut(bitmap)
    } else {
        analysis("抠图服务器完成")
        ServiceApis.downloadFileAsBitmap(
            bitmap,
            bean.content,
            "抠图成功",
            {
                analysis("皮卡处理成功")
                // Integer division gives whole seconds: 12,400 ms since startTime records 抠图耗时_12.
                analysis("抠图耗时_${(System.currentTimeMillis() - startTime) / 1000}")
            },
            {
                analysis("抠图失败")
                LocalCutoutRepository.INSTANCE.localCut(bitmap)
            }
        )
    }
}

/**
 * Blocks the current thread until the local cutout emits and returns it only when
 * AiServiceBitmapUtil.isUseful accepts it; blockingFirst also throws if the local stream completes
 * empty.
 */
private fun fallbackToLocalCut(
    bitmap: Bitmap,
    throwable: Throwable
): Bitmap {
    analysis("抠图失败")
    val defLocalCutoutBitmap =  LocalCutoutRepository.INSTANCE.localCut(bitmap).blockingFirst()
    throwable.printStackTrace()
    Log.d(ServiceCutoutRepository.TAG, "使用本地抠图 onErrorReturn throwable:$throwable")

    return if (AiServiceBitmapUtil.isUseful(defLocalCutoutBitmap)) {
        defLocalCutoutBitmap
    } else {
        throw Exception("invalid bitmap!!")
    }
}
