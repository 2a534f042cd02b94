package com.sysalor.aiservice.bean

import android.graphics.Bitmap
import java.io.Serializable

/**
 * 服务入参
 */
data class AiServiceOptions(
    var isVip: Boolean = false,//是否是vip
    var startServiceAnal: String = "",//开始提交请求，统计
    var uploadSuccessAnal: String? = "",//上传文件成功，统计
    var successGetResultAnal: String = "",//获取动作结果成功，统计
    var endServiceAnal: String = "",//结束服务，统计
    var timeoutAnal: String = "",//超时，统计
    var jobTimePrefixAnal: String = "",//jobId 耗时，统计前缀
    var jobFailAnal: String? = "",//任务失败，统计
    var timeout: Long = 60000L,//超时时间
    var funName: String = "",
    var bitmapCompress: Bitmap.CompressFormat = Bitmap.CompressFormat.JPEG,//Bitmap 压缩格式
) : Serializable {
    /** Upload, server-completed and success events by the names the Volcano calls use. */
    constructor(uploadEventName: String, serverCompletedEventName: String, successEventName: String, isVip: Boolean = false) :
            this(isVip, startServiceAnal = uploadEventName, successGetResultAnal = serverCompletedEventName, endServiceAnal = successEventName)

    /** The same three events by the metrics names the export screen uses. */
    constructor(metricsSubmitBeforeRequest: String, metricsSubmitQueueFetch: String, metricsSubmitAfterRequest: String, isVip: Boolean = false, timeout: Long = 60000L) :
            this(isVip, startServiceAnal = metricsSubmitBeforeRequest, successGetResultAnal = metricsSubmitQueueFetch, endServiceAnal = metricsSubmitAfterRequest, timeout = timeout)
}
