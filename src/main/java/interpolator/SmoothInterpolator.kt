package interpolator

import android.view.animation.Interpolator

/**
 * Eases in and out: slow at the start and the end, fastest in the middle.
 */
class SmoothInterpolator : Interpolator {
    override fun getInterpolation(input: Float): Float {
        return (Math.cos((input + 1) * Math.PI) / 2.0 + 0.5).toFloat()
    }
}
