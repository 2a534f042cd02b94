/*
 * Implements AnimationStrategy by sliding the view up from one own-height below its place to
 * translationY 0 over 400 ms, easing out.
 */
package ui.animation

import android.animation.Animator
import android.animation.ObjectAnimator
import android.view.View
import android.view.animation.DecelerateInterpolator

class SlideUpAnimation : AnimationStrategy {
    override fun createAnimators(view: View): Array<Animator> {
        // measuredHeight is 0 until the view has been measured, so the view would not move.
        val height = view.measuredHeight.toFloat()
        return arrayOf(
            ObjectAnimator.ofFloat(view, "translationY", height, 0f).apply {
                duration = 400
                interpolator = DecelerateInterpolator(1.3f)
            }
        )
    }
}
