/*
 * Starts a coroutine in the owner's lifecycleScope, so it is cancelled when that lifecycle is
 * destroyed; by default it runs on the main dispatcher and starts immediately.
 */
package com.prirara.retouch.extension

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

fun LifecycleOwner.launchInLifecycleScope(
    context: CoroutineContext =  Dispatchers.Main,
    start: CoroutineStart = CoroutineStart.DEFAULT,
    block: suspend CoroutineScope.() -> Unit
): Job = lifecycleScope.launch(context = context, start = start, block = block)
