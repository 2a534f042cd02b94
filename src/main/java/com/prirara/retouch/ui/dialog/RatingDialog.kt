/*
 * Shows a star rating dialog that the user cannot cancel: it plays a star GIF once, lets the user
 * pick one to five stars, and reports the choice when the submit text is tapped. Each star click
 * writes the shared rating string and repaints the stars, emoji, texts and submit label. The
 * submit click reads that string to decide what to do. Only a five-star submit stores the
 * five_stars preference and calls ratingListener; one to four only report and dismiss, and with no
 * star chosen submit does nothing. The close icon dismisses at any time without reporting.
 */
package com.prirara.retouch.ui.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.sysalor.common.analytics.analysis
import com.sysalor.common.util.AppUtil
import com.sysalor.common.util.SPUtil
import com.brarazo.gles.R
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import com.sysalor.common.ui.dialog.BaseDialogFragment
import androidx.core.view.isInvisible
import kotlinx.coroutines.delay
import com.prirara.retouch.R as RetouchR
import com.photoscan.enhancer.remini.photomyne.colorize.scanner.R as AppR

/**
 * The chosen value lives only in the rating string and in the views' selected states, so anything
 * that changes a star's look should also keep rating in step.
 */
class RatingDialog : BaseDialogFragment() {

    /**
     * Called with "5" on a five-star submit, just before dismissal; it is never called for lower
     * ratings or for close, and if it is null the five-star path simply skips the callback.
     */
    var ratingListener: ((String) -> Unit)? = null
    /**
     * Holds the chosen star count as text and stays "0" until a star is tapped. The submit handler
     * matches it against "1" to "5" and ignores any other value, and the same text is the format
     * argument of the star-number analytics string.
     */
    private var rating = "0"

    /**
     * Loads the RTL or LTR star GIF through Glide into iv_anim and, once ready, plays it a single
     * time and hides the view after a fixed wait. It calls requireView, so it must run only after
     * the dialog's view exists, as it does from initView.
     */
    fun playAnim() {
        val drawableId = if (AppUtil.isRtl()) {
            //RTL
            AppR.drawable.rating_star_rtl
        } else {
            //LTR
            AppR.drawable.rating_star
        }
        // Both caches are skipped, so each call decodes the GIF again instead of reusing a
        // drawable from an earlier play.
        Glide.with(this)
            .asGif()
            .load(drawableId)
            .skipMemoryCache(true)
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .listener(object : RequestListener<GifDrawable> {
                // Returning false leaves the failure to Glide's usual handling; nothing here hides
                // iv_anim or retries.
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<GifDrawable>,
                    isFirstResource: Boolean
                ): Boolean {
                    return false
                }

                // Returning false at the end lets Glide still set the drawable on iv_anim itself;
                // this callback only adjusts playback and visibility around that.
                override fun onResourceReady(
                    resource: GifDrawable,
                    model: Any,
                    target: Target<GifDrawable>,
                    dataSource: DataSource,
                    isFirstResource: Boolean
                ): Boolean {
                    try {
                        if (resource != null && !resource.isRunning) {
                            // A loop count of 1 makes the GIF stop after one pass instead of
                            // repeating.
                            resource.setLoopCount(1)
                            resource.start()
                            // Looked up through the nullable view, so if the view is already gone
                            // when the resource arrives, this step is skipped instead of throwing.
                            view?.findViewById<AppCompatImageView>(RetouchR.id.iv_anim)
                                ?.visibility = View.VISIBLE
                            // Hide the animation once it has played through
                            this@RatingDialog.lifecycleScope.launch {
                                // Waits 2600 ms before hiding. lifecycleScope belongs to the
                                // fragment, so if the fragment is destroyed first the job is
                                // cancelled and the hide and stop never run.
                                delay(2600)
                                // isInvisible keeps the view's space in the layout, so the dialog
                                // does not change size when the animation ends.
                                view?.findViewById<AppCompatImageView>(RetouchR.id.iv_anim)
                                    ?.let { it.isInvisible = true }
                                // Stopping after hiding ends the drawable's playback even if its
                                // single loop has not finished.
                                resource.stop()
                            }
                        }
                    } catch (e: Throwable) {
                        // Any error while starting or scheduling is only printed; the dialog keeps
                        // working, though the animation may not show.
                        e.printStackTrace()
                    }
                    return false
                }
            })
            .into(requireView().findViewById<AppCompatImageView>(RetouchR.id.iv_anim))
    }

    override fun getLayoutId(): Int {
        return AppR.layout.dialog_rating
    }

    /**
     * Wires every control; the star handlers and the submit handler meet only through rating,
     * which the stars write and submit reads.
     */
    override fun initView(view: View?) {
        // Back press and outside taps cannot close the dialog, leaving submit and iv_close as the
        // only ways out.
        dialog?.setCancelable(false)
        dialog?.setCanceledOnTouchOutside(false)
        // A transparent window background lets only the layout's own shape show around the
        // content.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        playAnim()
        // Passes three analytics string ids as soon as the dialog opens, before any star is
        // chosen.
        context?.analysis(
            R.string.anal_rating_star,
            R.string.anal_rating_select,
            R.string.anal_page_start,
        )
        // Each star handler selects stars 1 to N and clears the rest, so the stars fill in order.
        // For example, tapping star 3 after star 5 leaves 1 to 3 selected and 4 and 5 cleared, and
        // rating becomes "3".
        requireView().findViewById<AppCompatImageView>(RetouchR.id.iv_rating_star_1)
            .setOnClickListener {
                rating = "1"
                requireView().findViewById<AppCompatImageView>(RetouchR.id.iv_rating_star_1).isSelected =
                    true
                requireView().findViewById<AppCompatImageView>(RetouchR.id.iv_rating_star_2).isSelected =
                    false
                requireView().findViewById<AppCompatImageView>(RetouchR.id.iv_rating_star_3).isSelected =
                    false
                requireView().findViewById<AppCompatImageView>(RetouchR.id.iv_rating_star_4).isSelected =
                    false
                requireView().findViewById<AppCompatImageView>(RetouchR.id.iv_rating_star_5).isSelected =
                    false
                // Selecting tv_rating marks the submit text as active once any star is chosen; no
                // handler clears it again.
                requireView().findViewById<AppCompatTextView>(RetouchR.id.tv_rating).isSelected = true
                requireView().findViewById<AppCompatImageView>(RetouchR.id.iv_emoji).setImageResource(
                    AppR.drawable.ic_rating_emoji_star_1
                )
                requireView().findViewById<AppCompatTextView>(RetouchR.id.tv_desc)
                    .setText(R.string.rating_star_1_desc)
                requireView().findViewById<AppCompatTextView>(RetouchR.id.tv_advise)
                    .setText(R.string.rating_star_1_advise)
                // Ratings 1 to 4 show the generic submit label; only star 5 sets a different
                // label.
                requireView().findViewById<AppCompatTextView>(RetouchR.id.tv_rating)
                    .setText(R.string.rating_option_submit)
            }
        requireView().findViewById<AppCompatImageView>(RetouchR.id.iv_rating_star_2)
            .setOnClickListener {
                rating = "2"
                requireView().findViewById<AppCompatImageView>(RetouchR.id.iv_rating_star_1).isSelected =
                    true
                requireView().findViewById<AppCompatImageView>(RetouchR.id.iv_rating_star_2).isSelected =
                    true
                requireView().findViewById<AppCompatImageView>(RetouchR.id.iv_rating_star_3).isSelected =
                    false
                requireView().findViewById<AppCompatImageView>(RetouchR.id.iv_rating_star_4).isSelected =
                    false
                requireView().findViewById<AppCompatImageView>(RetouchR.id.iv_rating_star_5).isSelected =
                    false
                requireView().findViewById<AppCompatTextView>(RetouchR.id.tv_rating).isSelected = true
                requireView().findViewById<AppCompatImageView>(RetouchR.id.iv_emoji).setImageResource(
                    AppR.drawable.ic_rating_emoji_star_2
                )
                requireView().findViewById<AppCompatTextView>(RetouchR.id.tv_desc)
                    .setText(R.string.rating_star_2_desc)
                requireView().findViewById<AppCompatTextView>(RetouchR.id.tv_advise)
                    .setText(R.string.rating_star_2_advise)
                requireView().findViewById<AppCompatTextView>(RetouchR.id.tv_rating)
                    .setText(R.string.rating_option_submit)
            }
        requireView().findViewById<AppCompatImageView>(RetouchR.id.iv_rating_star_3)
            .setOnClickListener {
                rating = "3"
                requireView().findViewById<AppCompatImageView>(RetouchR.id.iv_rating_star_1).isSelected =
                    true
                requireView().findViewById<AppCompatImageView>(RetouchR.id.iv_rating_star_2).isSelected =
                    true
                requireView().findViewById<AppCompatImageView>(RetouchR.id.iv_rating_star_3).isSelected =
                    true
                requireView().findViewById<AppCompatImageView>(RetouchR.id.iv_rating_star_4).isSelected =
                    false
                requireView().findViewById<AppCompatImageView>(RetouchR.id.iv_rating_star_5).isSelected =
                    false
                requireView().findViewById<AppCompatTextView>(RetouchR.id.tv_rating).isSelected = true
                requireView().findViewById<AppCompatImageView>(RetouchR.id.iv_emoji).setImageResource(
                    AppR.drawable.ic_rating_emoji_star_3
                )
                requireView().findViewById<AppCompatTextView>(RetouchR.id.tv_desc)
                    .setText(R.string.rating_star_3_desc)
                requireView().findViewById<AppCompatTextView>(RetouchR.id.tv_advise)
                    .setText(R.string.rating_star_3_advise)
                requireView().findViewById<AppCompatTextView>(RetouchR.id.tv_rating)
                    .setText(R.string.rating_option_submit)
            }
        requireView().findViewById<AppCompatImageView>(RetouchR.id.iv_rating_star_4)
            .setOnClickListener {
                rating = "4"
                requireView().findViewById<AppCompatImageView>(RetouchR.id.iv_rating_star_1).isSelected =
                    true
                requireView().findViewById<AppCompatImageView>(RetouchR.id.iv_rating_star_2).isSelected =
                    true
                requireView().findViewById<AppCompatImageView>(RetouchR.id.iv_rating_star_3).isSelected =
                    true
                requireView().findViewById<AppCompatImageView>(RetouchR.id.iv_rating_star_4).isSelected =
                    true
                requireView().findViewById<AppCompatImageView>(RetouchR.id.iv_rating_star_5).isSelected =
                    false
                requireView().findViewById<AppCompatTextView>(RetouchR.id.tv_rating).isSelected = true
                requireView().findViewById<AppCompatImageView>(RetouchR.id.iv_emoji).setImageResource(
                    AppR.drawable.ic_rating_emoji_star_4
                )
                requireView().findViewById<AppCompatTextView>(RetouchR.id.tv_desc)
                    .setText(R.string.rating_star_4_desc)
                requireView().findViewById<AppCompatTextView>(RetouchR.id.tv_advise)
                    .setText(R.string.rating_star_4_advise)
                requireView().findViewById<AppCompatTextView>(RetouchR.id.tv_rating)
                    .setText(R.string.rating_option_submit)
            }
        requireView().findViewById<AppCompatImageView>(RetouchR.id.iv_rating_star_5)
            .setOnClickListener {
                // Star 5 is the only choice that leads a submit into the branch that writes the
                // preference and calls ratingListener.
                rating = "5"
                requireView().findViewById<AppCompatImageView>(RetouchR.id.iv_rating_star_1).isSelected =
                    true
                requireView().findViewById<AppCompatImageView>(RetouchR.id.iv_rating_star_2).isSelected =
                    true
                requireView().findViewById<AppCompatImageView>(RetouchR.id.iv_rating_star_3).isSelected =
                    true
                requireView().findViewById<AppCompatImageView>(RetouchR.id.iv_rating_star_4).isSelected =
                    true
                requireView().findViewById<AppCompatImageView>(RetouchR.id.iv_rating_star_5).isSelected =
                    true
                requireView().findViewById<AppCompatTextView>(RetouchR.id.tv_rating).isSelected = true
                requireView().findViewById<AppCompatImageView>(RetouchR.id.iv_emoji).setImageResource(
                    AppR.drawable.ic_rating_emoji_star_5
                )
                requireView().findViewById<AppCompatTextView>(RetouchR.id.tv_desc)
                    .setText(R.string.rating_star_5_desc)
                requireView().findViewById<AppCompatTextView>(RetouchR.id.tv_advise)
                    .setText(R.string.rating_star_5_advise)
                // A separate label for the five-star choice, matching the submit branch that calls
                // ratingListener.
                requireView().findViewById<AppCompatTextView>(RetouchR.id.tv_rating)
                    .setText(R.string.rating_rating_5_google)
            }
        requireView().findViewById<AppCompatTextView>(RetouchR.id.tv_rating)
            .setOnClickListener {
                // If the fragment is no longer attached, the whole tap is ignored, including the
                // dismissal.
                context?.let {
                    // Each branch for 1 to 4 reports the star count and then falls out of the when
                    // to the shared dismissal below. The five-star branch has its own exit, and
                    // else returns early.
                    when (rating) {
                        "1" -> {
                            context?.analysis(
                                getString(R.string.anal_rating_star_select),
                                getString(R.string.anal_rating_star_num, rating)
                            )
                        }
                        "2" -> {
                            context?.analysis(
                                getString(R.string.anal_rating_star_select),
                                getString(R.string.anal_rating_star_num, rating)
                            )
                        }
                        "3" -> {

                            context?.analysis(
                                getString(R.string.anal_rating_star_select),
                                getString(R.string.anal_rating_star_num, rating)
                            )
                        }
                        "4" -> {
                            context?.analysis(
                                getString(R.string.anal_rating_star_select),
                                getString(R.string.anal_rating_star_num, rating)
                            )
                        }
                        "5" -> {
                            context?.analysis(
                                getString(R.string.anal_rating_star_select),
                                getString(R.string.anal_rating_star_num, rating)
                            )
                            // Records in shared preferences that a five-star rating was submitted;
                            // this is written before the listener runs, so the listener can
                            // already read it.
                            SPUtil.setSP("five_stars", true)
                            ratingListener?.invoke(rating)
                            dismissAllowingStateLoss()
                            // Returns here so the shared dismissal below is not reached a second
                            // time.
                            return@setOnClickListener
                        }
                        else -> {
                            // Reached while rating is still "0", so tapping submit before picking
                            // a star leaves the dialog open with no report.
                            return@setOnClickListener
                        }
                    }


                    // Reached only for ratings 1 to 4; dismissAllowingStateLoss does not throw if
                    // the host's state has already been saved.
                    dismissAllowingStateLoss()
                }
            }
        requireView().findViewById<AppCompatImageView>(RetouchR.id.iv_close)
            .setOnClickListener {
                // Closes without analytics, a preference write or a listener call, whatever star
                // is chosen.
                dismissAllowingStateLoss()
            }
    }
}
