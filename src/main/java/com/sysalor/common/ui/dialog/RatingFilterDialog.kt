/*
 * First step of a rating prompt: a non-cancellable dialog asking whether the user likes the app,
 * whose title is a format string filled with the app name. Opening, closing and each answer are
 * logged through the analysis extension under the same rating and first-filter keys. Either answer
 * logs its click, passes the tapped view id to onClickListener and dismisses the dialog, so the
 * host tells like from dislike by the id.
 */
package com.sysalor.common.ui.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.sysalor.common.R
import com.sysalor.common.analytics.analysis
import com.sysalor.common.util.AppUtil

class RatingFilterDialog : BaseDialogFragment() {
    companion object {
        const val TAG = "RatingFilterDialog"
    }

    var onClickListener: ((id: Int) -> Unit)? = null

    private fun onDislikeClicked(view: View) {
        context?.analysis(
            R.string.anal_rating,
            R.string.anal_first_filter,
            R.string.anal_dislike,
            R.string.anal_click
        )
        // The listener runs before dismiss, while the dialog is still attached.
        onClickListener?.invoke(view.id)
        dismiss()
    }

    private fun onLikeClicked(view: View) {
        context?.analysis(
            R.string.anal_rating,
            R.string.anal_first_filter,
            R.string.anal_like,
            R.string.anal_click
        )
        onClickListener?.invoke(view.id)
        dismiss()
    }

    override fun initView(view: View?) {
        context?.analysis(
            R.string.anal_rating,
            R.string.anal_first_filter,
            R.string.anal_page_start
        )
        dialog?.run {
            setCancelable(false)
            setCanceledOnTouchOutside(false)
            window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }

        requireView().findViewById<AppCompatTextView>(R.id.tv_title).run {
            val string = this@RatingFilterDialog.resources.getString(R.string.a275)
            text = String.format(
                string,
                AppUtil.getAppName(this@RatingFilterDialog.context).toString()
            )
        }

        requireView().findViewById<AppCompatTextView>(R.id.tv_dislike)?.run {
            setOnClickListener { onDislikeClicked(it) }
        }

        requireView().findViewById<AppCompatTextView>(R.id.tv_like)?.run {
            setOnClickListener { onLikeClicked(it) }
        }
    }

    override fun getLayoutId(): Int = R.layout.dialog_rating_filter
    /**
     * The close event is logged when the fragment is destroyed, so it is sent whether the dialog
     * ended through a button or some other way.
     */
    override fun onDestroy() {
        context?.analysis(
            R.string.anal_rating,
            R.string.anal_first_filter,
            R.string.anal_page_close
        )
        super.onDestroy()
    }
}
