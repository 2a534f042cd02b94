/*
 * Shows a dialog that cannot be cancelled. Its body text comes from PrivacyPolicyViewModel and is
 * styled so the privacy-policy and terms-of-service markers become accent-coloured links. initView
 * starts loading the text and wires the confirm button, which passes its view id to
 * onClickListener before closing the dialog. Each link tries the external browser first and opens
 * FestivalWebActivity if that call throws. onStart blocks the back press and outside touches and
 * clears the window background, so only the layout's own drawing shows.
 */
package com.prirara.retouch.ui.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import com.sysalor.common.util.GotoUtil
import com.brarazo.gles.R as GlesR
import com.prirara.retouch.R
import com.prirara.retouch.extension.launchInLifecycleScope
import com.prirara.retouch.ui.activity.FestivalWebActivity
import com.sysalor.common.ui.dialog.BaseDialogFragment
import com.photoscan.enhancer.remini.photomyne.colorize.scanner.R as AppR
import viewmodel.PrivacyPolicyViewModel

class PrivacyPolicyDialog : BaseDialogFragment() {

    private val viewModel: PrivacyPolicyViewModel by viewModels()

    override fun getLayoutId(): Int {
        return AppR.layout.dialog_privacy_policy
    }

    override fun initView(view: View?) {
        updateToRemind()
        // The listener runs before the dismissal, while the fragment is still attached.
        // dismissAllowingStateLoss lets the close go through even after the instance state has
        // been saved.
        requireView().findViewById<AppCompatButton>(R.id.btn_got_it).setOnClickListener {
            onClickListener?.invoke(it.id)
            dismissAllowingStateLoss()
        }
    }

    /**
     * Builds a new span for each link. The title is used only by the in-app fallback page.
     */
    private fun newLinkSpan(title: String, url: String) = object : ClickableSpan() {
        override fun onClick(widget: View) {
            try {
                // Any exception from the browser launch, not only a missing browser, sends the
                // user to the in-app web page with the given title.
                GotoUtil.openBrowser(requireContext(), url)
            } catch (e: Exception) {
                FestivalWebActivity.launch(requireContext(), url, title)
            }
        }

        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            // The span draws in the accent colour without an underline, matching the
            // ForegroundColorSpan set on the same range.
            ds.color = ContextCompat.getColor(requireContext(), AppR.color.colorAccent)
            ds.isUnderlineText = false
        }
    }

    /**
     * Receives the confirm button's view id. If it is left null, the dialog simply closes with no
     * callback.
     */
    var onClickListener: ((Int) -> Unit)? = null

    private fun updateToRemind() {
        // The content lookup runs in a coroutine bound to the lifecycle, so the text view is
        // filled only after getPrivacyContent returns.
        launchInLifecycleScope {
            // Literal "\r\n" sequences in the text become real line breaks
            val content =
                viewModel.getPrivacyContent().replace("\\r\\n", "\r\n")
            val ssb = SpannableStringBuilder(content)
            if (content.contains("《隐私政策》")) {
                var indexYS = content.indexOf("《隐私政策》")
                if (indexYS < 0) {
                    indexYS = 0
                }
                // Each marker is six characters: the opening bracket, four characters and the
                // closing bracket. A marker found at index 10 gets spans from 10 up to 16.
                val endIndexYS = indexYS + 6
                ssb.setSpan(
                    ForegroundColorSpan(
                        ContextCompat.getColor(
                            requireContext(),
                            AppR.color.colorAccent
                        )
                    ),
                    indexYS,
                    endIndexYS,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                ssb.setSpan(
                    newLinkSpan(
                        getString(GlesR.string.privacy_policy),
                        getString(AppR.string.url_privacy_agreement)
                    ),
                    indexYS,
                    endIndexYS,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                ssb.replace(indexYS, endIndexYS, "《隐私政策》")
            }
            if (content.contains("《服务条款》")) {
                // indexOf finds only the first occurrence, so any later repeat of the marker stays
                // plain text.
                val indexTH = content.indexOf("《服务条款》")
                val endIndexTH = indexTH + 6
                ssb.setSpan(
                    ForegroundColorSpan(
                        ContextCompat.getColor(
                            requireContext(),
                            AppR.color.colorAccent
                        )
                    ),
                    indexTH,
                    endIndexTH,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                )
                ssb.setSpan(
                    newLinkSpan(
                        getString(GlesR.string.ai_learn_plan_terms_service),
                        getString(AppR.string.url_terms_of_service)
                    ),
                    indexTH,
                    endIndexTH,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                )
                ssb.replace(indexTH, endIndexTH, "《服务条款》")
            }
            requireView().findViewById<AppCompatTextView>(R.id.tv_update).apply {
                // LinkMovementMethod makes the ClickableSpans respond to taps. The transparent
                // highlight hides the tint that would otherwise flash on press.
                movementMethod = LinkMovementMethod.getInstance()
                highlightColor = ContextCompat.getColor(requireContext(), GlesR.color.transparent)
                text = ssb
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()
        // With both the back press and outside taps disabled, the got-it button is the only way
        // for the user to close the dialog.
        dialog?.setCancelable(false)
        dialog?.setCanceledOnTouchOutside(false)
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }
}
