package com.sysalor.common.util

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

object ThreadPoolUtil {

    private val executor: ExecutorService = Executors.newCachedThreadPool()

    /**
     * Runs the task on a background thread of a shared pool.
     */
    @JvmStatic
    fun execute(task: Runnable) {
        executor.execute(task)
    }
}
