/*
 * Installs process-wide crash handlers that hand uncaught errors to the current activity if it
 * implements UncaughtExceptionHandler, and otherwise exit the process. initCrashHandler must be
 * called once to register the handlers. setCurrentActivity supplies the activity that every path
 * reads through a lock-guarded weak reference. Crashes whose outer stack frames come from
 * Choreographer.doFrame exit at once, while other main-thread crashes re-enter the looper so the
 * app keeps running. RxJava errors instead finish the current activity, or exit if there is none.
 */
package com.sysalor.common.exception.manager

import android.app.Activity
import android.os.Looper
import com.sysalor.common.exception.UncaughtExceptionHandler
import java.lang.ref.WeakReference
import io.reactivex.plugins.RxJavaPlugins

class ExceptionManager private constructor() {

    companion object {
        val INSTANCE: ExceptionManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { ExceptionManager() }
    }

    /**
     * Weak so the manager does not keep an activity alive; get() returns null once it is
     * collected, which callers treat as having no activity.
     */
    private var currentActivity: WeakReference<Activity>? = null
    private val lock = Any()

    fun initCrashHandler() {
        RxJavaPlugins.setErrorHandler(::handleRxError)
        Thread.setDefaultUncaughtExceptionHandler(::handleUncaughtException)
    }

    fun setCurrentActivity(activity: Activity) {
        synchronized(lock) {
            this.currentActivity = WeakReference(activity)
        }
    }

    private fun handleUncaughtException(thread: Thread, e: Throwable) {
        if (isChoreographerCrash(e)) {
            System.exit(0)
            return
        }

        forwardUncaughtException(thread, e)
        if (thread == Looper.getMainLooper().thread) {
            // Keep the main looper running after a crash was handed to the activity
            while (true) {
                try {
                    // Re-entering loop resumes message processing on the main thread; a crash in a
                    // later message is caught below, forwarded, and the loop starts again.
                    Looper.loop()
                } catch (e2: Throwable) {
                    if (isChoreographerCrash(e2)) {
                        System.exit(0)
                        continue
                    }
                    forwardUncaughtException(Thread.currentThread(), e2)
                }
            }
        }
    }

    private fun handleRxError(e: Throwable) {
        finishOnError(Thread.currentThread(), e)
    }

    private fun finishOnError(thread: Thread, e: Throwable) {
        // finish() returns Unit, so the elvis branch runs only when no activity is held.
        getCurrentActivity()?.finish() ?: System.exit(0)
    }

    private fun forwardUncaughtException(thread: Thread, e: Throwable) {
        val activity = getCurrentActivity()
        if (activity is UncaughtExceptionHandler) {
            try {
                activity.uncaughtException(thread, e)
            } catch (e: Throwable) {
                // If the activity's own handler throws, the process exits instead of reporting a
                // second crash.
                System.exit(0)
            }
        } else {
            System.exit(0)
        }
    }

    private fun getCurrentActivity(): Activity? = synchronized(lock) { currentActivity?.get() }

    private fun isChoreographerCrash(e: Throwable?): Boolean {
        if (e == null) {
            return false
        }
        e.stackTrace?.let {
            // Walks from the last element, the outermost caller, inward and checks at most 20
            // frames: with 50 frames, indices 49 down to 30 are checked and index 29 breaks out.
            for (index in it.size - 1 downTo 0) {
                if (it.size - index > 20) {
                    break
                }
                val stackTraceElement = it[index]
                if ("android.view.Choreographer" == stackTraceElement.className
                    && "Choreographer.java" == stackTraceElement.fileName
                    && "doFrame" == stackTraceElement.methodName
                ) {
                    return true
                }
            }
        }
        return false
    }
}
