/*
 * Uploads an image as multipart parts to a remote text recognition endpoint, then fetches the
 * recognized text using the key the upload returns, all on the IO dispatcher under one overall
 * timeout. A lazily created shared instance exposes one public entry that fixes the endpoint path
 * and hands off to the private worker. Analytics events named in the options are logged and
 * reported at start, upload success, result success, timeout and job failure. A successful run
 * also logs its duration in whole seconds.
 */
package com.sysalor.aiservice.repository.volcano

import com.sysalor.aiservice.api.ApiService
import com.sysalor.aiservice.api.ErrorCode
import com.sysalor.aiservice.api.ServiceApis
import com.sysalor.aiservice.api.ServiceConfigs
import com.sysalor.aiservice.api.addParts
import com.sysalor.aiservice.bean.AiServiceOptions
import com.sysalor.aiservice.bean.AiServiceResultBean
import com.sysalor.aiservice.repository.multipart.Multipart
import com.sysalor.aiservice.util.analysis
import com.sysalor.aiservice.util.log
import com.sysalor.net.RetrofitClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import kotlin.math.round

class TextOcrEngineRepository {

    companion object {
        const val TAG = "AiService"

        val INSTANCE: TextOcrEngineRepository
            get() = lazyInstance.value

        /**
         * Kotlin's lazy is synchronized by default, so concurrent first reads of INSTANCE still
         * create a single repository.
         */
        private val lazyInstance = lazy {
            TextOcrEngineRepository()
        }

    }

    /**
     * 火山引擎服务
     */
    suspend fun startVolcanoService(
        options: AiServiceOptions,
        multipart: Multipart
    ): AiServiceResultBean = startService("v4/ocr", options, multipart)


    /**
     * 上传图片并在超时时间内获取文字识别结果
     */
    private suspend fun startService(
        url: String, options: AiServiceOptions,
        multipart: Multipart
    ): AiServiceResultBean = withContext(Dispatchers.IO) {
        val uploadStartTime = System.currentTimeMillis()
        log(TAG, "超时时间" + options.timeout)
        // A null result here means the whole upload-and-fetch sequence did not finish within
        // options.timeout.
        val bean: AiServiceResultBean? = withTimeoutOrNull(options.timeout) {
            return@withTimeoutOrNull try {
                ServiceApis.updateServiceUUID()
                analysis(options.startServiceAnal)
                ServiceApis.uploadAnalysis(options.startServiceAnal)

                val getUrl = ServiceApis.getUrl(url)
                val bodyBuilder = ServiceConfigs.getPublicMultipartBodyBuilder()
                bodyBuilder.addParts(multipart.multipartBodyParts)

                log(TAG, "开始上传图片")
                val serviceBean = RetrofitClient.INSTANCE.getApiService(ApiService::class.java)
                    .uploadImageToService0(getUrl, bodyBuilder.build().parts())


                log(TAG, "结果返回-serviceBean:$serviceBean")
                // An upload counts as queued only with a success code and a non-empty content key.
                // Otherwise the server's code and message are returned with empty content.
                if (serviceBean.code == ErrorCode.SUCCESS && serviceBean.content.isNotEmpty()) {
                    analysis(options.uploadSuccessAnal)
                    ServiceApis.uploadAnalysis(options.uploadSuccessAnal)
                    log(TAG, "上传图片成功，进入排队， 开始获取文字识别内容-----")
                    // apply hands back the fetched bean itself, so it becomes the block's result
                    // whatever its errorCode. The success event fires only for a success code.
                    ServiceApis.getServiceResultByKey(
                        serviceBean.content,
                        multipart.aiFunType()
                    ).apply {
                        if (this.errorCode == ErrorCode.SUCCESS) {
                            log(TAG, "获取文字识别成功")
                            analysis(options.successGetResultAnal)
                            ServiceApis.uploadAnalysis(options.successGetResultAnal)
                        }
                    }
                } else {
                    log(TAG, "上传成功:message :${serviceBean.message}")
                    log(TAG, "服务器排队失败")
                    AiServiceResultBean(serviceBean.code, serviceBean.message, "")
                }
            } catch (e: Throwable) {
                e.printStackTrace()
                // Exceptions in the timed block become an OTHER_ERROR bean, so the caller gets a
                // result instead of a throw.
                AiServiceResultBean(ErrorCode.OTHER_ERROR, e.message ?: "", "")
            }
        }
        // Reporting failures are only printed, so analytics can never change the bean that is
        // returned.
        try {
            // 超时或任务失败时上报统计
            if (bean == null) {
                analysis(options.timeoutAnal)
                ServiceApis.uploadAnalysis(options.timeoutAnal)
            } else if (bean.errorCode != ErrorCode.SUCCESS) {
                analysis(options.jobFailAnal)
                ServiceApis.uploadAnalysis(options.jobFailAnal)
            }
            if (bean != null && bean.errorCode == ErrorCode.SUCCESS) {
                val uploadEndTime = System.currentTimeMillis()
                val interval = uploadEndTime - uploadStartTime
                // kotlin.math.round sends ties to the even number: 2400 ms gives 2, 2500 ms gives
                // 2, 3500 ms gives 4.
                val t = round(interval / 1000.0).toInt()
                analysis("${options.jobTimePrefixAnal}_耗时_$t")
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        // A timeout, where bean is null, is turned into the default Fail bean.
        return@withContext bean ?: AiServiceResultBean.Fail()
    }

}
