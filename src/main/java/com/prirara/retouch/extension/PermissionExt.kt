/*
 * Requests one runtime permission through RxPermissions and routes the result to caller lambdas.
 * If the permission is already granted, granted runs at once and null is returned instead of a
 * Disposable. Otherwise subscribePermission starts the request, and each emitted Permission goes
 * to a dispatch helper. The helper calls granted, calls refused when a rationale may still be
 * shown, or calls refusedForever when it may not. The caller owns the returned Disposable. safeRun
 * logs and swallows any Exception that its block throws.
 */
package com.prirara.retouch.extension

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.tbruyelle.rxpermissions2.Permission
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import logging.AppLogger

/**
 * A new RxPermissions wrapper is created for the check on every call.
 */
fun Fragment.isGranted(permission: String) = RxPermissions(this).isGranted(permission)
fun FragmentActivity.isGranted(permission: String) = RxPermissions(this).isGranted(permission)

fun Fragment.requestPermission(
    permission: String,
    granted: () -> Unit = {},
    refused: () -> Unit = {},
    refusedForever: () -> Unit
): Disposable? {
    // Callers must handle a null result, which means no request was made.
    return if (isGranted(permission)) {
        granted()
        null
    } else {
        subscribePermission(permission, this) {
            dispatchFragmentResult(granted, refused, refusedForever, it)
        }
    }
}

fun FragmentActivity.requestPermission(
    permission: String,
    granted: () -> Unit = {},
    refused: () -> Unit = {}
): Disposable? {
    return if (isGranted(permission)) {
        granted()
        null
    } else {
        subscribePermission(permission, this) {
            dispatchActivityResult(granted, refused, it)
        }
    }
}

fun FragmentActivity.requestPermission(
    permission: String,
    granted: () -> Unit = {},
    refused: () -> Unit = {},
    refusedForever: () -> Unit
): Disposable? {
    return if (isGranted(permission)) {
        granted()
        null
    } else {
        subscribePermission(permission, this) {
            dispatchActivityResult(granted, refused, refusedForever, it)
        }
    }
}

private fun dispatchFragmentResult(
    granted: () -> Unit,
    refused: () -> Unit,
    refusedForever: () -> Unit,
    it: Permission
) {
    if (it.granted) {
        granted()
    } else if (it.shouldShowRequestPermissionRationale) {
        refused()
    } else {
        refusedForever()
    }
}

/**
 * With no refusedForever callback, a denial without a rationale also goes to refused, so both
 * branches behave the same.
 */
private fun dispatchActivityResult(
    granted: () -> Unit,
    refused: () -> Unit,
    it: Permission
) {
    if (it.granted) {
        granted()
    } else if (it.shouldShowRequestPermissionRationale) {
        refused()
    } else {
        refused()
    }
}


private fun dispatchActivityResult(
    granted: () -> Unit,
    refused: () -> Unit,
    refusedForever: () -> Unit,
    it: Permission
) {
    if (it.granted) {
        granted()
    } else if (it.shouldShowRequestPermissionRationale) {
        refused()
    } else {
        refusedForever()
    }
}

/**
 * requestEach emits a Permission result for the single name requested, and that result is passed
 * to the consumer.
 */
fun subscribePermission(
    permission: String,
    fragment: Fragment,
    onPermissionGranted: Consumer<Permission>
): Disposable {
    return RxPermissions(fragment)
        .requestEach(permission).subscribe { notifyGranted(onPermissionGranted, it) }
}

fun subscribePermission(
    permission: String,
    fragmentActivity: FragmentActivity,
    onPermissionGranted: Consumer<Permission>
): Disposable {
    return RxPermissions(fragmentActivity)
        .requestEach(permission).subscribe { notifyGranted2(onPermissionGranted, it) }
}

private fun notifyGranted(onPermissionGranted: Consumer<Permission>, it: Permission?) {
    onPermissionGranted.accept(it)
}

private fun notifyGranted2(onPermissionGranted: Consumer<Permission>, it: Permission?) {
    onPermissionGranted.accept(it)
}


/**
 * Because the function is inline, block may use a non-local return; only Exception subclasses are
 * caught, so Errors still propagate.
 */
inline fun safeRun(block: () -> Unit) {
    try {
        block()
    } catch (e: Exception) {
        AppLogger.withTag("TryMethod").log(e)
    }
}
