/*
 * Runs one image job against a remote service: it uploads the multipart image parts, fetches the
 * processed result by the key the upload returns, downloads the result file and reports analytics
 * events at each stage. Both public entry points delegate to the same private routine, which runs
 * on the IO dispatcher under the caller's timeout. Stage events are both logged and uploaded in a
 * fixed order. Timeout, failure or duration events are reported only after the timed block ends.
 */
package com.sysalor.aiservice.repository.volcano

import com.sysalor.aiservice.api.ApiService
import com.sysalor.aiservice.api.ErrorCode
import com.sysalor.aiservice.api.ServiceApis.downloadFile
import com.sysalor.aiservice.api.ServiceApis.getServiceResultByKey
import com.sysalor.aiservice.api.ServiceApis.getUrl
import com.sysalor.aiservice.api.ServiceApis.updateServiceUUID
import com.sysalor.aiservice.api.ServiceApis.uploadAnalysis
import com.sysalor.aiservice.api.ServiceConfigs
import com.sysalor.aiservice.api.addParts
import com.sysalor.aiservice.bean.AiServiceOptions
import com.sysalor.aiservice.bean.AiServiceResultBean
import com.sysalor.aiservice.repository.multipart.Multipart
import com.sysalor.aiservice.util.AiServiceAppUtil
import com.sysalor.aiservice.util.analysis
import com.sysalor.aiservice.util.log
import com.sysalor.net.RetrofitClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull

class ImageEngineRepository {
    companion object {
        const val TAG = "AiService"

        /**
         * Lazily created shared instance. The constructor stays public, so other instances can
         * still be made.
         */
        val INSTANCE by lazy {
            ImageEngineRepository()
        }
    }

    private suspend fun startService(
        url: String,
        options: AiServiceOptions,
        multipart: Multipart,
    ): AiServiceResultBean = withContext(Dispatchers.IO) {
        // Stays null only when the timed block does not finish within the timeout.
        var resultBean: AiServiceResultBean? = null
        val start = System.currentTimeMillis()
        log(TAG, "超时时间${options.timeout}")
        // withTimeoutOrNull takes milliseconds and yields null instead of throwing when time runs
        // out.
        resultBean = withTimeoutOrNull(options.timeout) {
            try {
                // The service UUID is refreshed before the start event, so each job is reported
                // under the updated UUID.
                updateServiceUUID()
                analysis(options.startServiceAnal)
                uploadAnalysis(options.startServiceAnal)

                val serviceUrl = getUrl(url)
                val builder = ServiceConfigs.getPublicMultipartBodyBuilder()
                builder.addParts(multipart.multipartBodyParts)

                log(TAG, "开始上传图片")
                val serviceBean = RetrofitClient.instance.create(ApiService::class.java)
                    .uploadImageToService0(serviceUrl, builder.build().parts())
                // An upload counts as accepted only with a SUCCESS code and a non-empty content,
                // because that content is the key used to fetch the result.
                if (serviceBean.code == ErrorCode.SUCCESS && serviceBean.content.isNotEmpty()) {
                    analysis(options.uploadSuccessAnal)
                    uploadAnalysis(options.uploadSuccessAnal)
                    log(TAG, "上传图片成功，进入排队， 开始获取图片-----")

                    //处理
                    val resultBean = getServiceResultByKey(serviceBean.content, multipart.aiFunType())
                    if (resultBean.errorCode == ErrorCode.SUCCESS) {
                        analysis(options.successGetResultAnal)
                        uploadAnalysis(options.successGetResultAnal)
                        //下载
                        val fileName = AiServiceAppUtil.getUrlFileName(resultBean.contentPath)
                        log(TAG, "获取图片链接成功开始下载")
                        // When no file name can be taken from the address, an empty name is passed
                        // on.
                        val path = downloadFile(resultBean.contentPath, fileName ?: "")
                        if (path.isEmpty()) {
                            //下载失败
                            resultBean.errorCode = ErrorCode.OTHER_ERROR
                        } else {
                            log(TAG, "图片下载完成")

                            analysis(options.endServiceAnal)
                            uploadAnalysis(options.endServiceAnal)
                        }
                        // A failed download returns OTHER_ERROR with an empty contentPath.
                        resultBean.contentPath = path ?: ""
                        return@withTimeoutOrNull resultBean
                    } else {
                        return@withTimeoutOrNull resultBean
                    }
                } else {
                    log(TAG, "上传成功:message :" + serviceBean.message)
                    //上传失败
                    log(TAG, "服务器排队失败")
                    // A rejected upload carries the server's own code and message to the caller,
                    // with an empty path.
                    return@withTimeoutOrNull AiServiceResultBean(serviceBean.code, serviceBean.message, "")
                }
            } catch (t: Throwable) {
                t.printStackTrace()
                // Any exception inside the job becomes an OTHER_ERROR result carrying the
                // exception message, or an empty one.
                AiServiceResultBean(ErrorCode.OTHER_ERROR, t.message ?: "", "")
            }
        }
        // These checks are mutually exclusive, so exactly one of the timeout, failure or duration
        // events is reported per call.
        try {
            if (resultBean == null) {
                analysis(options.timeoutAnal)
                uploadAnalysis(options.timeoutAnal)
            }
            if (resultBean != null && resultBean.errorCode != ErrorCode.SUCCESS) {//服务错误
                analysis(options.jobFailAnal)
                uploadAnalysis(options.jobFailAnal)
            }
            if (resultBean != null && resultBean.errorCode == ErrorCode.SUCCESS) {
                //处理图片成功
                val durationTime = Math.rint((System.currentTimeMillis() - start).toDouble() / 1000).toInt()
                analysis("${options.jobTimePrefixAnal}_耗时_$durationTime")
            }
        } catch (t: Throwable) {
            t.printStackTrace()
        }
        // A timed-out job returns the generic failure bean instead of null.
        return@withContext resultBean ?: AiServiceResultBean.Fail()
    }

    /**
     * 上传图片, result 不为null，判断resultBean是否成功
     */
    suspend fun startEnergyService(
        url: String,
        options: AiServiceOptions,
        multipart: Multipart,
    ): AiServiceResultBean {
        // The caller's url is passed through unchanged, whereas startVolcanoService fixes it to
        // "v4/upload".
        return startService(url, options, multipart)
    }

    /**
     * 上传图片, result 不为null，判断resultBean是否成功
     */
    suspend fun startVolcanoService(options: AiServiceOptions, multipart: Multipart): AiServiceResultBean = startService("v4/upload", options, multipart)

}
