/*
 * Implements AnimationStrategy by growing the view from startScale, which defaults to 0.5, to full
 * size over 300 ms. It returns separate X and Y animators with identical timing, so played
 * together they scale evenly.
 */
package ui.animation

import android.animation.Animator
import android.animation.ObjectAnimator
import android.view.View
import android.view.animation.DecelerateInterpolator

class ScaleAnimation(
    private val startScale: Float = 0.5f
) : AnimationStrategy {
    override fun createAnimators(view: View): Array<Animator> {
        return arrayOf(
            ObjectAnimator.ofFloat(view, "scaleX", startScale, 1f).apply {
                duration = 300
                interpolator = DecelerateInterpolator()
            },
            ObjectAnimator.ofFloat(view, "scaleY", startScale, 1f).apply {
                duration = 300
                interpolator = DecelerateInterpolator()
            }
        )
    }
}
