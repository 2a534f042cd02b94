package ui.animation

import android.animation.Animator
import android.view.View

/**
 * An item-appear animation: the animators to play on a view (fade, scale, slide in).
 */
interface AnimationStrategy {
    fun createAnimators(view: View): Array<Animator>
}
