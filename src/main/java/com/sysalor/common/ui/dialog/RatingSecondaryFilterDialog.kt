/*
 * Second step of a rating prompt: a non-cancellable dialog whose title and two button labels are
 * string resource ids passed through newInstance, with a five-star image hidden when isFormal is
 * true. Tapping tv_thanks dismisses the dialog and then reports the view id. Tapping tv_rating
 * reports the id, stores true under FIVE_STARS through SPUtil and then dismisses. Both paths use
 * dismissAllowingStateLoss, so a tap that comes after the state is saved still closes the dialog.
 */
package com.sysalor.common.ui.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.sysalor.common.R
import com.sysalor.common.util.SPUtil

class RatingSecondaryFilterDialog : BaseDialogFragment() {
    companion object {
        const val TAG = "RatingSecondaryFilterDialog"
        const val FIVE_STARS = "five_stars"

        fun newInstance(
            titleStr: Int,
            positiveStr: Int,
            negativeStr: Int,
            isFormal: Boolean
        ): RatingSecondaryFilterDialog {
            val dialog = RatingSecondaryFilterDialog()
            val bundle = Bundle()
            bundle.putInt("EXTRA_TITLE_STR", titleStr)
            bundle.putInt("extra_positive_btn_str", positiveStr)
            bundle.putInt("extra_negative_btn_str", negativeStr)
            bundle.putBoolean("is_formal", isFormal)
            dialog.arguments = bundle
            return dialog
        }
    }

    var onRatingClickListener: ((id: Int) -> Unit)? = null

    private fun onThanksClicked(view: View) {
        dismissAllowingStateLoss()
        onRatingClickListener?.invoke(view.id)
    }

    private fun onRatingClicked(view: View) {
        onRatingClickListener?.invoke(view.id)
        // The flag is written after the listener returns, so code in the listener does not see it
        // as set by this tap.
        SPUtil.setSP(FIVE_STARS, true)
        dismissAllowingStateLoss()
    }

    override fun initView(view: View?) {
        dialog?.run {
            setCancelable(false)
            setCanceledOnTouchOutside(false)
            window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        // getInt returns 0 for a missing key, so these values are null only when arguments itself
        // is null, and that case is what the null checks below guard.
        val titleStr = arguments?.getInt("EXTRA_TITLE_STR")
        val positiveStr = arguments?.getInt("extra_positive_btn_str")
        val negativeStr = arguments?.getInt("extra_negative_btn_str")
        val isFormal = arguments?.getBoolean("is_formal")

        requireView().findViewById<AppCompatImageView>(R.id.iv_five)?.run {
            // isFormal is a nullable Boolean, so comparing it with true treats a missing flag as
            // false and shows the image.
            this.visibility = if (isFormal == true) View.GONE else View.VISIBLE
        }

        if (titleStr != null) {
            requireView().findViewById<AppCompatTextView>(R.id.tv_title)?.run {
                setText(titleStr)
            }
        }
        if (positiveStr != null) {
            requireView().findViewById<AppCompatTextView>(R.id.tv_thanks)?.run {
                setText(positiveStr)
            }
        }
        if (negativeStr != null) {
            requireView().findViewById<AppCompatTextView>(R.id.tv_rating)?.run {
                setText(negativeStr)
            }
        }

        requireView().findViewById<AppCompatTextView>(R.id.tv_thanks)?.run {
            setOnClickListener { onThanksClicked(it) }
        }

        requireView().findViewById<AppCompatTextView>(R.id.tv_rating)?.run {
            setOnClickListener { onRatingClicked(it) }
        }
    }

    override fun getLayoutId(): Int = R.layout.dialog_rating_compliance
}
