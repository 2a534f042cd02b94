/*
 * Sends a bitmap to the anime-avatar service and returns the processed image as an Observable,
 * falling back to the input bitmap when the service cannot deliver one. serviceCartoon builds a
 * multipart upload and posts it. When the response has code 0 and a non-empty content key, it
 * polls ServiceApis.getServiceImageByKey every 1.5 seconds until the image is ready, the service
 * answers 410, or 22 polls have returned. A ready result is downloaded through
 * ServiceApis.downloadFileAsBitmap. Any other outcome, and any upstream error, yields the original
 * bitmap, unless that bitmap is no longer usable, in which case the stream fails.
 */
package com.sysalor.aiservice.repository.cartoon

import android.graphics.Bitmap
import android.text.TextUtils
import android.util.Log

import com.sysalor.aiservice.AIServiceLib
import com.sysalor.aiservice.api.ApiService
import com.sysalor.aiservice.api.ServiceApis
import com.sysalor.aiservice.api.ServiceConfigs
import com.sysalor.aiservice.api.addParts
import com.sysalor.aiservice.bean.AIServiceBean
import com.sysalor.aiservice.bean.AiServiceOptions
import com.sysalor.aiservice.repository.cutout.LocalCutoutRepository
import com.sysalor.aiservice.repository.multipart.energy.CartoonMultipartImpl
import com.sysalor.aiservice.util.AiServiceBitmapUtil
import com.sysalor.aiservice.util.analysis
import com.sysalor.net.RetrofitClient

import io.reactivex.Observable

import java.util.concurrent.TimeUnit

import io.reactivex.schedulers.Schedulers
import timber.log.Timber

class ServiceCartoonRepository {
    companion object {
        const val TAG = "卡通特效"

        /**
         * Created on first access by a synchronized lazy delegate, so every caller shares one
         * repository.
         */
        val INSTANCE by lazy { ServiceCartoonRepository() }
    }

    fun serviceCartoon(bitmap: Bitmap): Observable<Bitmap> {
        Timber.tag(TAG).d("使用服务器进行卡通特效制作")
        // The URL and the upload analytics event are produced when serviceCartoon is called, not
        // when the returned Observable is subscribed.
        val url = ServiceApis.getUrl("v1/animeAvatar")
        analysis("卡通图片上传")
        // Building the body and creating the request wait until subscription; the emitted item is
        // itself the request Observable, which the following flatMap subscribes to.
        return Observable.create<Observable<AIServiceBean>> {
            try {
                val multipartBodyBuilder = ServiceConfigs.getPublicMultipartBodyBuilder()
                // The VIP flag is read at subscription time, so a change between calling
                // serviceCartoon and subscribing is picked up.
                val isVip = AIServiceLib.isVip
                multipartBodyBuilder.addParts(
                    CartoonMultipartImpl(
                        bitmap, 4, AiServiceOptions(isVip)
                    ).getMultipartBodyParts()
                )
                val body = multipartBodyBuilder.build()
                it.onNext(
                    RetrofitClient.instance.create(ApiService::class.java).uploadImageToService(
                        url, body.parts()
                    )
                )
                it.onComplete()
            } catch (e: Throwable) {
                e.printStackTrace()
                it.onError(e)
            }
        }.flatMap {
            it
        }.flatMap { cartoonBean ->
            Log.d(TAG, "code = ${cartoonBean.code}")
            Log.d(TAG, "content = ${cartoonBean.content}")
            if (cartoonBean.code == 0 && !TextUtils.isEmpty(cartoonBean.content)) {
                Log.d(TAG, "上传图片成功")
                // Each polling stream keeps its own counter, so the 22-attempt limit applies per request.
                var imageFetchCount = 0
                Observable.interval(1500L, TimeUnit.MILLISECONDS, Schedulers.io())
                    .flatMap {
                        /*
                         * 轮询获取图片，获取到图片、获取失败退出轮询
                         */
                        ServiceApis.getServiceImageByKey(cartoonBean.content)
                    }
                    .takeUntil {
                        // Counts responses, not ticks: with a 1.5 s interval whose first tick
                        // comes after 1.5 s, the 22nd response arrives no earlier than about 33 s
                        // after subscription.
                        imageFetchCount++
                        Log.d(
                            TAG,
                            "获取图片次数:$imageFetchCount, 当前状态:${it.code}, message :${it.message}"
                        )

                        // && binds tighter than ||, so polling stops on a ready image (code 0 with
                        // content), on the 22nd response, or on code 410; takeUntil still emits
                        // that final response downstream.
                        if (it.code == 0 && !TextUtils.isEmpty(it.content) || imageFetchCount == 22 || it.code == 410) {
                            true
                        } else {
                            false
                        }
                    }
                    .last(
                        AIServiceBean(
                            405, System.currentTimeMillis(), "", "次数超时", false
                        )
                    )
                    .toObservable()
                    .flatMap {
                        Log.d(TAG, "获取图片message:${it.message}")
                        Log.d(TAG, "获取图片成功:${it.content}")
                        // Empty content means polling ended at the limit, on 410, or with the
                        // default 405 value that last supplies when no response arrived; the
                        // caller then gets its own bitmap back.
                        if (TextUtils.isEmpty(it.content)) {
                            Log.d(TAG, "获取图片失败")
                            Observable.just(bitmap)
                        } else {
                            analysis("卡通服务器完成")
                            // The second lambda hands downloadFileAsBitmap a local cutout of the
                            // original bitmap.
                            ServiceApis.downloadFileAsBitmap(bitmap, it.content, "卡通成功", {
                                analysis("皮卡处理成功")
                            }, {
                                LocalCutoutRepository.INSTANCE.localCut(bitmap)
                            }, 3)
                        }
                    }
            } else {
                Log.d(TAG, "获取失败")
                Observable.just(bitmap)
            }
        }.onErrorReturn {
            Log.d(TAG, "mes = ${it.message}")
            // Errors from anywhere above, including an upload failure reported by the create
            // block, end here; throwing inside onErrorReturn turns the fallback into an error when
            // the input bitmap is not usable.
            if (!AiServiceBitmapUtil.isUseful(bitmap)) {
                throw Exception("invalid bitmap!!")
            } else {
                bitmap
            }
        }
    }
}
