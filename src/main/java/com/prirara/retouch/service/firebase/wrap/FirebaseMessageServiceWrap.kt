package com.prirara.retouch.service.firebase.wrap

import com.sysalor.component.service.AutoServiceUtil
import firebase.FirebaseMessageService

/**
 * 通过 AutoServiceUtil 加载 FirebaseMessageService，未找到实现时各方法不做任何处理
 */
object FirebaseMessageServiceWrap {
    /**
     * Loaded once, on first use. A null result is cached too, so every later call is a no-op.
     */
    private val serviceLazy by lazy {
        AutoServiceUtil.load(FirebaseMessageService::class.java)
    }

    fun getService() = serviceLazy

    /**
     * 调用 FirebaseMessageService 中的 onDeletedMessages 方法
     */
    suspend fun onDeletedMessages() {
        getService()?.onDeletedMessages()
    }

    /**
     * 调用 FirebaseMessageService 中的 onNewToken 方法
     */
    suspend fun onNewToken(token: String) {
        getService()?.onNewToken(token)
    }
}
