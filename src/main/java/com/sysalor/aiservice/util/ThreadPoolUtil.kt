package com.sysalor.aiservice.util

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/** Background threads of the AI service (model initialisation). */
object ThreadPoolUtil {
    private val executor: ExecutorService by lazy { Executors.newCachedThreadPool() }

    fun execute(runnable: Runnable) {
        executor.execute(runnable)
    }
}
