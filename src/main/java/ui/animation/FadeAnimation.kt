/*
 * Implements AnimationStrategy by fading the view's alpha from startAlpha, which defaults to 0, up
 * to fully opaque over 300 ms at a constant rate.
 */
package ui.animation

import android.animation.Animator
import android.animation.ObjectAnimator
import android.view.View
import android.view.animation.LinearInterpolator

class FadeAnimation(
    private val startAlpha: Float = 0f
) : AnimationStrategy {
    override fun createAnimators(view: View): Array<Animator> {
        return arrayOf(
            ObjectAnimator.ofFloat(view, "alpha", startAlpha, 1f).apply {
                duration = 300
                interpolator = LinearInterpolator()
            }
        )
    }
}
