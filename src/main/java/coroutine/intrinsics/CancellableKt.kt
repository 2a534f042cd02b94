/*
 * Starts suspend blocks at once in the calling thread, without a dispatcher, and routes their
 * outcome to a continuation. Each start function runs the block uninterceptedly, turns a thrown
 * exception into a failed resume, and resumes with the value only when the block did not suspend.
 * The startUndispatched forms also install the completion's thread context around the call. The
 * undispatchedResult forms instead complete the ScopeCoroutine itself and hand its final state
 * back as a return value or a throw.
 */
package coroutine.intrinsics

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlinx.coroutines.COMPLETING_WAITING_CHILDREN
import kotlinx.coroutines.CompletedExceptionally
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.unboxState
import kotlinx.coroutines.internal.ScopeCoroutine
import kotlinx.coroutines.internal.probeCoroutineCreated
import kotlinx.coroutines.internal.recoverStackTrace
import kotlinx.coroutines.internal.restoreThreadContext
import kotlinx.coroutines.internal.updateThreadContext

/**
 * Runs the block in the current thread with the completion's thread context installed
 * and resumes the completion directly unless the block suspended.
 */
public fun <T> (suspend () -> T).startUndispatched(completion: Continuation<T>) {
    // All later resumes go to the continuation returned by the probe, not to completion itself.
    val actualCompletion = probeCoroutineCreated(completion)
    val value = try {
        val context = completion.context
        // This installs the context's thread-local elements, and oldValue is what
        // restoreThreadContext needs to undo them.
        val oldValue = updateThreadContext(context, null)
        try {
            startCoroutineUninterceptedOrReturn(actualCompletion)
        } finally {
            restoreThreadContext(context, oldValue)
        }
    } catch (e: Throwable) {
        // When the block throws before its first suspension, the completion fails, and the return
        // keeps the success path below from resuming it a second time.
        actualCompletion.resumeWith(Result.failure(e))
        return
    }
    // A suspended block resumes actualCompletion itself later, so resuming here too would deliver
    // two results.
    if (value !== COROUTINE_SUSPENDED) {
        @Suppress("UNCHECKED_CAST")
        actualCompletion.resumeWith(Result.success(value as T))
    }
}

/**
 * This is the receiver variant of the function above, with the same steps and receiver passed as
 * the block's this.
 */
public fun <R, T> (suspend R.() -> T).startUndispatched(receiver: R, completion: Continuation<T>) {
    val actualCompletion = probeCoroutineCreated(completion)
    val value = try {
        val context = completion.context
        val oldValue = updateThreadContext(context, null)
        try {
            startCoroutineUninterceptedOrReturn(receiver, actualCompletion)
        } finally {
            restoreThreadContext(context, oldValue)
        }
    } catch (e: Throwable) {
        actualCompletion.resumeWith(Result.failure(e))
        return
    }
    if (value !== COROUTINE_SUSPENDED) {
        @Suppress("UNCHECKED_CAST")
        actualCompletion.resumeWith(Result.success(value as T))
    }
}

/**
 * Runs the block in the current thread without touching the thread context
 * and resumes the completion directly unless the block suspended.
 */
public fun <T> (suspend () -> T).startCancellable(completion: Continuation<T>) {
    val actualCompletion = probeCoroutineCreated(completion)
    // Unlike startUndispatched, no thread context is updated here, so the block runs with whatever
    // context the calling thread already has.
    val value = try {
        startCoroutineUninterceptedOrReturn(actualCompletion)
    } catch (e: Throwable) {
        actualCompletion.resumeWith(Result.failure(e))
        return
    }
    if (value !== COROUTINE_SUSPENDED) {
        @Suppress("UNCHECKED_CAST")
        actualCompletion.resumeWith(Result.success(value as T))
    }
}

public fun <R, T> (suspend R.() -> T).startCancellable(receiver: R, completion: Continuation<T>) {
    val actualCompletion = probeCoroutineCreated(completion)
    val value = try {
        startCoroutineUninterceptedOrReturn(receiver, actualCompletion)
    } catch (e: Throwable) {
        actualCompletion.resumeWith(Result.failure(e))
        return
    }
    if (value !== COROUTINE_SUSPENDED) {
        @Suppress("UNCHECKED_CAST")
        actualCompletion.resumeWith(Result.success(value as T))
    }
}

/**
 * Runs [block] in place and completes this coroutine with its outcome.
 * Returns [COROUTINE_SUSPENDED] while the block or the coroutine's children are still running.
 */
internal fun <T, R> ScopeCoroutine<T>.undispatchedResult(
    receiver: R,
    block: suspend R.() -> T
): Any? {
    var result: Any?
    try {
        // This coroutine is the block's continuation, so after a suspension the block's later
        // resume completes it through the normal path.
        result = block.startCoroutineUninterceptedOrReturn(receiver, this)
    } catch (e: Throwable) {
        // A synchronous throw is wrapped as an exceptional state, so makeCompletingOnce treats it
        // like any other outcome.
        result = CompletedExceptionally(e)
    }
    if (result === COROUTINE_SUSPENDED) {
        return COROUTINE_SUSPENDED
    }
    // A result of COMPLETING_WAITING_CHILDREN means children are still active, and the coroutine
    // finishes later, when they do.
    val state = makeCompletingOnce(result)
    if (state === COMPLETING_WAITING_CHILDREN) {
        return COROUTINE_SUSPENDED
    }
    if (state is CompletedExceptionally) {
        val exception = state.cause
        throw recoverStackTrace(exception, uCont)
    }
    return state.unboxState()
}

/**
 * Same as [undispatchedResult], but a timeout raised by this very coroutine is not rethrown:
 * the block's own result is returned instead.
 */
internal fun <T, R> ScopeCoroutine<T>.undispatchedResultWithTimeout(
    receiver: R,
    block: suspend R.() -> T
): Any? {
    var result: Any?
    try {
        result = block.startCoroutineUninterceptedOrReturn(receiver, this)
    } catch (e: Throwable) {
        result = CompletedExceptionally(e)
    }
    if (result === COROUTINE_SUSPENDED) {
        return COROUTINE_SUSPENDED
    }
    val state = makeCompletingOnce(result)
    if (state === COMPLETING_WAITING_CHILDREN) {
        return COROUTINE_SUSPENDED
    }
    if (state is CompletedExceptionally) {
        val cause = state.cause
        // For example, if this coroutine's own timeout fired (cause.coroutine === this) but the
        // block already returned 42, then 42 is returned. A timeout from another coroutine, or any
        // other exception, is rethrown.
        if (!(cause is TimeoutCancellationException && cause.coroutine === this)) {
            throw recoverStackTrace(cause, uCont)
        }
        // If the block itself failed, its own exception is thrown instead of the timeout.
        if (result is CompletedExceptionally) {
            throw recoverStackTrace(result.cause, uCont)
        }
        return result
    }
    return state.unboxState()
}
