/*
 * Android helpers: RecyclerView scroll callbacks that report the middle visible position, a single
 * background executor and a main-thread idle hook, layout-param and selection setters for views,
 * and string-resource lookup. It also holds WebView defaults and a handler for Android Q
 * recoverable security errors that either launches the system's action intent or shows a toast.
 * The functions do not depend on each other; resToString without a context relies on
 * BaseContext.instance already holding one.
 */
package com.sysalor.common.extensions

import android.annotation.SuppressLint
import android.app.Activity
import android.app.RecoverableSecurityException
import android.content.Context
import android.content.IntentSender
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.webkit.WebView
import android.widget.Toast
import androidx.annotation.ColorInt
import androidx.annotation.DimenRes
import androidx.annotation.StringRes
import androidx.appcompat.widget.AppCompatEditText
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sysalor.common.BaseContext
import java.io.File
import java.util.concurrent.Executors
import androidx.core.content.ContextCompat

/**
 * 滚动时通过回调方法通知当前可见区域中间的位置
 */
fun RecyclerView.addHalfPositionListener(halfPositionListener: (position: Int) -> Unit) {
    addOnScrollListener(object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)

            // A null layout manager returns early; any non-null manager is expected to be a
            // LinearLayoutManager for the cast.
            val layoutManager = recyclerView.layoutManager as LinearLayoutManager? ?: return

            val lastPosition = layoutManager.findLastVisibleItemPosition()
            val firstPosition = layoutManager.findFirstVisibleItemPosition()

            // Midpoint of the visible range: first 4 and last 10 give (10-4)/2+4 = 7. With nothing
            // visible both are -1, giving -1, which is clamped to 0 below.
            val half = (lastPosition - firstPosition) / 2 + firstPosition

            halfPositionListener(if (half < 0) 0 else half)
        }
    })
}

/**
 * 滚动时通过回调方法通知当前可见区域中间的位置，仅在位置处于适配器数据范围内时回调
 */
fun <T> RecyclerView.addHalfPositionListener(
    adapter: BaseQuickAdapter<T, BaseViewHolder>?,
    halfPositionListener: (position: Int) -> Unit
) {
    addHalfPositionListener {
        // A null adapter counts as size 0, so nothing is reported; this check also drops the
        // clamped 0 when the data is empty.
        if (it < (adapter?.data?.size ?: 0) && it >= 0) {
            halfPositionListener(it)
        }
    }
}

/**
 * One thread, so runOnIoThread tasks run one at a time in submission order and never overlap.
 */
private val ioExecutor = Executors.newSingleThreadExecutor()

fun runOnIoThread(f: () -> Unit) = ioExecutor.execute(f)

fun runOnIdleMainThread(runnable: () -> Unit) {
    // Schedules only when called on the main thread; from any other thread the runnable is not
    // run.
    if (Looper.myLooper() == Looper.getMainLooper()) {
        Looper.myQueue().addIdleHandler {
            runnable()
            // Returning false removes the idle handler, so the runnable runs once, the next time
            // the main queue goes idle.
            false
        }
    }
}

fun View.width(
    width: Int
) {
    // Requires layoutParams to be set already; only the params object is changed here.
    this.layoutParams.width = width
}

fun View.height(
    height: Int
) {
    this.layoutParams.height = height
}

fun View.size(
    width: Int
) {
    // Uses the one value for both sides, giving a square.
    this.layoutParams.width = width
    this.layoutParams.height = width
}

fun View.size(
    context: Context,
    @DimenRes widthRes: Int,
    @DimenRes heightRes: Int
) {
    // getDimension returns pixels as a float and toInt truncates, so 12.7px becomes 12.
    this.layoutParams.width = context.resources.getDimension(widthRes).toInt()
    this.layoutParams.height = context.resources.getDimension(heightRes).toInt()
}

fun isUseful(
    bitmap: Bitmap?
): Boolean {
    // Rejects bitmaps that are null, recycled or zero-sized, as well as those whose config is
    // null.
    return bitmap != null && !bitmap.isRecycled
            && bitmap.width > 0 && bitmap.height > 0
            && bitmap.config != null
}

fun AppCompatEditText.addTextChangeListener(
    textChanged: (s: CharSequence?, start: Int, before: Int, count: Int) -> Unit
) {
    addTextChangedListener(object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {}

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            textChanged.invoke(s, start, before, count)
        }
    })
}

fun Fragment.androidQRecoverableSecurity(intentSender: IntentSender, requestCode: Int) {
    // The result arrives in this fragment's onActivityResult with requestCode.
    startIntentSenderForResult(
        intentSender, requestCode,
        null, 0, 0, 0, null
    )
}

/**
 * 安全性Android Q弹窗提醒
 */
fun Fragment.androidQRecoverableSecurity(e: Throwable, requestCode: Int) {
    // RecoverableSecurityException exists only from Android Q, so older versions return without
    // doing anything.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
        return
    }
    val intentSender =
        (if (e is RecoverableSecurityException) e else null)?.userAction?.actionIntent?.intentSender
    // Any other throwable, or one without an action intent, only shows its message as a long
    // toast.
    if (intentSender == null) {
        Toast.makeText(
            context,
            e.message,
            Toast.LENGTH_LONG
        ).show()
        return
    }

    startIntentSenderForResult(
        intentSender, requestCode,
        null, 0, 0, 0, null
    )
}

/**
 * 尺寸转int
 */
fun dimenToInt(@DimenRes idRes: Int, context: Context): Int {
    return context.resources.getDimension(idRes).toInt()
}

@SuppressLint("SetJavaScriptEnabled")
fun WebView.getDefaultSettings() {
    settings.apply {
        javaScriptEnabled = true// 是否可以执行JavaScript
        useWideViewPort = true// 自适应屏幕
        loadWithOverviewMode = true
        setDisplayZoomControls(false)// 不显示webview缩放按钮
        allowFileAccess = false// 不能访问文件
        javaScriptCanOpenWindowsAutomatically = true// 允许js弹出窗口
        loadsImagesAutomatically = true
        defaultTextEncodingName = "utf-8"
        domStorageEnabled = true// 可以使用localStorage
    }
}

val Activity.TAG: String
    get() = javaClass.simpleName

/**
 * Integer.toHexString drops leading zeros: 0xFF00FF00 gives ff00ff00, but 0x000000FF gives just
 * ff.
 */
fun Context.toHexString(@ColorInt color: Int): String =
    Integer.toHexString(color)

fun resToString(
    @StringRes
    id: Int,
    context: Context = BaseContext.instance.context,
    formatObject: Any? = ""
): String {
    // A non-null formatObject is passed as a format argument; null reads the raw string.
    return if (formatObject != null) {
        context.getString(id, formatObject)
    } else {
        context.getString(id)
    }
}

/**
 * Uses the default BaseContext context and the default format argument.
 */
fun @receiver:StringRes Int.resToString(): String = resToString(this)

fun isSelect(select: Boolean, vararg views: View) {
    views.forEach {
        it.isSelected = select
    }
}

fun isEnabled(enable: Boolean, vararg views: View) {
    views.forEach {
        it.isEnabled = enable
    }
}

fun <T : View> T.postGoneDelayed(block: T.() -> Unit, delayMillis: Long) {
    // View.postDelayed runs the block on the UI thread after the delay, with the view as its
    // receiver.
    postDelayed({ block() }, delayMillis)
}

fun toFile(path: String?): File {
    return File(path)
}

fun toUri(path: String?): Uri {
    return Uri.fromFile(File(path))
}

fun View.postGoneDelayed(isGone: Boolean, delayMillis: Long) {
    // Hiding waits for the delay, while showing is applied immediately.
    if (isGone) {
        postDelayed({
            visibility = if (isGone) View.GONE else View.VISIBLE
        }, delayMillis)
    } else {
        visibility = if (isGone) View.GONE else View.VISIBLE
    }
}
