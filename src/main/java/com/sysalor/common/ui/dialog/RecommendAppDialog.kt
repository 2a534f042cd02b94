/*
 * Full-screen dialog that loads a suggested app page in a WebView, adding the device language as
 * an hl parameter, and shows a title passed with the link. showState switches between the web
 * view, an error layout and a loading layout. Page progress reveals the web view, and a main-frame
 * or SSL error shows the error layout, with hasError keeping it up. The back key and the close
 * button first step back through web history and dismiss only when there is none. Opening and
 * closing are logged with the click position and the title.
 */
package com.sysalor.common.ui.dialog

import android.content.DialogInterface
import android.graphics.Color
import android.net.http.SslError
import android.os.Build
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.KeyEvent
import android.view.View
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentManager
import com.sysalor.common.R
import com.sysalor.common.analytics.AnalyticsMap
import com.sysalor.common.analytics.analysis
import com.sysalor.common.extensions.getDefaultSettings
import com.sysalor.common.extensions.resToString
import com.sysalor.common.util.AppUtil
import com.sysalor.common.util.ClickUtil

class RecommendAppDialog : BaseDialogFragment() {
    companion object {

        const val SUGGEST_WEB_LINK = "suggest_web_link"

        const val SUGGEST_TITLE = "suggest_title"

        const val INTENT_CLICK_POS = "intent_click_pos"

        /**
         * Builds the dialog with its arguments and shows it at once; clickPos is later passed to
         * AnalyticsMap.from for both analytics events.
         */
        fun showSuggestAppDownloadDialog(
            fragmentManager: FragmentManager,
            webLink: String,
            title: String,
            clickPos: Int
        ) {
            val dialog = RecommendAppDialog()
            val bundle = Bundle()
            bundle.putString(SUGGEST_WEB_LINK, webLink)
            bundle.putString(SUGGEST_TITLE, title)
            bundle.putInt(INTENT_CLICK_POS, clickPos)
            dialog.arguments = bundle
            dialog.show(fragmentManager)
        }
    }

    private var closeButton: AppCompatImageView? = null

    private var webView: WebView? = null

    private var titleView: AppCompatTextView? = null

    private var errorLayout: ConstraintLayout? = null

    private var loadingLayout: ConstraintLayout? = null

    private var hasShownWeb = false

    private var hasError = false

    private var clickPos = 0

    private var title: String? = null

    private fun onCloseClicked(view: View) {
        // A tap that ClickUtil reports as a repeat for this view id is dropped, so a double tap
        // cannot go back twice or dismiss right after going back.
        if (ClickUtil.isFastDoubleClick(view.id, 400)) {
            return
        }
        if (webView?.canGoBack() == true) {
            webView?.goBack()
        } else {
            dismiss()
        }
    }

    private fun onKeyBack(
        dialogInterface: DialogInterface?,
        keyCode: Int,
        event: KeyEvent?
    ): Boolean {
        // Key down and key up both arrive here. When history exists, returning true consumes both,
        // but only ACTION_UP navigates, so one press goes back one page. Without history, false
        // lets the dialog handle back and close.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView?.canGoBack() == true) {
                if (event?.action == KeyEvent.ACTION_UP) {
                    webView?.goBack()
                }
                return true
            }
        }
        return false
    }

    override fun initView(view: View?) {
        closeButton = view?.findViewById(R.id.iv_close)
        webView = view?.findViewById(R.id.webView)
        titleView = view?.findViewById(R.id.tv_title)
        errorLayout = view?.findViewById(R.id.cl_error)
        loadingLayout = view?.findViewById(R.id.cl_loading)

        val webLink = arguments?.getString(SUGGEST_WEB_LINK, "")
        title = arguments?.getString(SUGGEST_TITLE, "")
        clickPos = arguments?.getInt(INTENT_CLICK_POS, 0) ?: 0

        context?.analysis(
            AnalyticsMap.from(clickPos),
            R.string.anal_suggest_app.resToString(),
            R.string.anal_page_start.resToString(),
            title.toString()
        )

        titleView?.text = title
        closeButton?.setOnClickListener { onCloseClicked(it) }
        dialog?.setOnKeyListener { dialogInterface, keyCode, event ->
            return@setOnKeyListener onKeyBack(
                dialogInterface,
                keyCode,
                event
            )
        }
        webView?.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, progress: Int) {
                super.onProgressChanged(view, progress)
                // Once an error is shown, later progress updates must not replace it with the web
                // view.
                if (hasShownWeb || hasError) {
                    return
                }
                // The page is shown at 80 percent rather than 100: progress 79 leaves the current
                // layout, and 80 shows the web view.
                if (progress >= 80) {
                    showState(1)
                }
            }
        }
        webView?.webViewClient = object : WebViewClient() {
            override fun onReceivedError(
                view: WebView?,
                request: WebResourceRequest?,
                error: WebResourceError?
            ) {
                // Failures of subresources such as images are ignored; only a main-frame failure
                // switches to the error layout.
                if (request?.isForMainFrame == true) {
                    hasError = true
                    showState(2)
                }
                super.onReceivedError(view, request, error)

            }

            override fun onReceivedSslError(
                view: WebView?,
                handler: SslErrorHandler?,
                error: SslError?
            ) {
                // Like onReceivedError, this sets hasError, so a later progress of 80 does not
                // show the web view again. The default super implementation cancels the load.
                hasError = true
                showState(2)
                super.onReceivedSslError(view, handler, error)
            }
        }
        context?.run {
            val lan = AppUtil.getLanguage(this)
            // hl is joined with & rather than ?, so the link is expected to carry a query already:
            // a link ending in ?id=x with language en loads ?id=x&hl=en.
            webView?.loadUrl("$webLink&hl=$lan")
            webView?.getDefaultSettings()
        }
    }

    override fun getLayoutId(): Int = R.layout.dialog_recommend_app

    /**
     * 1:success
     * 2:error
     * 3:loading
     */
    fun showState(state: Int) {
        // States 1 to 3 each make exactly one of the three views visible; any other value hides
        // all three.
        webView?.visibility = if (state == 1) View.VISIBLE else View.GONE
        errorLayout?.visibility = if (state == 2) View.VISIBLE else View.GONE
        loadingLayout?.visibility = if (state == 3) View.VISIBLE else View.GONE
    }

    override fun isFullScreen(): Boolean {
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onDestroyView() {
        context?.analysis(
            AnalyticsMap.from(clickPos),
            R.string.anal_suggest_app.resToString(),
            R.string.anal_page_close.resToString(),
            title.toString()
        )
        // Once the WebView is destroyed and the field is null, canGoBack yields null, so the close
        // button dismisses and the back handler returns false.
        webView?.stopLoading()
        webView?.destroy()
        webView = null
        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()
        val metrics = DisplayMetrics()
        activity?.windowManager?.defaultDisplay?.getMetrics(metrics)
        // The title divider lookup runs only below API 21; getIdentifier returns 0 when no such id
        // exists, and the check skips that case.
        if (Build.VERSION.SDK_INT < 21) {
            val dividerId = resources.getIdentifier("android:id/titleDivider", null, null)
            if (dividerId != 0) {
                val divider = dialog?.findViewById<View?>(dividerId)
                divider?.setBackgroundColor(Color.TRANSPARENT)
            }
        }
    }
}
