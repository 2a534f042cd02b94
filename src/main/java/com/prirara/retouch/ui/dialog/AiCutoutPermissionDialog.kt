/*
 * Shows a disclaimer dialog for the AI cutout service and decides whether it is needed at all. The
 * user must tick the checkbox to enable continue. Continuing stores the agreement flag in shared
 * preferences and dismisses the dialog. When the dialog is destroyed, it logs an analytics event
 * if the flag is unset and passes the stored flag to the close callback.
 * getAiCutoutPermissionByConfig checks two remote switches, the stored agreement and a per-type
 * daily timestamp before showing the dialog. Callers get their answer through request, called
 * exactly once on every path.
 */
package com.prirara.retouch.ui.dialog

import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import com.sysalor.common.analytics.analysis
import com.sysalor.common.util.DateUtil
import com.sysalor.common.util.SPUtil
import com.prirara.retouch.repositorys.remote.PixeLeapRemoteConfig
import com.prirara.retouch.ui.activity.FestivalWebActivity
import com.sysalor.common.ui.dialog.BaseDialogFragment
import com.photoscan.enhancer.remini.photomyne.colorize.scanner.R
import kotlinx.android.synthetic.main.layout_ai_cutout_image_permission.*
import java.util.Locale

/**
 * @Description 抠图免责声明对话框
 */
class AiCutoutPermissionDialog : BaseDialogFragment() {

    private var closeCallback: ((Boolean) -> Unit)? = null

    override fun getLayoutId(): Int {
        return R.layout.layout_ai_cutout_image_permission
    }

    override fun initView(view: View?) {
        // Taps outside the dialog do not dismiss it, so it closes through the close button or
        // continue.
        dialog?.setCanceledOnTouchOutside(false)

        // 关闭按钮
        iv_close.setOnClickListener {
            dismiss()
        }

        // 复选框监听器
        checkbox.setOnCheckedChangeListener { _, isChecked ->
            tv_continue.isEnabled = isChecked
        }
        context?.analysis(com.brarazo.gles.R.string.anal_cutout_8)
        // 初始化内容文本
        setupAgreementText()

        // 继续按钮
        tv_continue.setOnClickListener {
            context?.analysis(com.brarazo.gles.R.string.anal_cutout_9)
            SPUtil.setSP("sp_agree_use_ai_cutout_service", true)
            dismiss()
        }

        // The change listener fires only on later changes, so the initial enabled state is synced
        // here.
        tv_continue.isEnabled = checkbox.isChecked

    }
    fun createLinkSpan(title: String, url: String): ClickableSpan {
        return object : ClickableSpan() {
            override fun onClick(widget: View) {
                // A tap opens the in-app web activity with the link's url and its title.
                FestivalWebActivity.launch(requireContext(), url, title)
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                // The link is drawn in the accent colour without an underline.
                ds.color = ContextCompat.getColor(requireContext(), R.color.colorAccent)
                ds.isUnderlineText = false
            }
        }
    }

    /**
     * 设置关闭回调
     *
     * @param close 关闭回调函数
     */
    fun setCloseCallback(close: (Boolean) -> Unit) {
        closeCallback = close
    }

    /**
     * 设置用户协议和隐私政策文本
     */
    fun setupAgreementText() {
        val appName = getString(com.sysalor.editor.R.string.app_name)
        val privacyPolicy = getString(com.brarazo.gles.R.string.privacy_policy)
        val termsOfUse = getString(com.brarazo.gles.R.string.terms_of_use)

        // Full agreement text
        val fullText = getString(
            com.brarazo.gles.R.string.a060,
            appName,
            appName,
            termsOfUse,
            privacyPolicy
        )

        val spannableString = SpannableStringBuilder(fullText)

        // Each link covers the first occurrence of its label in the formatted text; the end index
        // is exclusive.
        var privacyPolicyIndex = fullText.indexOf(privacyPolicy)
        var privacyPolicyEndIndex = privacyPolicyIndex + privacyPolicy.length
        var termsOfUseIndex = fullText.indexOf(termsOfUse)
        var termsOfUseEndIndex = termsOfUseIndex + termsOfUse.length

        // Set coloured and clickable spans
        val privacySpan = ForegroundColorSpan(
            ContextCompat.getColor(
                requireContext(),
                R.color.colorAccent
            )
        )
        val termsSpan = ForegroundColorSpan(
            ContextCompat.getColor(
                requireContext(),
                R.color.colorAccent
            )
        )

        // With SPAN_INCLUSIVE_EXCLUSIVE, text inserted at a span's start joins it but text
        // appended at its end does not.
        spannableString.setSpan(
            privacySpan,
            privacyPolicyIndex,
            privacyPolicyEndIndex,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
        spannableString.setSpan(
            createLinkSpan(
                getString(com.brarazo.gles.R.string.privacy_policy),
                getString(R.string.privacy_url)
            ),
            privacyPolicyIndex,
            privacyPolicyEndIndex,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
        spannableString.replace(
            privacyPolicyIndex,
            privacyPolicyEndIndex,
            getString(com.brarazo.gles.R.string.privacy_policy)
        )
        spannableString.setSpan(
            termsSpan,
            termsOfUseIndex,
            termsOfUseEndIndex,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
        spannableString.setSpan(
            createLinkSpan(
                getString(com.brarazo.gles.R.string.terms_of_use),
                getString(R.string.terms_of_service_url)
            ),
            termsOfUseIndex,
            termsOfUseEndIndex,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
        spannableString.replace(termsOfUseIndex, termsOfUseEndIndex, getString(com.brarazo.gles.R.string.terms_of_use))

        // LinkMovementMethod is needed for taps on ClickableSpan ranges to reach onClick.
        tv_content.movementMethod = LinkMovementMethod.getInstance()
        tv_content.text = spannableString
    }

    override fun onDestroy() {
        // 如果未同意，则统计
        if (!SPUtil.getSP("sp_agree_use_ai_cutout_service", false)) {
            context?.analysis(com.brarazo.gles.R.string.anal_cutout_10)
        }
        super.onDestroy()
        // The callback gets the stored flag, not how the dialog was closed, so the close button
        // reports false unless the user agreed earlier.
        closeCallback?.invoke(SPUtil.getSP("sp_agree_use_ai_cutout_service", false))
    }

    companion object {
        /**
         * 创建对话框实例
         *
         * @return 对话框实例
         */
        fun create(): AiCutoutPermissionDialog {
            return AiCutoutPermissionDialog()
        }
    }
}

suspend fun FragmentManager.getAiCutoutPermissionByConfig(cutoutType: Int, request: (agree: Boolean) -> Unit) {
    // Example paths: if the first switch is off, the result is false; if it is on and the second
    // is off, the result is true.
    val isMakeSell = PixeLeapRemoteConfig.getInstance().getBoolean("ThirdPartyCutOutSwitch", false)
    if (!isMakeSell) {
        request.invoke(false)
        return
    }

    val isUserNotice = PixeLeapRemoteConfig.getInstance().getBoolean("AICutOutUserAuthorizationSwitch", false)
    if (!isUserNotice) {
        request.invoke(true)
        return
    }

    // With both switches on, a stored agreement returns true before any date check.
    val noteDialogHasShow1 = SPUtil.getSP("sp_has_show_ai_cutout_service", false)

    // 用于控制多入口每天弹窗的时间
    val showDialogTime = SPUtil.getSP("${cutoutType}sp_show_ai_cutout_time", 0L)

    val isAgreeAiCutoutDownload1 = SPUtil.getSP("sp_agree_use_ai_cutout_service", false)

    if (isAgreeAiCutoutDownload1) {
        request.invoke(true)
        return
    }

    val showToday = DateUtil.isToday(showDialogTime, Locale.getDefault())

    // If this entry already showed the dialog today, the result is false without showing it again.
    if (showToday) {
        request.invoke(false)
        return
    }

    SPUtil.setSP("sp_has_show_ai_cutout_service", true)

    // The show time is saved before the dialog opens, so this entry will not show it again the
    // same day, whatever the user chooses.
    SPUtil.setSP("${cutoutType}sp_show_ai_cutout_time", System.currentTimeMillis())
    showAiCutoutPermission(
        fragmentManager = this,
        request = request
    )
}

fun showAiCutoutPermission(
    fragmentManager: FragmentManager,
    request: (agree: Boolean) -> Unit
) {
    AiCutoutPermissionDialog.create().apply {
        // The value passed in is the stored agreement flag from the dialog's onDestroy.
        setCloseCallback { isCloseAll ->
            request.invoke(isCloseAll)
        }

    }.show(fragmentManager)
}
