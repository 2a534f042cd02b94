package com.sysalor.common.exception

/**
 * Implemented by an Activity that wants the crashes ExceptionManager catches while it is the
 * current one, instead of the process ending.
 */
interface UncaughtExceptionHandler {

    fun uncaughtException(thread: Thread, throwable: Throwable)
}
