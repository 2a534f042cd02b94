/*
 * Wraps an AndroidX activity-result launcher so that each launch brings its own callback. launch
 * stores the callback in pendingCallback, and the registered result handler calls it once and then
 * clears it.
 */
package com.sysalor.component.launcher

import android.annotation.SuppressLint
import androidx.core.app.ActivityOptionsCompat
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultCaller
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContract

/**
 * 在ActivityResultLauncher上层封装一下，launch时传入回调，结果返回后回调一次并清空
 */
open class BaseActivityResultLauncher<I, O>(caller: ActivityResultCaller, contract: ActivityResultContract<I, O>) {
    /**
     * Only one callback is held at a time. Launching again before a result arrives replaces the
     * earlier callback, so the earlier caller never hears back.
     */
    private var pendingCallback: ActivityResultCallback<O>? = null

    /**
     * Registration happens in the constructor, so instances must be created before the caller is
     * started, as registerForActivityResult requires.
     */
    private val registeredLauncher: ActivityResultLauncher<I> = caller.registerForActivityResult(contract) {
        pendingCallback?.onActivityResult(it)
        pendingCallback = null
    }

    fun launch(@SuppressLint("UnknownNullness") input: I, callback: ActivityResultCallback<O>) {
        pendingCallback = callback
        registeredLauncher.launch(input)
    }

    fun launch(input: I, options: ActivityOptionsCompat, callback: ActivityResultCallback<O>) {
        pendingCallback = callback
        registeredLauncher.launch(input, options)
    }
}
