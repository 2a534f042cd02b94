/*
 * Network helpers for an image-processing service: endpoint paths, file download with retries,
 * polling for a job result by key, caching a per-server UUID, and sending analytics events.
 * Downloads go through the ApiService built by RetrofitClient. The response body is streamed into
 * a file under the "cutoutImage" internal storage directory, and the saved path or a decoded
 * Bitmap is handed back. Coroutine helpers switch to Dispatchers.IO or suspend with delay, while
 * the Observable helpers block their thread with SystemClock.sleep between retries. Request URLs
 * are built by joining AIServiceLib.baseUrl with a path, so every helper targets the server
 * configured there.
 */
package com.sysalor.aiservice.api

import android.graphics.Bitmap
import android.os.SystemClock
import android.text.TextUtils
import com.sysalor.aiservice.AIServiceLib
import com.sysalor.aiservice.bean.AIServiceBean
import com.sysalor.aiservice.bean.AiServiceResultBean
import com.sysalor.aiservice.util.AiServiceAppUtil
import com.sysalor.aiservice.util.AiServiceBitmapUtil
import com.sysalor.aiservice.util.EnvironmentUtil
import com.sysalor.aiservice.util.analysis
import com.sysalor.aiservice.util.log
import com.sysalor.net.RetrofitClient
import io.reactivex.Observable
import timber.log.Timber
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext
import okhttp3.ResponseBody

/**
 * Stateless singleton; all shared state is read from AIServiceLib and ServiceConfigs.
 */
object ServiceApis {

    const val TEXT_OCR = "v4/ocr"

    /**
     * 在线抠图补图上传
     */
    const val UPLOAD_INPAINT_IMAGE_URL = "/v3/inpaintUpload"

    /**
     * 上传抠图图片
     */
    const val UPLOAD_CUTOUT_IMAGE_URL = "v1/upload"

    /**
     * 动态表情合成
     */
    const val UPLOAD_DYNAMIC_FACE_URL = "v1/picFaceDriven"

    /**
     * 图片上色
     */
    const val UPLOAD_COLOR_IMAGE_URL = "v1/addColor"

    /**
     * 动漫头像
     */
    const val UPLOAD_CARTOON_IMAGE_URL = "v1/animeAvatar"

    /**
     * 一键换天
     */
    const val REPLACE_SKY_IMAGE_URL = "/v3/replaceSky"

    /**
     * 换年龄
     */
    const val UPLOAD_CHANGE_AGE_URL = "v3/changeAgePic"

    /**
     * 画质修复
     */
    const val AI_QI_ENHANCE = "v3/increase"

    /**
     * 上传到火山引擎
     */
    const val UPLOAD_VOLCENGINE_IMAGE_URL = "v4/upload"

    /**
     * 下载处理后的图片
     */
    suspend fun downloadFile(
        downloadUrl: String,
        fileName: String,
        maxLoadCount: Int = 5
    ): String {
        // The loop runs while the counter is at or above zero, so the default of 5 allows six
        // attempts, each failure costing one second.
        var retryCount = maxLoadCount
        // A failed request, a failed save, or an empty path each lower the counter and go around
        // again; only a non-empty path leaves early.
        while (retryCount >= 0) {
            try {
                val result =
                    RetrofitClient.instance.create(ApiService::class.java)
                        .downLoadFile(downloadUrl)
                return try {
                    // The target directory is the "cutoutImage" storage path plus a separator, and
                    // fileName is written inside it, replacing any earlier file of that name.
                    val path = saveFileKt(
                        result, "${
                            EnvironmentUtil.getInternalStorageDirectory(
                                AIServiceLib.getContext(),
                                "cutoutImage"
                            )?.absolutePath
                        }${File.separator}",
                        fileName
                    ).absolutePath
                    if (path.isNullOrEmpty()) {
                        retryCount -= 1
                        delay(1000)
                        Timber.tag("AiService").d("下载失败进行重试 ," + retryCount)
                        continue
                    }
                    path
                } catch (e: Throwable) {
                    delay(1000)
                    retryCount -= 1
                    continue
                }
            } catch (e: Throwable) {
                delay(1000)
                retryCount -= 1
                continue
            }
        }
        // Callers get an empty string, not an exception, once every attempt has failed.
        return ""
    }

    /**
     * Copies the body in 4 KB chunks on the IO dispatcher, creating the directory first if it is
     * absent.
     */
    suspend fun saveFileKt(
        responseBody: ResponseBody,
        destFileDir: String,
        destFileName: String
    ): File = withContext(Dispatchers.IO) {
        val time = System.currentTimeMillis()
        val bytes = ByteArray(4096)
        var inputStream: InputStream? = null
        var fos: FileOutputStream? = null
        try {
            inputStream = responseBody.byteStream()
            val file = File(destFileDir)

            if (!file.exists()) {
                file.mkdirs()
            }
            val saveFile = File(file, destFileName)
            fos = FileOutputStream(saveFile)
            while (true) {
                val read = inputStream.read(bytes)
                // Cancellation of the calling coroutine also ends the copy, and the file returned
                // then holds only the bytes written so far.
                if (read == -1 || !isActive) {
                    break
                }
                fos.write(bytes, 0, read)
            }
            fos.flush()
            return@withContext saveFile
        } finally {
            // Both streams are closed in finally whether the copy succeeds or throws; close errors
            // are printed and do not replace the result.
            try {
                inputStream?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
            try {
                fos?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * The save runs inside map, so the file is written on whichever scheduler delivers the
     * response.
     */
    fun downloadFileObservable(
        downloadUrl: String,
        destPath: String,
        fileName: String
    ): Observable<String> {
        return RetrofitClient.instance
            .create(ApiService::class.java)
            .downLoadFileObservable(downloadUrl)
            .map { responseBody ->
                val file: File =
                    saveFile(responseBody, destPath, fileName)
                return@map file.absolutePath
            }
    }

    /**
     * Blocking counterpart of saveFileKt with no cancellation check; it copies until the stream
     * returns -1.
     */
    fun saveFile(
        responseBody: ResponseBody,
        destFileDir: String,
        destFileName: String
    ): File {
        val time = System.currentTimeMillis()
        val bytes = ByteArray(4096)
        var inputStream: InputStream? = null
        var fos: FileOutputStream? = null
        try {
            inputStream = responseBody.byteStream()
            var read: Int
            val file = File(destFileDir)
            if (!file.exists()) {
                file.mkdirs()
            }
            val saveFile = File(file, destFileName)
            fos = FileOutputStream(saveFile)
            while (inputStream.read(bytes).also { read = it } != -1) {
                fos.write(bytes, 0, read)
            }
            fos.flush()
            return saveFile
        } finally {
            try {
                inputStream?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
            try {
                fos?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Retries recursively, lowering retryCount by one per call: with 3, up to four downloads run
     * (3, 2, 1, 0), each starting with a new timestamped file name.
     */
    fun downloadFileAsBitmap(
        normalBitmap: Bitmap,
        url: String,
        analString: String = "",
        successFunction: () -> Unit = {},
        errorFunction: () -> Observable<Bitmap>,
        retryCount: Int = 3
    ): Observable<Bitmap> {
        // Reached only after repeated stream errors, so the caller then receives the bitmap it
        // passed in.
        if (retryCount < 0) {
            return Observable.just(normalBitmap)
        }
        val destPath = "${
            EnvironmentUtil.getInternalStorageDirectory(
                AIServiceLib.getContext(),
                "cutoutImage"
            )?.absolutePath
        }${File.separator}"
        // The catch covers failures while building the chain; errors emitted later are handled by
        // onErrorResumeNext.
        try {
            return downloadFileObservable(
                url,
                destPath,
                "${System.currentTimeMillis()}s_cutout.png"
            ).flatMap { filePath ->
                val bitmap = AiServiceBitmapUtil.decodeFile(
                    AIServiceLib.getContext(),
                    filePath
                )
                // Only a usable decode counts as success: the analytics event and successFunction
                // run once and the result is scaled to normalBitmap's width and height.
                val isNotError = AiServiceBitmapUtil.isUseful(bitmap)
                if (isNotError) {
                    analysis(analString)
                    successFunction()
                    return@flatMap Observable.just(
                        AiServiceBitmapUtil.scaleBitmap(
                            bitmap,
                            normalBitmap.width,
                            normalBitmap.height
                        )
                    )
                }
                // A decoded but unusable bitmap on the last allowed attempt (retryCount 0) yields
                // errorFunction's Observable rather than normalBitmap.
                if (retryCount - 1 < 0) {
                    return@flatMap errorFunction()
                }
                // This sleep blocks the emitting thread for a second before the next attempt.
                SystemClock.sleep(1000L)
                return@flatMap downloadFileAsBitmap(
                    normalBitmap, url, analString, successFunction, errorFunction, retryCount - 1
                )
            }.onErrorResumeNext { _: Throwable ->
                SystemClock.sleep(1000L)
                // Stream errors never reach errorFunction; once the count drops below zero they
                // end in normalBitmap.
                downloadFileAsBitmap(
                    normalBitmap, url, analString, successFunction, errorFunction, retryCount - 1
                )
            }
        } catch (e: Throwable) {
            SystemClock.sleep(1000L)
            return downloadFileAsBitmap(
                normalBitmap, url, analString, successFunction, errorFunction, retryCount - 1
            )
        }
    }

    fun getBaseUrlByAiFunAction(): String {
        return AIServiceLib.baseUrl
    }

    /**
     * Plain concatenation with no separator inserted, so the path's own leading slash, or lack of
     * one, decides the final URL.
     */
    fun getUrl(api: String): String {
        return getBaseUrlByAiFunAction() + api
    }

    /**
     * 通过key轮询获取结果
     */
    suspend fun getServiceResultByKey(
        key: String,
        action: AiFunAction
    ): AiServiceResultBean {
        // The first poll waits 1.5 seconds, and each later poll waits another 1.5 seconds,
        // creating a new ApiService each time.
        delay(1500)

        val insServiceApi = RetrofitClient.instance.create(ApiService::class.java)
        var serviceResultByKey = insServiceApi.getServiceResult(getUrl("v4/downLoad/") + key)
        while (true) {
            Timber.tag("AiService")
                .d("文件获取状态message:" + serviceResultByKey.message + ", code:" + serviceResultByKey.code)
            // Success is returned only when content is non-empty; a success code with empty
            // content falls through to the wait check below.
            if (serviceResultByKey.code == ErrorCode.SUCCESS) {
                if (!TextUtils.isEmpty(serviceResultByKey.content)) {
                    return AiServiceResultBean(
                        ErrorCode.SUCCESS,
                        "success",
                        serviceResultByKey.content
                    )
                }
            }
            // Only the WAIT code keeps polling; any other code returns at once with the server's
            // code and message and empty content. There is no attempt limit, so polling ends only
            // on a non-WAIT code, an exception, or coroutine cancellation.
            if (serviceResultByKey.code == ErrorCode.WAIT) {
                //表示等待中
            } else {
                return AiServiceResultBean(
                    serviceResultByKey.code,
                    serviceResultByKey.message,
                    ""
                )
            }

            delay(1500)
            serviceResultByKey = RetrofitClient.instance.create(ApiService::class.java)
                .getServiceResult(getUrl("v4/downLoad/") + key)
        }
    }

    /**
     * Single request with no polling or retry; the caller handles pending states.
     */
    fun getServiceImageByKey(key: String): Observable<AIServiceBean> {
        return RetrofitClient.instance.create(ApiService::class.java)
            .getServiceImage(getUrl("v4/downLoad/") + key)
    }

    /**
     * The UUID is cached per base URL along with the time it was fetched.
     */
    suspend fun updateServiceUUID() = withContext(Dispatchers.IO) {
        val time = System.currentTimeMillis()
        val baseUrlByAiFunAction = getBaseUrlByAiFunAction()
        val serviceUUIDInfo =
            ServiceConfigs.getServiceUUIDInfo(baseUrlByAiFunAction)
        val updateTime = serviceUUIDInfo.second
        val uuid = serviceUUIDInfo.first
        // 1000 * 60 * 15 is 900,000 ms: a non-empty UUID fetched 10 minutes ago is reused, and one
        // fetched 16 minutes ago is requested again.
        if (time - updateTime <= 1000 * 60 * 15 && uuid.isNotEmpty()) {
            //不用更新uuid
            return@withContext
        }

        // On success the new UUID is stored with the current time.
        try {
            val uploadImageResult = RetrofitClient.instance
                .create(ApiService::class.java)
                .getAiServiceUUID(getUrl("v4/getUuid"), ServiceConfigs.getPublicParams())

            ServiceConfigs.updateServiceUUIDInfo(
                baseUrlByAiFunAction,
                uploadImageResult.content, System.currentTimeMillis()
            )

            log("AiService", "更新" + baseUrlByAiFunAction + "服务UUID:成功" + uploadImageResult.content)
        } catch (e: Throwable) {
            // Any failure stores an empty UUID with time 0, so the next call always requests a new
            // one.
            ServiceConfigs.updateServiceUUIDInfo(baseUrlByAiFunAction, "", 0)
            e.printStackTrace()
            log("AiService", "更新" + baseUrlByAiFunAction + "服务UUID:失败")
        }
    }

    /**
     * Fire-and-forget event upload; a null or empty type sends nothing.
     */
    suspend fun uploadAnalysis(type: String?) = withContext(Dispatchers.IO) {
        try {
            if (type.isNullOrEmpty()) {
                return@withContext
            }
            val packageName = AiServiceAppUtil.getPackageName(AIServiceLib.getContext())
            // The debug flag picks which collection endpoint receives the event, along with
            // platform id, package name and function id.
            val url = if (AIServiceLib.isDebug) {
                "http://203.0.113.10:8086/ptp/upMobileData"
            } else {
                "https://analytics.example/ptp/upMobileData"
            }
            val uploadImageResult = RetrofitClient.instance
                .create(ApiService::class.java)
                .uploadAnalysis(
                    url,
                    AIServiceLib.platId,
                    packageName,
                    AIServiceLib.funcId,
                    type
                )
            log("自家埋点上报", "result:$uploadImageResult")
        } catch (e: Exception) {
            // Exceptions are only logged and never rethrown, so failed uploads do not reach
            // callers.
            log("自家埋点上报", "exception:${e.message}")
        }
    }
}
